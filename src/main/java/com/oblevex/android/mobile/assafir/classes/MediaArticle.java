/*
 * Holds one media item: its ID, path and label. The path may contain a "{0}" size placeholder that
 * Article.getPath fills in.
 */
package com.oblevex.android.mobile.assafir.classes;

import java.io.Serializable;

public class MediaArticle implements Serializable{

	private int MediaID;
	private String MediaPath,MediaLabel;
	
	public int getMediaID() {
		return MediaID;
	}
	public void setMediaID(int mediaID) {
		MediaID = mediaID;
	}
	public String getMediaPath() {
		return MediaPath;
	}
	public void setMediaPath(String mediaPath) {
		MediaPath = mediaPath;
	}
	public String getMediaLabel() {
		return MediaLabel;
	}
	public void setMediaLabel(String mediaLabel) {
		MediaLabel = mediaLabel;
	}
	
	
}
