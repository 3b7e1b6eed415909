/*
 * Holds one album: its IDs, headline, last edit time and a list of media items, all set from
 * outside through setters.
 */
package com.oblevex.android.mobile.assafir.classes;

import java.util.ArrayList;

public class Album {

	private int albumID,articleID;
	private String mainHeadLine,lastEditDateTime;

	private ArrayList<MediaArticle> medias;

	public int getAlbumID() {
		return albumID;
	}

	public void setAlbumID(int albumID) {
		this.albumID = albumID;
	}

	public int getArticleID() {
		return articleID;
	}

	public void setArticleID(int articleID) {
		this.articleID = articleID;
	}

	public String getMainHeadLine() {
		return mainHeadLine;
	}

	public void setMainHeadLine(String mainHeadLine) {
		this.mainHeadLine = mainHeadLine;
	}

	public String getLastEditDateTime() {
		return lastEditDateTime;
	}

	public void setLastEditDateTime(String lastEditDateTime) {
		this.lastEditDateTime = lastEditDateTime;
	}

	public ArrayList<MediaArticle> getMedias() {
		return medias;
	}

	public void setMedias(ArrayList<MediaArticle> medias) {
		this.medias = medias;
	}
	
	/**
	 * The medias list starts out null, so setMedias must be called before this method or the add
	 * throws a NullPointerException.
	 */
	public void addNewMedia(MediaArticle mediaArticle){
		medias.add(mediaArticle);
	}
}
