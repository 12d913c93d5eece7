/*
 * Routes the HTTP library's request events back to a VideoShareUploader. Start goes to the
 * uploader's listener and the response body goes to parseResponse. Failure and cancellation become
 * HTTP_FAIL and CANCEL_BY_USER errors, and each progress event checks the cancelled flag.
 */
package com.rendalin.lingtong.service.share;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.rendalin.lingtong.util.Logger;

class UploadCallback extends RequestCallBack<String>
{
    final VideoShareUploader uploader;

    UploadCallback(VideoShareUploader uploader)
    {
        this.uploader = uploader;
    }

    @Override
    public void onStart()
    {
        Logger.info("onStart");
        if (uploader.listener != null)
        {
            uploader.listener.onStart();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading)
    {
        // Catches a cancel made before httpHandler was set; calling cancel again now aborts the
        // live request.
        if (uploader.cancelled)
        {
            uploader.cancel();
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo)
    {
        uploader.parseResponse(responseInfo.result);
    }

    @Override
    public void onFailure(HttpException e, String s)
    {
        Logger.info("Upload fail, errorCode:%d, msg:%s", e.getExceptionCode(), s);
        uploader.notifyError(VideoShareUploader.UploadError.HTTP_FAIL);
    }

    @Override
    public void onCancelled()
    {
        uploader.notifyError(VideoShareUploader.UploadError.CANCEL_BY_USER);
    }
}
