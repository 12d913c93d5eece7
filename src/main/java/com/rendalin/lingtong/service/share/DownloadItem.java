/*
 * Serializable bean for one downloadable item: its download status, a selected flag, remote url,
 * local path, title, date, thumbnail path and remark, each read and written through a plain getter
 * and setter with no checks.
 */
package com.rendalin.lingtong.service.share;

import java.io.Serializable;
import java.util.Date;

public class DownloadItem implements Serializable
{
    /**
     * The serial version is fixed, so serialized items stay readable across builds as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Lifecycle states of a download; this class does not enforce any order between them.
     */
    public enum DownloadStatus
    {
        WAIT_FOR_DOWNLOAD, DOWNLOADING, EXIST_ON_LOCAL, DOWNLOAD_FAIL
    };

    /**
     * Null until setStatus is called.
     */
    private DownloadStatus status;
    private boolean selected;
    private String url;
    private String localPath;
    private String title;
    private Date date;
    private String thumbPath;
    private String remark;

    public void setStatus(DownloadStatus status)
    {
        this.status = status;
    }

    public DownloadStatus getStatus()
    {
        return this.status;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    public boolean getSelected()
    {
        return this.selected;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public String getLocalPath()
    {
        return this.localPath;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getTitle()
    {
        return this.title;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show through
     * getDate.
     */
    public void setDate(Date date)
    {
        this.date = date;
    }

    public Date getDate()
    {
        return this.date;
    }

    public void setThumbPath(String thumbPath)
    {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath()
    {
        return this.thumbPath;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getRemark()
    {
        return this.remark;
    }
}
