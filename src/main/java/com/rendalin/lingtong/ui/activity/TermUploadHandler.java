/*
 * Applies upload messages from the terminal upload screen to its views. Messages can update the
 * progress text and bar, or switch between the uploading and completed layouts. Two messages end
 * the screen after a toast.
 */
package com.rendalin.lingtong.ui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.ui.util.ToastUtil;

class TermUploadHandler extends Handler {
    final TermUploadActivity activity;

    TermUploadHandler(TermUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case TermUploadActivity.MSG_UPLOAD_COMPLETE:// 更新check进度
            // arg1 is formatted into the check_complete_percent string, then "%" is appended.
            // MSG_UPLOAD_COMPLETE updates only the text; MSG_UPLOAD_PROGRESS also moves the bar.
            activity.uploadNumText.setText(String
                    .format(activity.getResources().getString(R.string.check_complete_percent), msg.arg1)
                    + "%");
            break;

        case TermUploadActivity.MSG_UPLOAD_STATE: {// 提示完成
            // obj must be a non-null Boolean; the cast unboxes it, so a null obj throws
            // NullPointerException.
            boolean finished = (Boolean) msg.obj;
            // True shows the completion views and button and fills the bar to 100; false restores
            // the uploading views and resets the bar to 0.
            activity.completeLayout.setVisibility(finished ? View.VISIBLE : View.GONE);
            activity.uploadingLayout.setVisibility(finished ? View.GONE : View.VISIBLE);
            activity.uploadCompleteImage.setVisibility(finished ? View.VISIBLE : View.GONE);
            activity.uploadingImage.setVisibility(finished ? View.GONE : View.VISIBLE);
            activity.uploadButton.setVisibility(finished ? View.GONE : View.VISIBLE);
            activity.completeButton.setVisibility(finished ? View.VISIBLE : View.GONE);
            activity.uploadProgress.setProgress(finished ? 100 : 0);
            // Only a finished upload starts the activity's countdown; false is treated as an error
            // and shows the upgrade error toast.
            if (finished) {
                activity.startCountdown();
            } else {
                ToastUtil.showShort(activity.getResources().getString(R.string.upgrade_error_hint));
            }
            break;
        }
        case TermUploadActivity.MSG_UPLOAD_PROGRESS: // 更新check进度
            activity.uploadNumText.setText(String
                    .format(activity.getResources().getString(R.string.check_complete_percent), msg.arg1)
                    + "%");
            // arg1 goes to the bar unchanged, so arg1 = 42 gives the formatted text plus "%" and
            // bar position 42.
            activity.uploadProgress.setProgress(msg.arg1);
            break;

        case TermUploadActivity.MSG_TERM_DISCONNECTED:// 提示退出
            // Both MSG_TERM_DISCONNECTED and MSG_UPLOAD_FAILED finish the screen after their toast.
            ToastUtil.showShort(activity.getResources().getString(R.string.check_term_disconnected));
            activity.finish();
            break;

        case TermUploadActivity.MSG_UPLOAD_FAILED:// 上传失败
            ToastUtil.showShort(activity.getResources().getString(R.string.upload_package_failed));
            activity.finish();
            break;

        default:
            break;
        }
    }
}
