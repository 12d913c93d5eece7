/*
 * Callbacks for a transfer by id: completion, progress as completed out of total, and upload state
 * changes.
 */
package com.rendalin.lingtong.service.share;

public interface TransferListener2
{
    public void onComplete(String id);

    public void onProgress(String id, int completed, int total);

    public void onStateChanged(String id, boolean isUploading);
}
