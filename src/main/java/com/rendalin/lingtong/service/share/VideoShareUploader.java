/*
 * Uploads a video and its thumbnail to the share server in one HTTP POST body. upload starts an
 * UploadThread that calls buildAndUpload, and buildShareFile writes a temp file holding the marker
 * MPSU, the XML length, an XML header with the attachment offsets, the thumbnail bytes and then
 * the video bytes. post sends that file, and UploadCallback feeds the outcome to parseResponse,
 * notifyError or cancel. The listener, cancelled and httpHandler are shared between the caller,
 * the upload thread and the HTTP callbacks.
 */
package com.rendalin.lingtong.service.share;

import android.text.TextUtils;
import android.util.Xml;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.service.ServiceHub;
import com.rendalin.lingtong.ui.util.CommonUtils;
import com.rendalin.lingtong.util.FileUtils;
import com.rendalin.lingtong.util.Logger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.InputStreamEntity;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class VideoShareUploader
{
    /**
     * The share server's upload address, from the manifest meta-data SHARE_UPLOAD_URL.
     */
    private static final String UPLOAD_URL = CommonUtils.getMetaData(App.getAppContext(), "SHARE_UPLOAD_URL");
    /**
     * This charset is used to serialize the XML, to count its bytes, and again to write it, so the
     * stored length and the offsets match the file only while all three agree.
     */
    private static final String UPLOAD_ENCODING = "utf-8";
    /**
     * Nine characters written as the thumbnail offset before the real offset is known;
     * fillPlaceholders swaps them for a number of the same width.
     */
    private static final String THUMB_PLACEHOLDER = "thumb0000";
    private static final String VIDEO_PLACEHOLDER = "video0000";
    private static final String NO_NAMESPACE = null;

    public enum SharePlatform
    {
        /**
         * The label is the text written into the XML to element; WeChatMoments goes out as
         * Moments.
         */
        QQ("QQ"), WeChat("WeChat"), WeChatMoments("Moments"), Weibo("Weibo"), Renren("Renren");

        private String label;

        SharePlatform(String name)
        {
            label = name;
        }

        public String getLabel()
        {
            return label;
        }
    }

    /**
     * Passed to onError: MAKE_DATA_FAIL when the temp file or body cannot be made, HTTP_FAIL on
     * transport failure, SERVER_REJECT for an error element, PARSE_SERVER_RESPONSE_ERROR when
     * neither url nor error is found.
     */
    public enum UploadError
    {
        CANCEL_BY_USER, MAKE_DATA_FAIL, HTTP_FAIL, PARSE_SERVER_RESPONSE_ERROR, SERVER_REJECT
    }

    /**
     * 上传结果监听接口
     */
    public interface UploadListener
    {
        /**
         * 上传开始
         */
        public void onStart();

        /**
         * 上传失败
         */
        public void onError(UploadError error);

        /***
         * 上传成功, 返回访问该文件的互联网URL
         */
        public void onSuccess(String url);
    }

    /**
     * Handle of the request in flight. post sets it on the upload thread, cancel reads it from any
     * thread, and it is null until the request is sent.
     */
    private volatile HttpHandler<String> httpHandler = null;
    /**
     * Replaced on each upload call; when null, every notification is skipped.
     */
    UploadListener listener = null;
    /**
     * Set by cancel and cleared by upload; it is checked once the temp file is built and on every
     * progress event.
     */
    volatile boolean cancelled = false;

    /**
     * 上传视频和上传视频缩略图
     *
     * @param video     视频文件
     * @param thumb     视频缩略图文件
     * @param title     视频标题, 可空
     * @param feeling   视频描述
     * @param platform  分享到的平台, 参看SharePlatform的定义
     * @param listener  分享结果的监听
     */
    public void upload(File video, File thumb, String title, String feeling, SharePlatform platform, UploadListener listener)
    {
        this.listener = listener;
        // Cleared before the thread starts so an earlier cancel does not stop this upload. A
        // second upload while one runs replaces the listener and handler that both uploads use.
        cancelled = false;
        httpHandler = null;
        new UploadThread(this, video, thumb, title, feeling, platform).start();
    }

    final void buildAndUpload(File video, File thumb, String title, String feeling, SharePlatform platform)
    {
        File shareFile = buildShareFile(video, thumb, title, feeling, platform);
        if (shareFile == null)
        {
            // build temp file fail;
            notifyError(UploadError.MAKE_DATA_FAIL);
        }
        else if (cancelled)
        {
            // A cancel made while the file was being built ends the upload here, before any
            // request exists to abort.
            notifyError(UploadError.CANCEL_BY_USER);
        }
        else
        {
            post(shareFile);
        }
    }

    /**
     * 制作上传的临时文件
     */
    private File buildShareFile(File video, File thumb, String title, String feeling, SharePlatform platform)
    {
        File file = null;
        // With a null or missing video or thumbnail, or no platform, nothing is written and null
        // is returned, which buildAndUpload reports as MAKE_DATA_FAIL.
        if ((video != null && video.exists())
                && (thumb != null && thumb.exists())
                && platform != null)
        {
            File parentDir = FileUtils.getFilesDirectory("ShareVideo");
            parentDir.mkdirs();
            file = new File(parentDir, "tmp.dat");
            if (file.exists())
            {
                file.delete();
            }
            String userName = ServiceHub.getInstance().getLoginSession().getAccount();
            if (TextUtils.isEmpty(userName))
            {
                userName = "annonymous";
            }
            StringBuffer strBuffer = new StringBuffer();
            int xmlLen = buildXml(userName, video.length(), thumb.length(), video.getName(), title, feeling, platform, strBuffer);
            if (xmlLen == 0)
            {
                return null;
            }
            String xmlContent = strBuffer.toString();
            // Offsets come from the XML byte length. With 500 bytes of XML and a 20000-byte
            // thumbnail, the thumbnail offset is 508 and the video offset is 20508.
            long thumbOffset = xmlLen + 8;
            long videoOffset = thumbOffset + thumb.length();
            // Swapped only after the offsets are known. The padded numbers have the same width, so
            // the XML keeps the byte length already stored in xmlLen.
            xmlContent = fillPlaceholders(xmlContent, thumbOffset, videoOffset);

            LittleEndianOutputStream os = null;
            try
            {
                os = new LittleEndianOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                // Order matters: the offsets in the XML assume the thumbnail follows the XML and
                // the video follows the thumbnail.
                os.writeString("MPSU");
                os.writeLong(xmlLen);
                os.writeStringWithCharset(xmlContent, UPLOAD_ENCODING);
                os.writeFile(thumb);
                os.writeFile(video);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Any write error makes the result null; the partly written tmp.dat stays on disk.
                file = null;
            }
            finally
            {
                if (os != null)
                {
                    try
                    {
                        os.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A failed close also counts as failure, since buffered bytes may not have
                        // reached the file.
                        file = null;
                    }
                }
            }
        }
        return file;
    }

    /**
     * 将示例XML写入本地文件tmp.xml
     */
    public void saveSampleXml()
    {
        File parentDir = FileUtils.getFilesDirectory("ShareVideo");
        parentDir.mkdirs();
        File shareFile = new File(parentDir, "tmp.xml");
        StringBuffer strBuffer = new StringBuffer();
        // Sample values run through the real builder. This file name matches writeGps's pattern,
        // so x is 118.792224 and y is 32.049130, and offsets 1 and 2 become 000000001 and
        // 000000002.
        buildXml("sample_user", 1234567L, 7654321L, "20150810-044300-118.792224-32.049130.mov", "Share video", "This is a video", SharePlatform.QQ, strBuffer);
        String xmlContent = strBuffer.toString();
        xmlContent = fillPlaceholders(xmlContent, 1, 2);
        if (xmlContent != null)
        {
            FileUtils.writeStringToFile(shareFile, xmlContent);
        }
    }

    /**
     * Appends the XML text to the buffer and returns its UTF-8 byte length, which exceeds the
     * character count when the text has non-ASCII characters. On any exception it returns 0 and
     * appends nothing.
     */
    private int buildXml(String userName, long videoLen, long thumbLen,
                         String fileName, String title, String feeling, SharePlatform platform, StringBuffer resultXmlStrBuffer)
    {
        int xmlLen = 0;
        ByteArrayOutputStream xmlOutput = new ByteArrayOutputStream();
        XmlSerializer s = Xml.newSerializer();
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try
        {
            s.setOutput(xmlOutput, UPLOAD_ENCODING);
            s.startDocument(UPLOAD_ENCODING, true);
            s.startTag(NO_NAMESPACE, "Miaow");
            s.startTag(NO_NAMESPACE, "Share");
            s.attribute(NO_NAMESPACE, "type", "upload");
            writeElement(s, "user", userName);
            writeElement(s, "datetime", dateFormat.format(new Date()));
            writeGps(s, fileName);
            if (!TextUtils.isEmpty(title))
            {
                writeElement(s, "title", title);
            }
            writeElement(s, "text", feeling);
            writeElement(s, "to", platform.getLabel());
            writeAttachments(s, videoLen, thumbLen);
            s.endTag(NO_NAMESPACE, "Share");
            s.endTag(NO_NAMESPACE, "Miaow");
            s.endDocument();
            byte[] xmlBytes = xmlOutput.toByteArray();
            resultXmlStrBuffer.append(new String(xmlBytes, UPLOAD_ENCODING));
            xmlLen = xmlBytes.length;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return xmlLen;
    }

    /**
     * 设置XML中VIDEO_PLACEHOLDER, THUMB_PLACEHOLDER对应的数据的偏移, 偏移按占位符的长度补零
     */
    private String fillPlaceholders(String xmlContent, long thumbOffset, long videoOffset)
    {
        // Pads each offset to the nine-character width of the placeholder, so 508 becomes
        // 000000508. The XML length stays the same as long as each offset fits in nine digits.
        String strThumbOffset = String.format("%0" + THUMB_PLACEHOLDER.length() + "d", thumbOffset);
        String strVideoOffset = String.format("%0" + VIDEO_PLACEHOLDER.length() + "d", videoOffset);
        return xmlContent.replace(THUMB_PLACEHOLDER, strThumbOffset).replace(VIDEO_PLACEHOLDER, strVideoOffset);
    }

    private void writeElement(XmlSerializer serializer, String tag, String value)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        serializer.startTag(NO_NAMESPACE, tag);
        serializer.text(value);
        serializer.endTag(NO_NAMESPACE, tag);
    }

    private void writeGps(XmlSerializer serializer, String fileName)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        // file name sample: 20150810-044300-118.792224-32.049130.mov
        String regEx = "\\d{8}-\\d{6}-([\\d\\.]+)-([\\d\\.]+)\\.mov";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(fileName);
        String x = "0";
        String y = "0";
        String z = "0";
        // find is used rather than matches, so the pattern may appear anywhere in the name, for
        // example after a prefix. A name that does not match gives 0 for x and y, and z is never
        // taken from the name.
        if (matcher.find())
        {
            x = matcher.group(1);
            y = matcher.group(2);
        }

        serializer.startTag(NO_NAMESPACE, "gps");
        writeElement(serializer, "x", x);
        writeElement(serializer, "y", y);
        writeElement(serializer, "z", z);
        serializer.endTag(NO_NAMESPACE, "gps");
    }

    /**
     * Offsets are written as placeholders because they depend on the finished XML's byte length.
     * The thumbnail entry comes first to match the file order.
     */
    private void writeAttachments(XmlSerializer serializer, long videoLen, long thumbLen)
            throws IllegalArgumentException, IllegalStateException, IOException
    {
        serializer.startTag(NO_NAMESPACE, "Attachments");

        serializer.startTag(NO_NAMESPACE, "Attachment");
        serializer.attribute(NO_NAMESPACE, "offset", THUMB_PLACEHOLDER);
        serializer.attribute(NO_NAMESPACE, "length", String.valueOf(thumbLen));
        serializer.attribute(NO_NAMESPACE, "type", "Thumbnail");
        serializer.endTag(NO_NAMESPACE, "Attachment");

        serializer.startTag(NO_NAMESPACE, "Attachment");
        serializer.attribute(NO_NAMESPACE, "offset", VIDEO_PLACEHOLDER);
        serializer.attribute(NO_NAMESPACE, "length", String.valueOf(videoLen));
        serializer.attribute(NO_NAMESPACE, "type", "Sight");
        serializer.endTag(NO_NAMESPACE, "Attachment");

        serializer.endTag(NO_NAMESPACE, "Attachments");
    }

    /**
     * HTTP POST to server
     */
    private void post(File shareFile)
    {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        try
        {
            InputStream inputStream = new FileInputStream(shareFile);
            // The whole file is sent as a raw body, with available() of the freshly opened stream
            // as its length.
            params.setBodyEntity(new InputStreamEntity(inputStream, inputStream.available()));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            notifyError(UploadError.MAKE_DATA_FAIL);
            return;
        }

        // The handler is kept so cancel can abort this request; results arrive through
        // UploadCallback.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, UPLOAD_URL, params, new UploadCallback(this));
    }

    /**
     * 解析服务器返回的XML: 成功时含url元素, 失败时含error元素
     */
    void parseResponse(String xml)
    {
        // Every start tag is checked. If url or error appears more than once, the last one wins,
        // and a url wins over an error.
        String url = null;
        String error = null;

        Logger.info("result info:%s", xml);
        // Parse xml to get upload url from server
        XmlPullParser parser = Xml.newPullParser();
        try
        {
            parser.setInput(new StringReader(xml));
            int event = 0;
            do
            {
                event = parser.next();
                switch (event)
                {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("url"))
                        {
                            url = parser.nextText();
                        }
                        else if (tagName.equals("error"))
                        {
                            error = parser.nextText();
                        }
                        break;
                }
            }
            while (event != XmlPullParser.END_DOCUMENT);
        }
        catch (Exception ex)
        {
            // A malformed response is logged, and any url or error read before the failure still
            // decides the result.
            ex.printStackTrace();
        }

        if (url != null)
        {
            notifySuccess(url);
        }
        else if (error != null)
        {
            notifyError(UploadError.SERVER_REJECT);
            Logger.info("server reject, error: %s", error);
        }
        else
        {
            notifyError(UploadError.PARSE_SERVER_RESPONSE_ERROR);
        }
    }

    /**
     * The flag is set before the request is cancelled, so buildAndUpload and onLoading see it even
     * when no request exists yet.
     */
    public void cancel()
    {
        cancelled = true;
        if (httpHandler != null)
        {
            httpHandler.cancel();
        }
    }

    private void notifySuccess(String url)
    {
        if (listener != null)
        {
            listener.onSuccess(url);
        }
    }

    void notifyError(UploadError error)
    {
        if (listener != null)
        {
            listener.onError(error);
        }
    }

}
