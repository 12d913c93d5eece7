package com.rendalin.lingtong.service.update;

/**
 * A group with the download state of its package.
 */
public class GroupDetail extends Group {
    private PackageDownloadStatus downloadStatus = PackageDownloadStatus.NO_DOWNLOAD;

    public PackageDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(PackageDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
