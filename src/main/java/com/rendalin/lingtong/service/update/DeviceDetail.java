package com.rendalin.lingtong.service.update;

/**
 * A device with its group's firmware data and the download state of its package.
 */
public class DeviceDetail extends Device {
    private Group groupInfo;
    private PackageDownloadStatus downloadStatus = PackageDownloadStatus.NO_DOWNLOAD;

    public Group getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(Group groupInfo) {
        this.groupInfo = groupInfo;
    }

    public PackageDownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(PackageDownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * The address of the group's upgrade log.
     */
    public String getLogUrl() {
        return groupInfo.getMainfwLog();
    }
}
