/*
 * Thread that runs VideoShareUploader.buildAndUpload with the arguments captured at construction,
 * so building the temp file and starting the POST happen off the caller's thread.
 */
package com.rendalin.lingtong.service.share;

import java.io.File;

class UploadThread extends Thread
{
    final VideoShareUploader uploader;
    final File video;
    final File thumb;
    final String title;
    final String feeling;
    final VideoShareUploader.SharePlatform platform;

    UploadThread(VideoShareUploader uploader, File video, File thumb, String title, String feeling, VideoShareUploader.SharePlatform platform)
    {
        this.uploader = uploader;
        this.video = video;
        this.thumb = thumb;
        this.title = title;
        this.feeling = feeling;
        this.platform = platform;
    }

    @Override
    public void run()
    {
        // Build errors and early cancels reach the listener on this thread.
        uploader.buildAndUpload(video, thumb, title, feeling, platform);
    }
}
