package com.rendalin.lingtong.service.share;

/**
 * Holds a record's local thumbnail path and its local track (GPS) path, both set in the
 * constructor.
 */
public class FilePair
{
	private String trackPath;
	private String thumbnailPath;
	
	public FilePair(String thumbnailPath, String trackPath) {	
		this.setThumbnailPath(thumbnailPath);
		this.setTrackPath(trackPath);
	}

	public void setTrackPath(String trackPath) {
		this.trackPath = trackPath;
	}

	public String getTrackPath() {
		return trackPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
