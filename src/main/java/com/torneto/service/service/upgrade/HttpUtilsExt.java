/*
 * Turns xUtils' asynchronous HttpUtils download into a blocking call. downloadFile starts the
 * transfer into a .tmp sibling of the target, then waits on a monitor owned by the callback until
 * onSuccess or onFailure notifies it. On success the temp file is renamed to the target, and on
 * failure it is deleted. A target that already exists is reported as downloaded, and no request is
 * made.
 */
package com.torneto.service.service.upgrade;

import com.torneto.service.util.Logger;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtilsExt {

    public static class DownloadSourceCallBack extends RequestCallBack<File> {

        private Object notifySignal = new Object();

        private boolean succeed = false;

        public Object getNotifySignal() {
            return notifySignal;
        }

        /**
         * succeed is written before notify. The waiter rereads it only after it gets the monitor
         * back, so it sees the final value.
         */
        public void notifyResult(boolean ret) {
            setSucceed(ret);

            synchronized (notifySignal) {
                notifySignal.notify();
            }

        }

        public void setSucceed(boolean succeed) {
            this.succeed = succeed;
        }

        public boolean isSucceed() {
            return succeed;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Percent done. A total of 0 or less logs 0 instead of dividing by zero; for example,
            // 500 of 2000 bytes logs 25.
            Logger.log("on downloading(%d)", total > 0 ? 100 * current / total : 0L);
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {

            notifyResult(true);
        }

        @Override
        public void onFailure(HttpException error, String msg) {

            notifyResult(false);
        }
    }

    public static boolean downloadFile(String url, File targetFile) {
        DownloadSourceCallBack callback = new DownloadSourceCallBack();
        return downloadFile(url, targetFile, callback);
    }

    public static boolean downloadFile(String url, File targetFile, DownloadSourceCallBack callback) {

        boolean ret = false;
        if (url != null && targetFile != null) {
            if (targetFile.exists()) {
                ret = true;
            } else {
                // Backslashes become forward slashes before the request is made.
                String downloadUrl = url.replace("\\", "/");
                File tmpTargetFile = new File(targetFile.getAbsolutePath() + ".tmp");

                HttpUtils http = new HttpUtils();
                boolean interrupted = false;
                // The monitor is held before the download starts, and notify needs the same
                // monitor. A result reported before wait() is reached therefore blocks until wait
                // releases the monitor, and it is not lost.
                synchronized (callback.getNotifySignal()) {

                    http.download(downloadUrl, tmpTargetFile.getAbsolutePath(), false, false, callback);

                    try {
                        callback.getNotifySignal().wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        interrupted = true;
                        // Restores the interrupt flag so the caller can see it.
                        Thread.currentThread().interrupt();
                    }
                    ret = callback.isSucceed();
                }

                if (ret) {
                    tmpTargetFile.renameTo(targetFile);
                } else {
                    /* 如果下载失败，删除临时文件，下次就不会受影响 */
                    if (!interrupted && tmpTargetFile.exists()) {
                        tmpTargetFile.delete();
                    }
                }

                Logger.log("download file %s, url:%s, cacheFile:%s", ret ? "succeed" : "fail",
                        downloadUrl, targetFile);
            }
        }

        return ret;
    }
}
