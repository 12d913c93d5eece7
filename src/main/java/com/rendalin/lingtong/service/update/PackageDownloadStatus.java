/*
 * Download state of a firmware package, kept separately for each device and each group.
 */
package com.rendalin.lingtong.service.update;

public enum PackageDownloadStatus {
    NO_DOWNLOAD,
    DOWNLOADING,
    DOWNLOAD_COMPLETE
}
