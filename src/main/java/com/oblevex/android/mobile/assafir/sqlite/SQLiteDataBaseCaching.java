/*
 * Caches news channels, articles and each article's authors and media in a local SQLite database,
 * and rebuilds Channel, Article, Author and MediaArticle objects from it. Callers construct it
 * with a Context and must call open() before any other method, because the shared MyDataBase
 * handle is only assigned there, then call close() when done. Inserting an article writes its
 * author and media rows keyed by ArticleID, then the article row. Reads return a channel's
 * articles in insertion order and attach authors and media through extra queries. The nested
 * helper creates the four tables on a new file and migrates older files step by step.
 */
package com.oblevex.android.mobile.assafir.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Author;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.oblevex.android.mobile.assafir.classes.MediaArticle;

import java.io.File;
import java.util.ArrayList;

public class SQLiteDataBaseCaching {

	/**
	 * Column name of the articles table's AUTOINCREMENT primary key. ArticleID is not unique, so
	 * this is the only per-row key, and ordering by it returns a channel's articles in the order
	 * they were inserted.
	 */
	private static final String ARTICE_AUTO_ID = "article_auto_id";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file; a file at version 1 or 2
	 * runs the matching onUpgrade steps when it is opened.
	 */
	private static final int DATABASE_VERSION = 3;
	/**
	 * Used to build the helper, to locate the app's files directory in deleteNews and for the
	 * network check in getChannels.
	 */
	private final Context context;
	/**
	 * Null until open() runs; every query and insert goes through this handle.
	 */
	private SQLiteDatabase MyDataBase;
	private DataBaseHelper MyDBHelper;
	// Database Name
	private static final String DATABASE_NAME = "AssafirNewsCach";

	// Tables Name
	private static final String TABLE_CACHE_CHANNELS = "ChannelsCache";
	private static final String TABLE_CACHE_ARTICLES = "CacheArticlesNews";
	private static final String TABLE_AUTHORS = "AuthorsCach";
	private static final String TABLE_MEDIAS = "MediasCach";
	/**
	 * Column added by upgrade step 2 and included in the CREATE statement for new files. The
	 * DEFAULT '' in the ALTER gives rows cached before the upgrade an empty string rather than
	 * null.
	 */
	private static final String KEY_LAST_UPDATE = "last_update";
	private static final String TABLE_CACHE_CHANNELS_COLUMN_ADD_LAST_UPDATE = "ALTER TABLE " + TABLE_CACHE_CHANNELS
			+ " ADD COLUMN " + KEY_LAST_UPDATE + " TEXT DEFAULT ''; ";

	// Common column names
	private static final String KEY_CHANNELID = "channelID";

	// Channel Table Columns
	private static final String KEY_CHANNELNAME = "channelName";
	/**
	 * Created as TEXT in the channels table but written from getParentID() and read back with
	 * getInt.
	 */
	private static final String KEY_CHANNELPARENTCHANNELID = "parentID";

	// Article Table Columns
	private static final String KEY_ARTICLEID = "ArticleID";
	private static final String KEY_ARTICLECHANNELPARENTID = "ParentChannelID";
	private static final String KEY_LANGUAGEID = "LanguageID";
	private static final String KEY_LANGUAGENAME = "LanguageName";
	private static final String KEY_ARTICLETYPEID = "ArticleTypeID";
	private static final String KEY_LABELID = "LabelID";
	private static final String KEY_LABELNAME = "LabelName";
	private static final String KEY_SUBHEADLINE = "SubHeadline";
	private static final String KEY_MAINHEADLINE = "MainHeadline";
	private static final String KEY_INTRODUCTION = "Introduction";
	private static final String KEY_ARTICLEDATETIME = "ArticleDateTime";
	private static final String KEY_ARTICLEBODY = "ArticleBody";
	private static final String KEY_LASTEDITDATETIME = "LastEditDateTime";
	private static final String KEY_ISRELATIVEDATE = "IsRelativeDate";

	// Author Table Columns
	private static final String KEY_AUTHORID = "AuthorID";
	private static final String KEY_AUTHORNAME = "AuthorName";

	// Media Table Columns
	private static final String KEY_MEDIAID = "MediaID";
	private static final String KEY_MEDIALABEL = "MediaLabel";
	private static final String KEY_MEDIAPATH = "MediaPath";

	// More Channel Table Columns
	private static final String KEY_SORTORDERID = "sortOrderID";
	private static final String KEY_DIRECTLINK = "directLink";
	private static final String KEY_ISSUBCHANNEL = "isSubChannel";

	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public SQLiteDataBaseCaching(Context context) {
		// Only stores the context; no database is opened until open().
		this.context = context;
	}

	/**
	 * Each call builds a new helper; getWritableDatabase creates the file, or runs onCreate or
	 * onUpgrade, before returning. Returning this allows new SQLiteDataBaseCaching(ctx).open() in
	 * one expression.
	 */
	public SQLiteDataBaseCaching open() {
		this.MyDBHelper = new DataBaseHelper(this.context);
		this.MyDataBase = MyDBHelper.getWritableDatabase();
		return this;

	}

	public void close() {
		// Closes the helper and with it the database opened in open(); calling this before open()
		// leaves MyDBHelper null.
		MyDBHelper.close();
	}

	/**
	 * Returns true when at least one cached row in any channel has this ArticleID. Because
	 * ArticleID is not a key, one article can have several rows, and this is the check the class
	 * offers before insertArticle.
	 */
	public boolean ExistArticle(Article article) {
		boolean ResponseData;
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_ARTICLES + " WHERE "
				+ KEY_ARTICLEID + "=" + article.getArticleID();
		// The ID is an int, so it is concatenated into the SQL without quoting.
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		if (c.getCount() > 0) {
			ResponseData = true;
		} else {
			ResponseData = false;
		}
		// The cursor is closed before returning so it does not hold database resources.
		c.close();
		return ResponseData;
	}

