/*
 * Upload callback for sharing a captured video: it shows a progress dialog when the upload starts,
 * and on success hides it and passes the app name, a share hint, the returned url and the
 * thumbnail path to ShareManager. On failure it logs the error code, shows a toast and hides the
 * progress dialog.
 */
package com.rendalin.lingtong.ui.fragment;

import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.share.VideoShareUploader;
import com.rendalin.lingtong.ui.util.ShareManager;
import com.rendalin.lingtong.ui.util.ToastUtil;
import com.rendalin.lingtong.util.Logger;

class ShareUploadCallback implements VideoShareUploader.UploadListener {
  /**
   * Thumbnail path fixed at construction and passed unchanged to each successful share.
   */
  final String thumbPath;
  final CaptureByVideoFragment fragment;

  @Override
  public void onStart() {
    fragment.showProgress(fragment.getResources().getString(R.string.perpare_upload_file), fragment.getActivity());
  }

  @Override
  public void onSuccess(String url) {
    Logger.info("share succeed, url:%s", new Object[] { url });
    fragment.dismissProgress();
    // Passes the uploaded url and the thumbPath fixed at construction as separate arguments.
    ShareManager.getInstance(this.fragment.getActivity()).shareToAll(fragment.getResources().getString(R.string.app_name), fragment.getResources().getString(R.string.share_content_hint), url, thumbPath);
  }

  @Override
  public void onError(VideoShareUploader.UploadError failCode) {
    Logger.info("share fail, failCode:%s", new Object[] { failCode });
    ToastUtil.showShort("文件准备失败，请重新操作");
    fragment.dismissProgress();
  }

  ShareUploadCallback(final CaptureByVideoFragment fragmentInstance, final String thumbPath) {
    fragment = fragmentInstance;
    this.thumbPath = thumbPath;
  }
}