	/**
	 * Insert Channel
	 * 
	 * @param ChannelToInsert
	 * @return
	 */
	public long insertChannel(Channel ChannelToInsert) {

		// Create a new map of values, where column names are the keys
		ContentValues TmpChannel = new ContentValues();
		// channelID is the channels primary key; SQLiteDatabase.insert returns -1 instead of
		// throwing when a row with that ID already exists, so the stored row stays as it was.
		TmpChannel.put(KEY_CHANNELID, ChannelToInsert.getChannelID());
		TmpChannel.put(KEY_CHANNELNAME, ChannelToInsert.getChannelName());
		TmpChannel.put(KEY_LANGUAGEID, ChannelToInsert.getLanguageID());
		TmpChannel.put(KEY_LANGUAGENAME, ChannelToInsert.getLanguageName());
		TmpChannel.put(KEY_CHANNELPARENTCHANNELID, ChannelToInsert.getParentID());
		TmpChannel.put(KEY_SORTORDERID, ChannelToInsert.getSortOrderID());
		TmpChannel.put(KEY_DIRECTLINK, ChannelToInsert.getDirectLink());
		// The boolean is stored as the text "true" or "false"; the channel readers turn it back by
		// comparing with "true" ignoring case.
		TmpChannel.put(KEY_ISSUBCHANNEL, ChannelToInsert.isSubChannel() + "");
		TmpChannel.put(KEY_LAST_UPDATE, ChannelToInsert.getLastUpdate());
		// Insert the new row, returning the primary key value of the new row
		long response = MyDataBase.insert(TABLE_CACHE_CHANNELS, null, TmpChannel);
		// Row ID of the new row, or -1 if the insert failed.
		return response;
	}

	/**
	 * Insert Article
	 * 
	 * @param ArticleToInsert
	 * @return
	 */
	public long insertArticle(Article ArticleToInsert) {

		// Create a new map of values, where column names are the keys
		ContentValues TmpArticle = new ContentValues();
		// Nothing constrains ArticleID, so inserting the same article twice gives two rows with
		// different auto IDs.
		TmpArticle.put(KEY_ARTICLEID, ArticleToInsert.getArticleID());
		TmpArticle.put(KEY_CHANNELID, ArticleToInsert.getChannelID());
		TmpArticle.put(KEY_LANGUAGEID, ArticleToInsert.getLanguageID());
		TmpArticle.put(KEY_LANGUAGENAME, ArticleToInsert.getLanguageName());
		TmpArticle.put(KEY_ARTICLETYPEID, ArticleToInsert.getArticleTypeID());
		TmpArticle.put(KEY_LABELID, ArticleToInsert.getLabelID());
		TmpArticle.put(KEY_LABELNAME, ArticleToInsert.getLabelName());
		TmpArticle.put(KEY_SUBHEADLINE, ArticleToInsert.getSubHeadline());
		TmpArticle.put(KEY_MAINHEADLINE, ArticleToInsert.getMainHeadline());
		TmpArticle.put(KEY_INTRODUCTION, ArticleToInsert.getIntroduction());
		TmpArticle.put(KEY_ARTICLEDATETIME, ArticleToInsert.getArticleDateTime());
		TmpArticle.put(KEY_ARTICLEBODY, ArticleToInsert.getArticleBody());
		TmpArticle.put(KEY_LASTEDITDATETIME, ArticleToInsert.getLastEditDateTime());
		TmpArticle.put(KEY_ISRELATIVEDATE, ArticleToInsert.getIsRelativeDate());
		// A null value for the AUTOINCREMENT key makes SQLite assign the next value itself.
		TmpArticle.putNull(ARTICE_AUTO_ID);
		// Authors and medias are stored before the article row itself
		insertAuthors(ArticleToInsert);
		insertMedias(ArticleToInsert);
		// Insert the new row, returning the primary key value of the new row
		long response = MyDataBase.insert(TABLE_CACHE_ARTICLES, null, TmpArticle);
		return response;
	}

	/**
	 * Insert Authors
	 * 
	 * @param article
	 */
	public void insertAuthors(Article article) {
		// One row per author, linked by ArticleID; an empty author list inserts nothing. On a
		// newly created database the UNIQUE (AuthorID, ArticleID) ON CONFLICT REPLACE clause makes
		// a repeated pair overwrite the earlier row.
		for (Author authorToInsert : article.getAuthors()) {
			// Create a new map of values, where column names are the keys
			ContentValues TmpAuthor = new ContentValues();
			TmpAuthor.put(KEY_AUTHORID, authorToInsert.getAuthorID());
			TmpAuthor.put(KEY_AUTHORNAME, authorToInsert.getAuthorName());
			TmpAuthor.put(KEY_ARTICLEID, article.getArticleID());
			// The insert's return value is ignored, so a failed author row is not reported.
			MyDataBase.insert(TABLE_AUTHORS, null, TmpAuthor);
		}
	}

	/**
	 * Insert Medias
	 * 
	 * @param article
	 */
	public void insertMedias(Article article) {
		// Delegates each media item to insertMedia with this article's ID.
		for (MediaArticle mediaToInsert : article.getArticleMedia()) {
			insertMedia(article.getArticleID(),mediaToInsert);
		}
	}
	/**
	 * Public so one media row can be added for an article ID without a whole Article; the pair
	 * (MediaID, ArticleID) identifies the row.
	 */
	public void insertMedia(int ArticleID, MediaArticle mediaToInsert){
		// Create a new map of values, where column names are the keys
		ContentValues TmpMediaArticle = new ContentValues();
		TmpMediaArticle.put(KEY_MEDIAID, mediaToInsert.getMediaID());
		TmpMediaArticle.put(KEY_MEDIALABEL, mediaToInsert.getMediaLabel());
		TmpMediaArticle.put(KEY_MEDIAPATH, mediaToInsert.getMediaPath());
		TmpMediaArticle.put(KEY_ARTICLEID, ArticleID);
		// Insert the new row
		MyDataBase.insert(TABLE_MEDIAS, null, TmpMediaArticle);
	}

	/**
	 * Get all cached channels; their articles are loaded when offline
	 * 
	 * @return
	 */
	public ArrayList<Channel> getChannels() {
		// prepare database query
		ArrayList<Channel> ListChannels = new ArrayList<Channel>();

		// No ORDER BY, so channels come back in whatever order SQLite returns them.
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_CHANNELS;
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		try {
			// Column positions are looked up once before the loop instead of on every row.
			int channelIDColumnIndex = c.getColumnIndex(KEY_CHANNELID);
			int channelNameColumnIndex = c.getColumnIndex(KEY_CHANNELNAME);
			int languageIDColumnIndex = c.getColumnIndex(KEY_LANGUAGEID);
			int languageNameColumnIndex = c.getColumnIndex(KEY_LANGUAGENAME);
			int parentIDColumnIndex = c.getColumnIndex(KEY_CHANNELPARENTCHANNELID);
			int sortOrderIDColumnIndex = c.getColumnIndex(KEY_SORTORDERID);
			int directLinkIDColumnIndex = c.getColumnIndex(KEY_DIRECTLINK);
			int isSubChannelIDColumnIndex = c.getColumnIndex(KEY_ISSUBCHANNEL);
			int lastUpdateIDColumnIndex = c.getColumnIndex(KEY_LAST_UPDATE);
			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs and an empty list is returned.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				// The Cursor is now set to the right position
				Channel channel = new Channel();
				channel.setChannelID(c.getInt(channelIDColumnIndex));
				channel.setChannelName(c.getString(channelNameColumnIndex));
				channel.setLanguageID(c.getInt(languageIDColumnIndex));
				channel.setLanguageName(c.getString(languageNameColumnIndex));
				channel.setParentID(c.getInt(parentIDColumnIndex));
				channel.setSortOrderID(c.getInt(sortOrderIDColumnIndex));
				channel.setDirectLink(c.getString(directLinkIDColumnIndex));
				// Any casing of "true" marks a sub channel; every other value, including the empty
				// string, gives false.
				if(c.getString(isSubChannelIDColumnIndex).equalsIgnoreCase("true"))
					channel.setIsSubChannel(true);
				else
					channel.setIsSubChannel(false);
				channel.setLastUpdate(c.getString(lastUpdateIDColumnIndex));
				// Articles are loaded from the cache only when no network is available; when
				// online the channels are returned without this method setting their articles.
				if (!GlobalFunctions.isNetworkAvailable(context))
					getArticlesForChannel(channel);
				ListChannels.add(channel);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ListChannels;
	}

	/**
	 * Get the top-level channels with their sub channels and articles attached
	 * 
	 * @return
	 */
	public ArrayList<Channel> getChannelsWithSub() {
		// prepare database query
		ArrayList<Channel> ListChannels = new ArrayList<Channel>();
		// Collects only top-level channels; sub channels are reached through their parent.
		ArrayList<Channel> AllChannelsFinal = new ArrayList<Channel>();
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_CHANNELS
				+ " ORDER BY sortOrderID ASC";
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		try {
			int channelIDColumnIndex = c.getColumnIndex(KEY_CHANNELID);
			int channelNameColumnIndex = c.getColumnIndex(KEY_CHANNELNAME);
			int languageIDColumnIndex = c.getColumnIndex(KEY_LANGUAGEID);
			int languageNameColumnIndex = c.getColumnIndex(KEY_LANGUAGENAME);
			int parentIDColumnIndex = c.getColumnIndex(KEY_CHANNELPARENTCHANNELID);
			int sortOrderIDColumnIndex = c.getColumnIndex(KEY_SORTORDERID);
			int directLinkIDColumnIndex = c.getColumnIndex(KEY_DIRECTLINK);
			int isSubChannelIDColumnIndex = c.getColumnIndex(KEY_ISSUBCHANNEL);
			int lastUpdateIDColumnIndex = c.getColumnIndex(KEY_LAST_UPDATE);

			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				// The Cursor is now set to the right position
				Channel channel = new Channel();
				channel.setChannelID(c.getInt(channelIDColumnIndex));
				channel.setChannelName(c.getString(channelNameColumnIndex));
				channel.setLanguageID(c.getInt(languageIDColumnIndex));
				channel.setLanguageName(c.getString(languageNameColumnIndex));
				channel.setParentID(c.getInt(parentIDColumnIndex));
				channel.setSortOrderID(c.getInt(sortOrderIDColumnIndex));
				channel.setDirectLink(c.getString(directLinkIDColumnIndex));
				if(c.getString(isSubChannelIDColumnIndex).equalsIgnoreCase("true"))
					channel.setIsSubChannel(true);
				else
					channel.setIsSubChannel(false);
				channel.setLastUpdate(c.getString(lastUpdateIDColumnIndex));
				// Unlike getChannels, every channel's cached articles are loaded whatever the
				// network state.
				getArticlesForChannel(channel);
				ListChannels.add(channel);
				Log.i("channelAdded", channel.getChannelName());
			}
			Log.i("ListChannels", ListChannels.toString());
			// For each non-sub channel, every sub channel whose parentID equals its channelID is
			// attached. For example channel 5 (not a sub channel) and channel 9 (sub channel,
			// parent 5) give a result containing only 5, with 9 under it. A sub channel whose
			// parent is missing or is itself a sub channel appears nowhere in the result.
			for (Channel ch : ListChannels) {
				if (!ch.isSubChannel()) {
					for (Channel Sch : ListChannels) {
						if (Sch.isSubChannel() && Sch.getParentID() == ch.getChannelID()) {
							ch.addSubChannel(Sch);
						}
					}
					AllChannelsFinal.add(ch);
				}
			}
			Log.i("AllChannelsFinal", AllChannelsFinal.toString());
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Sub channels are reachable only through addSubChannel on their parent; the result holds
		// top-level channels alone.
		return AllChannelsFinal;
	}

	/**
	 * Returns true when any article row is cached under this channel's ID.
	 */
	public boolean ExistArticles(Channel channel) {
		boolean ResponseData;
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_ARTICLES + " WHERE "
				+ KEY_CHANNELID + "=" + channel.getChannelID();
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		if (c.getCount() > 0) {
			ResponseData = true;
		} else {
			ResponseData = false;
		}
		c.close();
		return ResponseData;
	}

	/**
	 * Load the cached articles of a channel into it
	 * 
	 * @param channel
	 */
	public void getArticlesForChannel(Channel channel) {
		// prepare database query
		ArrayList<Article> ListArticles = new ArrayList<Article>();

		// Rows are selected by the channelID column and sorted by the auto ID, so articles come
		// back in insertion order.
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_ARTICLES + " WHERE "
				+ KEY_CHANNELID + "=" + channel.getChannelID() + " ORDER BY "
				+ ARTICE_AUTO_ID + " asc";
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		try {
			int articleIDIndex = c.getColumnIndex(KEY_ARTICLEID);
			int languageIDIndex = c.getColumnIndex(KEY_LANGUAGEID);
			int languageNameIndex = c.getColumnIndex(KEY_LANGUAGENAME);
			int articleTypeIDIndex = c.getColumnIndex(KEY_ARTICLETYPEID);
			int labelIDIndex = c.getColumnIndex(KEY_LABELID);
			int labelNameIndex = c.getColumnIndex(KEY_LABELNAME);
			int subHeadLineIndex = c.getColumnIndex(KEY_SUBHEADLINE);
			int mainHeadLineIndex = c.getColumnIndex(KEY_MAINHEADLINE);
			int introductionIndex = c.getColumnIndex(KEY_INTRODUCTION);
			int articleDateTimeIndex = c.getColumnIndex(KEY_ARTICLEDATETIME);
			int articleBodyIndex = c.getColumnIndex(KEY_ARTICLEBODY);
			int lastEditDateTimeIndex = c.getColumnIndex(KEY_LASTEDITDATETIME);
			int isRelativeDateIndex = c.getColumnIndex(KEY_ISRELATIVEDATE);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				// The Cursor is now set to the right position
				Article article = new Article();
				article.setArticleID(c.getInt(articleIDIndex));
				article.setLanguageID(c.getInt(languageIDIndex));
				article.setLanguageName(c.getString(languageNameIndex));
				article.setArticleTypeID(c.getInt(articleTypeIDIndex));
				article.setLabelID(c.getInt(labelIDIndex));
				article.setLabelName(c.getString(labelNameIndex));
				article.setSubHeadline(c.getString(subHeadLineIndex));
				article.setMainHeadline(c.getString(mainHeadLineIndex));
				article.setIntroduction(c.getString(introductionIndex));
				article.setArticleDateTime(c.getString(articleDateTimeIndex));
				article.setArticleBody(c.getString(articleBodyIndex));
				article.setLastEditDateTime(c.getString(lastEditDateTimeIndex));
				article.setIsRelativeDate(c.getString(isRelativeDateIndex));
				// Each article costs two more queries, one for authors and one for media, so a
				// channel with 20 articles runs 41 queries.
				article.setAuthor(getAuthorsForArticle(article.getArticleID()));
				article.setMedia(getMediasForArticle(article.getArticleID()));
				ListArticles.add(article);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		// Replaces the channel's article list; it is set to an empty list when nothing is cached
		// for the channel.
		channel.setArticles(ListArticles);
	}

	/**
	 * Same query and mapping as the overload above, but returns the list to the caller instead of
	 * storing it on a Channel.
	 */
	public ArrayList<Article> getArticlesForChannel(int ChannelID) {
		ArrayList<Article> ListArticles = new ArrayList<Article>();
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_ARTICLES + " WHERE "
				+ KEY_CHANNELID + "=" + ChannelID + " ORDER BY " + ARTICE_AUTO_ID
				+ " asc";
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		try {
			int articleIDIndex = c.getColumnIndex(KEY_ARTICLEID);
			int languageIDIndex = c.getColumnIndex(KEY_LANGUAGEID);
			int languageNameIndex = c.getColumnIndex(KEY_LANGUAGENAME);
			int articleTypeIDIndex = c.getColumnIndex(KEY_ARTICLETYPEID);
			int labelIDIndex = c.getColumnIndex(KEY_LABELID);
			int labelNameIndex = c.getColumnIndex(KEY_LABELNAME);
			int subHeadLineIndex = c.getColumnIndex(KEY_SUBHEADLINE);
			int mainHeadLineIndex = c.getColumnIndex(KEY_MAINHEADLINE);
			int introductionIndex = c.getColumnIndex(KEY_INTRODUCTION);
			int articleDateTimeIndex = c.getColumnIndex(KEY_ARTICLEDATETIME);
			int articleBodyIndex = c.getColumnIndex(KEY_ARTICLEBODY);
			int lastEditDateTimeIndex = c.getColumnIndex(KEY_LASTEDITDATETIME);
			int isRelativeDateIndex = c.getColumnIndex(KEY_ISRELATIVEDATE);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				// The Cursor is now set to the right position
				Article article = new Article();
				article.setArticleID(c.getInt(articleIDIndex));
				article.setLanguageID(c.getInt(languageIDIndex));
				article.setLanguageName(c.getString(languageNameIndex));
				article.setArticleTypeID(c.getInt(articleTypeIDIndex));
				article.setLabelID(c.getInt(labelIDIndex));
				article.setLabelName(c.getString(labelNameIndex));
				article.setSubHeadline(c.getString(subHeadLineIndex));
				article.setMainHeadline(c.getString(mainHeadLineIndex));
				article.setIntroduction(c.getString(introductionIndex));
				article.setArticleDateTime(c.getString(articleDateTimeIndex));
				article.setArticleBody(c.getString(articleBodyIndex));
				article.setLastEditDateTime(c.getString(lastEditDateTimeIndex));
				article.setIsRelativeDate(c.getString(isRelativeDateIndex));
				article.setAuthor(getAuthorsForArticle(article.getArticleID()));
				article.setMedia(getMediasForArticle(article.getArticleID()));
				ListArticles.add(article);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ListArticles;
	}

	/**
	 * Maps the cursor's current row to an Article, looking up column indexes on every call, and
	 * loads its authors and media so deleteNews can remove the media files. The caller positions
	 * and closes the cursor.
	 */
	private Article cursorToArticles(Cursor c) {
		// The Cursor is now set to the right position
		Article mArticle = new Article();
		mArticle.setArticleID(c.getInt(c.getColumnIndex(KEY_ARTICLEID)));
		mArticle.setLanguageID(c.getInt(c.getColumnIndex(KEY_LANGUAGEID)));
		mArticle.setLanguageName(c.getString(c.getColumnIndex(KEY_LANGUAGENAME)));
		mArticle.setArticleTypeID(c.getInt(c.getColumnIndex(KEY_ARTICLETYPEID)));
		mArticle.setLabelID(c.getInt(c.getColumnIndex(KEY_LABELID)));
		mArticle.setLabelName(c.getString(c.getColumnIndex(KEY_LABELNAME)));
		mArticle.setSubHeadline(c.getString(c.getColumnIndex(KEY_SUBHEADLINE)));
		mArticle.setMainHeadline(c.getString(c.getColumnIndex(KEY_MAINHEADLINE)));
		mArticle.setIntroduction(c.getString(c.getColumnIndex(KEY_INTRODUCTION)));
		mArticle.setArticleDateTime(c.getString(c.getColumnIndex(KEY_ARTICLEDATETIME)));
		mArticle.setArticleBody(c.getString(c.getColumnIndex(KEY_ARTICLEBODY)));
		mArticle.setLastEditDateTime(c.getString(c.getColumnIndex(KEY_LASTEDITDATETIME)));
		mArticle.setIsRelativeDate(c.getString(c.getColumnIndex(KEY_ISRELATIVEDATE)));
		mArticle.setAuthor(getAuthorsForArticle(mArticle.getArticleID()));
		mArticle.setMedia(getMediasForArticle(mArticle.getArticleID()));
		return mArticle;
	}

	/**
	 * Returns every cached article from all channels in no set order. Authors and media are not
	 * queried here, so callers needing them must use getNews or getArticlesForChannel.
	 */
	public ArrayList<Article> getArticles() {
		ArrayList<Article> ListArticles = new ArrayList<Article>();
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_ARTICLES;
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		try {
			int articleIDIndex = c.getColumnIndex(KEY_ARTICLEID);
			int languageIDIndex = c.getColumnIndex(KEY_LANGUAGEID);
			int languageNameIndex = c.getColumnIndex(KEY_LANGUAGENAME);
			int articleTypeIDIndex = c.getColumnIndex(KEY_ARTICLETYPEID);
			int labelIDIndex = c.getColumnIndex(KEY_LABELID);
			int labelNameIndex = c.getColumnIndex(KEY_LABELNAME);
			int subHeadLineIndex = c.getColumnIndex(KEY_SUBHEADLINE);
			int mainHeadLineIndex = c.getColumnIndex(KEY_MAINHEADLINE);
			int introductionIndex = c.getColumnIndex(KEY_INTRODUCTION);
			int articleDateTimeIndex = c.getColumnIndex(KEY_ARTICLEDATETIME);
			int articleBodyIndex = c.getColumnIndex(KEY_ARTICLEBODY);
			int lastEditDateTimeIndex = c.getColumnIndex(KEY_LASTEDITDATETIME);
			int isRelativeDateIndex = c.getColumnIndex(KEY_ISRELATIVEDATE);
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				// The Cursor is now set to the right position
				Article article = new Article();
				article.setArticleID(c.getInt(articleIDIndex));
				article.setLanguageID(c.getInt(languageIDIndex));
				article.setLanguageName(c.getString(languageNameIndex));
				article.setArticleTypeID(c.getInt(articleTypeIDIndex));
				article.setLabelID(c.getInt(labelIDIndex));
				article.setLabelName(c.getString(labelNameIndex));
				article.setSubHeadline(c.getString(subHeadLineIndex));
				article.setMainHeadline(c.getString(mainHeadLineIndex));
				article.setIntroduction(c.getString(introductionIndex));
				article.setArticleDateTime(c.getString(articleDateTimeIndex));
				article.setArticleBody(c.getString(articleBodyIndex));
				article.setLastEditDateTime(c.getString(lastEditDateTimeIndex));
				article.setIsRelativeDate(c.getString(isRelativeDateIndex));
				ListArticles.add(article);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ListArticles;
	}

	/**
	 * Reads every article of the channel first and closes the cursor, then deletes each one, so no
	 * delete runs while a cursor over the same table is open. If two rows share an ArticleID, the
	 * first deleteNews removes both and the second deletes no rows.
	 */
	public void deleteNewsOfChannel(int ChannelID) {
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_ARTICLES + " WHERE "
				+ KEY_CHANNELID + "=" + ChannelID;
		ArrayList<Article> mListArticle = new ArrayList<Article>();
		Cursor cursor = MyDataBase.rawQuery(selectQuery, null);
		// moveToFirst on an empty result leaves isAfterLast true, so nothing is collected and
		// nothing is deleted.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Article article = cursorToArticles(cursor);
			mListArticle.add(article);
			cursor.moveToNext();
		}
		cursor.close();
		for (int i = 0; i < mListArticle.size(); i++)
			deleteNews(mListArticle.get(i));
	}

	/**
	 * Starts a transaction that endTransaction commits, or rolls back when not successful.
	 */
	public void beginTransaction() {
		// Starts a transaction on the shared handle; every insert and delete made through this
		// object until endTransaction belongs to it.
		MyDataBase.beginTransaction();
	}

	public void endTransaction(boolean successful) {
		// Passing true marks the transaction successful so endTransaction commits it; passing
		// false makes endTransaction roll back everything since beginTransaction.
		if (successful)
			MyDataBase.setTransactionSuccessful();
		MyDataBase.endTransaction();
	}

	public int deleteChannels() {
		// Removes every channel row and returns how many were deleted; cached articles, authors
		// and media are left in place.
		int i = MyDataBase.delete(TABLE_CACHE_CHANNELS, null, null);
		return i;
	}

	/**
	 * Only the media listed on the passed Article have their files deleted, so the article should
	 * come from getNews, cursorToArticles or getArticlesForChannel, which load media. Rows are
	 * then removed from the authors, medias and articles tables for every row with this ArticleID;
	 * the return value is the number of article rows deleted.
	 */
	public int deleteNews(Article article) {
		/* Delete Media Files */
		for (MediaArticle media : article.getMedia()) {
			// Media paths are resolved against the app's internal files directory. File.delete
			// returns false without throwing when the file is missing, and that result is ignored.
			File dir = context.getFilesDir();
			File file = new File(dir, media.getMediaPath());
			file.delete();
		}
		/* Delete Authors */
		MyDataBase.delete(TABLE_AUTHORS, KEY_ARTICLEID + " = " + article.getArticleID(), null);

		/* Delete Medias */
		MyDataBase.delete(TABLE_MEDIAS, KEY_ARTICLEID + " = " + article.getArticleID(), null);
		/* Delete News */
		return MyDataBase.delete(TABLE_CACHE_ARTICLES, KEY_ARTICLEID + " = " + article.getArticleID(), null);
	}

	/**
	 * Returns null when no row has this ID; when several rows share it, only the first one the
	 * query returns is mapped.
	 */
	public Article getNews(int ArticleId) {
		Article article = null;
		String selectQuery = "SELECT * FROM " + TABLE_CACHE_ARTICLES + " WHERE "
				+ KEY_ARTICLEID + "=" + ArticleId;
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		try {
			// With a count above zero, moveToFirst is sure to land on a row, so reading the
			// columns cannot run past the result.
			if (c.getCount() != 0) {
				c.moveToFirst();
				int articleIDIndex = c.getColumnIndex(KEY_ARTICLEID);
				int languageIDIndex = c.getColumnIndex(KEY_LANGUAGEID);
				int languageNameIndex = c.getColumnIndex(KEY_LANGUAGENAME);
				int articleTypeIDIndex = c.getColumnIndex(KEY_ARTICLETYPEID);
				int labelIDIndex = c.getColumnIndex(KEY_LABELID);
				int labelNameIndex = c.getColumnIndex(KEY_LABELNAME);
				int subHeadLineIndex = c.getColumnIndex(KEY_SUBHEADLINE);
				int mainHeadLineIndex = c.getColumnIndex(KEY_MAINHEADLINE);
				int introductionIndex = c.getColumnIndex(KEY_INTRODUCTION);
				int articleDateTimeIndex = c.getColumnIndex(KEY_ARTICLEDATETIME);
				int articleBodyIndex = c.getColumnIndex(KEY_ARTICLEBODY);
				int lastEditDateTimeIndex = c.getColumnIndex(KEY_LASTEDITDATETIME);
				int isRelativeDateIndex = c.getColumnIndex(KEY_ISRELATIVEDATE);
				article = new Article();
				article.setArticleID(c.getInt(articleIDIndex));
				article.setLanguageID(c.getInt(languageIDIndex));
				article.setLanguageName(c.getString(languageNameIndex));
				article.setArticleTypeID(c.getInt(articleTypeIDIndex));
				article.setLabelID(c.getInt(labelIDIndex));
				article.setLabelName(c.getString(labelNameIndex));
				article.setSubHeadline(c.getString(subHeadLineIndex));
				article.setMainHeadline(c.getString(mainHeadLineIndex));
				article.setIntroduction(c.getString(introductionIndex));
				article.setArticleDateTime(c.getString(articleDateTimeIndex));
				article.setArticleBody(c.getString(articleBodyIndex));
				article.setLastEditDateTime(c.getString(lastEditDateTimeIndex));
				article.setIsRelativeDate(c.getString(isRelativeDateIndex));
				article.setAuthor(getAuthorsForArticle(article.getArticleID()));
				article.setMedia(getMediasForArticle(article.getArticleID()));
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return article;
	}

	/**
	 * Returns every author row linked to the article ID, and an empty list when there is none.
	 */
	public ArrayList<Author> getAuthorsForArticle(int articleID) {
		ArrayList<Author> authors = new ArrayList<Author>();
		Cursor cAuthor;
		String selectQueryAuthor = "SELECT * FROM " + TABLE_AUTHORS + " WHERE "
				+ KEY_ARTICLEID + "=" + articleID;
		cAuthor = MyDataBase.rawQuery(selectQueryAuthor, null);
		// Indexes are read before the try block, which closes the cursor only once it is entered.
		int authorIDIndex = cAuthor.getColumnIndex(KEY_AUTHORID);
		int authorNameIndex = cAuthor.getColumnIndex(KEY_AUTHORNAME);
		try {
			if (cAuthor.getCount() != 0) {
				for (cAuthor.moveToFirst(); !cAuthor.isAfterLast(); cAuthor.moveToNext()) {
					Author author = new Author();
					author.setAuthorID(cAuthor.getInt(authorIDIndex));
					author.setAuthorName(cAuthor.getString(authorNameIndex));
					authors.add(author);
				}
			}
		} finally {
			if (cAuthor != null) {
				cAuthor.close();
			}
		}
		return authors;
	}

	/**
	 * Returns every media row linked to the article ID, and an empty list when there is none.
	 */
	public ArrayList<MediaArticle> getMediasForArticle(int articleID) {
		ArrayList<MediaArticle> medias = new ArrayList<MediaArticle>();
		String selectQueryMedia = "SELECT * FROM " + TABLE_MEDIAS + " WHERE "
				+ KEY_ARTICLEID + "=" + articleID;
		Cursor cMedia = MyDataBase.rawQuery(selectQueryMedia, null);
		try {
			int mediaIDIndex = cMedia.getColumnIndex(KEY_MEDIAID);
			int mediaLabelIndex = cMedia.getColumnIndex(KEY_MEDIALABEL);
			int mediaPathIndex = cMedia.getColumnIndex(KEY_MEDIAPATH);
			if (cMedia.getCount() != 0) {
				for (cMedia.moveToFirst(); !cMedia.isAfterLast(); cMedia.moveToNext()) {
					MediaArticle mediaArticle = new MediaArticle();
					mediaArticle.setMediaID(cMedia.getInt(mediaIDIndex));
					mediaArticle.setMediaLabel(cMedia.getString(mediaLabelIndex));
					mediaArticle.setMediaPath(cMedia.getString(mediaPathIndex));
					medias.add(mediaArticle);
				}
			}
		} finally {
			if (cMedia != null) {
				cMedia.close();
			}
		}
		return medias;
	}

	/**
	 * Changes only the ArticleBody column, for every row with this ArticleID, using a bound
	 * argument. Returns true when at least one row was updated.
	 */
	public boolean update(Article articleToEdit) {
		ContentValues newArticle = new ContentValues();
		newArticle.put(KEY_ARTICLEBODY, articleToEdit.getArticleBody());
		return MyDataBase.update(TABLE_CACHE_ARTICLES, newArticle, KEY_ARTICLEID
				+ "=?", new String[] { String.valueOf(articleToEdit.getArticleID()) }) > 0;
	}

	/**
	 * Create Tables
	 * 
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {
		/**
		 * Passing DATABASE_VERSION makes the helper run onCreate for a new file and onUpgrade when
		 * the stored version is lower.
		 */
		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}
		/**
		 * Creates the version 3 schema directly, so a new install never runs onUpgrade. The
		 * channels table is keyed by channelID; authors and media are unique per (ID, ArticleID)
		 * pair with ON CONFLICT REPLACE.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Creating Channel Table
			String CREATE_CHANNELS_TABLE = "CREATE TABLE " + TABLE_CACHE_CHANNELS + "("
					+ KEY_CHANNELID + " INTEGER PRIMARY KEY UNIQUE ," + KEY_CHANNELNAME
					+ " TEXT," + KEY_LANGUAGEID + " INTEGER," + KEY_LANGUAGENAME
					+ " TEXT," + KEY_SORTORDERID + " INTEGER," + KEY_DIRECTLINK + " TEXT,"
					+ KEY_CHANNELPARENTCHANNELID + " TEXT," + KEY_ISSUBCHANNEL
					+ " TEXT, " + KEY_LAST_UPDATE + " TEXT )";

			// Creating Article Table
			String CREATE_ARTICLES_TABLE = "CREATE TABLE " + TABLE_CACHE_ARTICLES
					+ "(" + KEY_ARTICLEID + " INTEGER NOT NULL, "
					+ KEY_ARTICLECHANNELPARENTID + " INTEGER, " + KEY_CHANNELID
					+ " INTEGER, " + KEY_LANGUAGEID + " INTEGER, " + KEY_LANGUAGENAME
					+ " TEXT, " + KEY_ARTICLETYPEID + " INTEGER, " + KEY_LABELID
					+ " INTEGER, " + KEY_LABELNAME + " TEXT, " + KEY_SUBHEADLINE + " TEXT,"
					+ KEY_MAINHEADLINE + " TEXT, " + KEY_INTRODUCTION + " TEXT, "
					+ KEY_ARTICLEDATETIME + " TEXT, " + KEY_ARTICLEBODY + " TEXT, "
					+ KEY_LASTEDITDATETIME + " TEXT, " + KEY_ISRELATIVEDATE + " TEXT, "
					+ ARTICE_AUTO_ID + " integer primary key AUTOINCREMENT )";

			// Creating Author Table
			String CREATE_AUTHORS_TABLE = "CREATE TABLE " + TABLE_AUTHORS + "("
					+ KEY_AUTHORID + " INTEGER, " + KEY_AUTHORNAME + " TEXT, "
					+ KEY_ARTICLEID + " INTEGER, UNIQUE (" + KEY_AUTHORID + ", "
					+ KEY_ARTICLEID + ") ON CONFLICT REPLACE" + ");";

			// Creating Media Table
			String CREATE_MEDIAS_TABLE = "CREATE TABLE " + TABLE_MEDIAS + "("
					+ KEY_MEDIAID + " INTEGER, " + KEY_MEDIALABEL + " TEXT, "
					+ KEY_MEDIAPATH + " TEXT," + KEY_ARTICLEID
					+ " INTEGER, UNIQUE  (" + KEY_MEDIAID + ", " + KEY_ARTICLEID
					+ ") ON CONFLICT REPLACE);";

			// Each statement runs separately because execSQL runs a single SQL statement.
			db.execSQL(CREATE_CHANNELS_TABLE);
			db.execSQL(CREATE_ARTICLES_TABLE);
			db.execSQL(CREATE_AUTHORS_TABLE);
			db.execSQL(CREATE_MEDIAS_TABLE);
		}

		/**
		 * Runs every step above the stored version in ascending order; for example oldVersion 1
		 * and newVersion 3 run step 2 then step 3, and oldVersion 2 runs only step 3.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Apply every migration step between the old and the new version
			for (int i = oldVersion + 1; i <= newVersion; i++) {
				switch (i) {
				case 2:
					try {
						// Any exception from the ALTER, such as the column already existing, is
						// swallowed so the upgrade goes on to the next step.
						db.execSQL(TABLE_CACHE_CHANNELS_COLUMN_ADD_LAST_UPDATE);
					} catch (Exception e) {
					}
					break;
				// SQLite's ALTER TABLE cannot add a key to an existing table, so each of the three
				// tables is rebuilt: create a copy with the new key, copy the rows, drop the old
				// table and rename the copy to the old name.
				case 3: {
					// The new author table uses a composite primary key on (AuthorID, ArticleID)
					// instead of the UNIQUE clause used by onCreate.
					String alterTempAuthor = "CREATE TABLE author_copy (" + KEY_AUTHORID
							+ " INTEGER, " + KEY_AUTHORNAME + " TEXT, " + KEY_ARTICLEID
							+ " INTEGER, PRIMARY KEY (" + KEY_AUTHORID + ", "
							+ KEY_ARTICLEID + "));";
					String alterInsertAuthor = "INSERT INTO author_copy (" + KEY_AUTHORID
							+ ", " + KEY_AUTHORNAME + ", " + KEY_ARTICLEID
							+ ") select " + KEY_AUTHORID + ", " + KEY_AUTHORNAME + ", "
							+ KEY_ARTICLEID + " from " + TABLE_AUTHORS;
					// The drop must come after the copy and before the rename, because the rename
					// target name is still taken until the old table is gone.
					String alterDropAuthor = "Drop Table " + TABLE_AUTHORS;
					String alterCopy2Author = "Alter table author_copy RENAME TO "
							+ TABLE_AUTHORS;
					db.execSQL(alterTempAuthor);
					db.execSQL(alterInsertAuthor);
					db.execSQL(alterDropAuthor);
					db.execSQL(alterCopy2Author);

					// The media table is rebuilt the same way, keyed on (MediaID, ArticleID).
					String alterTempMedia = "CREATE TABLE media_copy (" + KEY_MEDIAID
							+ " INTEGER, "+ KEY_MEDIALABEL +" TEXT, "
							+ KEY_MEDIAPATH + " TEXT,"
							+ KEY_ARTICLEID+" INTEGER, PRIMARY KEY ("
							+ KEY_MEDIAID + ", " + KEY_ARTICLEID + "));";
					String alterInsertMedia = "INSERT INTO media_copy (" + KEY_MEDIAID
							+ ", " + KEY_MEDIALABEL + ", " + KEY_MEDIAPATH + ", " + KEY_ARTICLEID
							+ ") select " + KEY_MEDIAID + ", " + KEY_MEDIALABEL + ", "
							+ KEY_MEDIAPATH + ", " + KEY_ARTICLEID
							+ " from " + TABLE_MEDIAS;
					String alterDropMedia = "Drop Table " + TABLE_MEDIAS;
					String alterCopy2Media = "Alter table media_copy RENAME TO " + TABLE_MEDIAS;
					db.execSQL(alterTempMedia);
					db.execSQL(alterInsertMedia);
					db.execSQL(alterDropMedia);
					db.execSQL(alterCopy2Media);

					// Same column list and order as the CREATE statement in onCreate, ending with
					// the AUTOINCREMENT key.
					String alterTempArticle = "CREATE TABLE " + "article_copy"
							+ " (" + KEY_ARTICLEID + " INTEGER NOT NULL, "
							+ KEY_ARTICLECHANNELPARENTID + " INTEGER, "
							+ KEY_CHANNELID + " INTEGER, " + KEY_LANGUAGEID
							+ " INTEGER, " + KEY_LANGUAGENAME + " TEXT, "
							+ KEY_ARTICLETYPEID + " INTEGER, " + KEY_LABELID
							+ " INTEGER, " + KEY_LABELNAME + " TEXT, "
							+ KEY_SUBHEADLINE + " TEXT," + KEY_MAINHEADLINE + " TEXT, "
							+ KEY_INTRODUCTION + " TEXT, " + KEY_ARTICLEDATETIME
							+ " TEXT, " + KEY_ARTICLEBODY + " TEXT, "
							+ KEY_LASTEDITDATETIME + " TEXT, " + KEY_ISRELATIVEDATE
							+ " TEXT, " + ARTICE_AUTO_ID + " integer primary key AUTOINCREMENT )";
					// SELECT * copies by position, so the old articles table must have the same
					// columns in the same order as the copy.
					String alterInsertArticle = "INSERT INTO " + "article_copy"
							+ " SELECT * FROM " + TABLE_CACHE_ARTICLES;
					String alterDropArticle = "Drop Table " + TABLE_CACHE_ARTICLES;
					String alterCopy2Article = "Alter table article_copy RENAME TO " + TABLE_CACHE_ARTICLES;
					db.execSQL(alterTempArticle);
					db.execSQL(alterInsertArticle);
					db.execSQL(alterDropArticle);
					db.execSQL(alterCopy2Article);
					break;
				}
				// Version numbers without a migration step do nothing.
				default:
					break;
				}
			}
		}

	}
}
