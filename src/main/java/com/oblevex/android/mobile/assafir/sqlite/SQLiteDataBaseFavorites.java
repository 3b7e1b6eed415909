/*
 * Keeps a local SQLite store of favorite articles in three tables (articles, their authors, their
 * medias) that are linked by ArticleID. open() must be called first: it builds the helper and sets
 * the shared MyDataBase handle that the query, insert and delete methods use, and close() releases
 * it. insertArticle saves an article by writing its author and media rows and then the article
 * row. getArticles and getNews rebuild Article objects and attach authors and medias through
 * separate queries. deleteNews removes an article's media files from the app's files directory and
 * then its rows, and the nested helper creates the schema or migrates it to version 2.
 */
package com.oblevex.android.mobile.assafir.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Author;
import com.oblevex.android.mobile.assafir.classes.MediaArticle;

import java.io.File;
import java.util.ArrayList;

public class SQLiteDataBaseFavorites {

	private static final String DATABASE_NAME = "AssafirNews";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the stored and new versions;
	 * onUpgrade has a step only for version 2, so a higher number runs no migration unless a
	 * matching case is added.
	 */
	private static final int DATABASE_VERSION = 2;
	private static final String TABLE_FAVORITES_ARTICLES = "FavoritesNews";
	private static final String TABLE_AUTHORS = "Authors";
	private static final String TABLE_MEDIAS = "Medias";
	private static final String KEY_ARTICLEID = "ArticleID";
	private static final String KEY_LANGUAGEID = "LanguageID";
	private static final String KEY_LANGUAGENAME = "LanguageName";
	private static final String KEY_ARTICLETYPEID = "ArticleTypeID";
	private static final String KEY_LABELID = "LabelID";
	private static final String KEY_LABELNAME = "LabelName";
	private static final String KEY_SUBHEADLINE = "SubHeadline";
	private static final String KEY_MAINHEADLINE = "MainHeadline";
	private static final String KEY_INTRODUCTION = "Introduction";
	private static final String KEY_ARTICLEDATETIME = "ArticleDateTime";
	private static final String KEY_AUTHORID = "AuthorID";
	private static final String KEY_AUTHORNAME = "AuthorName";
	private static final String KEY_MEDIAID = "MediaID";
	private static final String KEY_MEDIALABEL = "MediaLabel";
	private static final String KEY_MEDIAPATH = "MediaPath";
	private static final String KEY_ARTICLEBODY = "ArticleBody";
	private static final String KEY_LASTEDITDATETIME = "LastEditDateTime";
	private static final String KEY_ISRELATIVEDATE = "IsRelativeDate";
	/**
	 * The spelling is the stored column name in existing databases. It is the auto-increment key
	 * of the article table and the sort key of getArticles.
	 */
	private static final String ARTICE_AUTO_ID = "article_auto_id";
	/**
	 * Used both to build the helper and to find the files directory that deleteNews deletes media
	 * files from.
	 */
	private final Context context;

	private DataBaseHelper MyDBHelper;
	/**
	 * Most methods reassign this from the helper, but deleteNews, getNews and the two
	 * get*ForArticle methods use it as it stands, so they need open() to have run first.
	 */
	private SQLiteDatabase MyDataBase;

	public SQLiteDataBaseFavorites(Context context) {
		this.context = context;
	}

	/**
	 * Open the Database
	 * 
	 * @return SQLiteDataBaseFavorites
	 */
	public SQLiteDataBaseFavorites open() {
		MyDBHelper = new DataBaseHelper(context);
		MyDataBase = MyDBHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Close the Database
	 */
	public void close() {
		// Closing the helper also closes the databases it opened, so MyDataBase is unusable until
		// open() is called again.
		MyDBHelper.close();
	}

	/**
	 * Check if article exist on the Database
	 * 
	 * @param article
	 *            : displayed article
	 * @return true : if exist
	 */
	public boolean ExistArticle(Article article) {

		// MyDBHelper is null until open() runs, so calling this earlier throws a
		// NullPointerException.
		MyDataBase = MyDBHelper.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + TABLE_FAVORITES_ARTICLES
				+ " WHERE " + KEY_ARTICLEID + "=" + article.getArticleID();

		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		int count = c.getCount();
		// Any matching row counts; ArticleID is not unique in the schema, so a count of 2 also
		// gives true.
		boolean exist = count == 0 ? false : true;
		c.close();
		return exist;
	}

	/**
	 * Check if article exist on the Database
	 * 
	 * @param articleId
	 *            Id of the article
	 * @return true : if exist
	 */
	public boolean ExistArticle(int articleId) {

		MyDataBase = MyDBHelper.getReadableDatabase();

		String selectQuery = "SELECT * FROM " + TABLE_FAVORITES_ARTICLES
				+ " WHERE " + KEY_ARTICLEID + "=" + articleId;

		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		int count = c.getCount();
		boolean exist = count == 0 ? false : true;
		c.close();
		return exist;
	}

	/**
	 * Insert an article with its authors and medias
	 * 
	 * @param article
	 *            : the article to insert
	 * @return row id of the inserted article (0 if the insert fails)
	 */
	public long insertArticle(Article article) {

		// Stays 0 when insertOrThrow throws. A real row id starts at 1, so 0 marks a failed
		// insert.
		long response = 0;

		MyDataBase = MyDBHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(KEY_ARTICLEID, article.getArticleID());
		values.put(KEY_LANGUAGEID, article.getLanguageID());
		values.put(KEY_LANGUAGENAME, article.getLanguageName());
		values.put(KEY_ARTICLETYPEID, article.getArticleTypeID());
		values.put(KEY_LABELID, article.getLabelID());
		values.put(KEY_LABELNAME, article.getLabelName());
		values.put(KEY_SUBHEADLINE, article.getSubHeadline());
		values.put(KEY_MAINHEADLINE, article.getMainHeadline());
		values.put(KEY_INTRODUCTION, article.getIntroduction());
		values.put(KEY_ARTICLEDATETIME, article.getArticleDateTime());
		values.put(KEY_ARTICLEBODY, article.getArticleBody());
		values.put(KEY_LASTEDITDATETIME, article.getLastEditDateTime());
		values.put(KEY_ISRELATIVEDATE, article.getIsRelativeDate());
		// A null in the INTEGER PRIMARY KEY AUTOINCREMENT column makes SQLite assign an id larger
		// than any used before, which is what getArticles sorts on.
		values.putNull(ARTICE_AUTO_ID);
		// Child rows are written first, each by its own insert call, outside any transaction and
		// before the article row below.
		insertAuthors(article);
		insertMedias(article);

		try {
			// The returned row id equals article_auto_id, because an INTEGER PRIMARY KEY column
			// aliases the rowid.
			response = MyDataBase.insertOrThrow(TABLE_FAVORITES_ARTICLES, null,
					values);
		} catch (Exception e) {
			e.getMessage();
		}

		return response;
	}

	/**
	 * Insert the authors of the article on operation insertArticle
	 * 
	 * @param article
	 *            : the article concerned
	 */
	public void insertAuthors(Article article) {
		MyDataBase = MyDBHelper.getWritableDatabase();
		// getAuthors() must return a non-null list, because a for-each over null throws; an empty
		// list writes no rows.
		for (Author author : article.getAuthors()) {
			ContentValues valuesAuthors = new ContentValues();
			valuesAuthors.put(KEY_AUTHORID, author.getAuthorID());
			valuesAuthors.put(KEY_AUTHORNAME, author.getAuthorName());
			valuesAuthors.put(KEY_ARTICLEID, article.getArticleID());
			// insert returns -1 instead of throwing on a constraint conflict, so a repeated
			// (AuthorID, ArticleID) pair is skipped without error.
			MyDataBase.insert(TABLE_AUTHORS, null, valuesAuthors);
		}
	}

	/**
	 * Insert all the medias of article on the operation insertArticle
	 * 
	 * @param article
	 *            : the article concerned
	 */
	public void insertMedias(Article article) {
		MyDataBase = MyDBHelper.getWritableDatabase();
		// Reads getArticleMedia(), while deleteNews iterates getMedia(); this list must also be
		// non-null.
		for (MediaArticle media : article.getArticleMedia()) {
			insertMedia(article.getArticleID(), media);
		}
	}

	/**
	 * Insert a media of article on the operation insertArticle
	 * 
	 * @param articleId
	 *            , Media
	 */
	public void insertMedia(int articleId, MediaArticle media) {
		MyDataBase = MyDBHelper.getWritableDatabase();
		ContentValues valuesMedias = new ContentValues();
		valuesMedias.put(KEY_MEDIAID, media.getMediaID());
		valuesMedias.put(KEY_MEDIALABEL, media.getMediaLabel());
		valuesMedias.put(KEY_MEDIAPATH, media.getMediaPath());
		valuesMedias.put(KEY_ARTICLEID, articleId);
		// As with authors, a repeated (MediaID, ArticleID) pair makes insert return -1 and no row
		// is added.
		MyDataBase.insert(TABLE_MEDIAS, null, valuesMedias);
	}

	/**
	 * Get the Articles Favorites fill with general data and details
	 * 
	 * @return ArrayList of Article
	 */
	public ArrayList<Article> getArticles() {

		MyDataBase = MyDBHelper.getReadableDatabase();

		ArrayList<Article> ListArticles = new ArrayList<Article>();

		// Descending auto id returns the most recently inserted first: rows with ids 1, 2, 3 come
		// back as 3, 2, 1.
		String selectQuery = "SELECT * FROM " + TABLE_FAVORITES_ARTICLES
				+ " ORDER BY " + ARTICE_AUTO_ID + " desc";
		Cursor c = MyDataBase.rawQuery(selectQuery, null);

		// Indexes are looked up once, before the loop. The names must match onCreate, because
		// getColumnIndex returns -1 for a missing column.
		int articleId = c.getColumnIndex(KEY_ARTICLEID);
		int languageId = c.getColumnIndex(KEY_LANGUAGEID);
		int languageName = c.getColumnIndex(KEY_LANGUAGENAME);
		int articleTypeId = c.getColumnIndex(KEY_ARTICLETYPEID);
		int labelId = c.getColumnIndex(KEY_LABELID);
		int labelName = c.getColumnIndex(KEY_LABELNAME);
		int subHeadLine = c.getColumnIndex(KEY_SUBHEADLINE);
		int mainHeadLine = c.getColumnIndex(KEY_MAINHEADLINE);
		int introduction = c.getColumnIndex(KEY_INTRODUCTION);
		int articleDateTime = c.getColumnIndex(KEY_ARTICLEDATETIME);
		int articleBody = c.getColumnIndex(KEY_ARTICLEBODY);
		int lastEditDate = c.getColumnIndex(KEY_LASTEDITDATETIME);
		int isRelativeDate = c.getColumnIndex(KEY_ISRELATIVEDATE);

		try {
			// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never runs
			// and an empty list is returned.
			for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
				Article article = new Article();
				article.setArticleID(c.getInt(articleId));
				article.setLanguageID(c.getInt(languageId));
				article.setLanguageName(c.getString(languageName));
				article.setArticleTypeID(c.getInt(articleTypeId));
				article.setLabelID(c.getInt(labelId));
				article.setLabelName(c.getString(labelName));
				article.setSubHeadline(c.getString(subHeadLine));
				article.setMainHeadline(c.getString(mainHeadLine));
				article.setIntroduction(c.getString(introduction));
				article.setArticleDateTime(c.getString(articleDateTime));
				article.setArticleBody(c.getString(articleBody));
				article.setLastEditDateTime(c.getString(lastEditDate));
				article.setIsRelativeDate(c.getString(isRelativeDate));
				// Each article runs two more queries while the outer cursor is still open: ten
				// favorites mean twenty extra queries.
				article.setMedia(getMediasForArticle(article.getArticleID()));
				article.setAuthor(getAuthorsForArticle(article.getArticleID()));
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
	 * Delete the article with its authors, medias and media files
	 * 
	 * @param article
	 * @return number of rows deleted : ( 0 if any, otherwise > 0 )
	 */
	public int deleteNews(Article article) {

		File file;
		// Media paths are resolved relative to the app's internal files directory. A file that is
		// already gone makes delete return false, which is ignored, so row deletion still
		// proceeds.
		for (MediaArticle media : article.getMedia()) {
			File dir = context.getFilesDir();
			file = new File(dir, media.getMediaPath());
			file.delete();
		}
		// Uses MyDataBase without fetching it from the helper, so open() must have run. Child rows
		// go first and the article row last.
		MyDataBase.delete(TABLE_AUTHORS, KEY_ARTICLEID + " = "
				+ article.getArticleID(), null);
		MyDataBase.delete(TABLE_MEDIAS, KEY_ARTICLEID + " = "
				+ article.getArticleID(), null);
		// Only article rows are counted: an article with two authors and three medias returns 1.
		return MyDataBase.delete(TABLE_FAVORITES_ARTICLES, KEY_ARTICLEID
				+ " = " + article.getArticleID(), null);
	}

	/**
	 * get the Detail of one Article from the table
	 * 
	 * @param ArticleId
	 *            Id of the article to retrieve
	 * @return the Article, or null if not found
	 */
	public Article getNews(int ArticleId) {

		// Stays null when no row matches, which is how callers learn the id is not stored.
		Article article = null;

		String selectQuery = "SELECT * FROM " + TABLE_FAVORITES_ARTICLES
				+ " WHERE " + KEY_ARTICLEID + "=" + ArticleId;

		// Uses MyDataBase as set by an earlier open() or another method.
		Cursor c = MyDataBase.rawQuery(selectQuery, null);
		try {
			// Only the first row is read if several rows share this ArticleID.
			if (c.getCount() != 0) {
				c.moveToFirst();

				int articleId = c.getColumnIndex(KEY_ARTICLEID);
				int languageId = c.getColumnIndex(KEY_LANGUAGEID);
				int languageName = c.getColumnIndex(KEY_LANGUAGENAME);
				int articleTypeId = c.getColumnIndex(KEY_ARTICLETYPEID);
				int labelId = c.getColumnIndex(KEY_LABELID);
				int labelName = c.getColumnIndex(KEY_LABELNAME);
				int subHeadLine = c.getColumnIndex(KEY_SUBHEADLINE);
				int mainHeadLine = c.getColumnIndex(KEY_MAINHEADLINE);
				int introduction = c.getColumnIndex(KEY_INTRODUCTION);
				int articleDateTime = c.getColumnIndex(KEY_ARTICLEDATETIME);
				int articleBody = c.getColumnIndex(KEY_ARTICLEBODY);
				int lastEditDate = c.getColumnIndex(KEY_LASTEDITDATETIME);
				int isRelativeDate = c.getColumnIndex(KEY_ISRELATIVEDATE);

				article = new Article();
				article.setArticleID(c.getInt(articleId));
				article.setLanguageID(c.getInt(languageId));
				article.setLanguageName(c.getString(languageName));
				article.setArticleTypeID(c.getInt(articleTypeId));
				article.setLabelID(c.getInt(labelId));
				article.setLabelName(c.getString(labelName));
				article.setSubHeadline(c.getString(subHeadLine));
				article.setMainHeadline(c.getString(mainHeadLine));
				article.setIntroduction(c.getString(introduction));
				article.setArticleDateTime(c.getString(articleDateTime));
				article.setArticleBody(c.getString(articleBody));
				article.setLastEditDateTime(c.getString(lastEditDate));
				article.setIsRelativeDate(c.getString(isRelativeDate));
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
	 * Get the authors of the article
	 * 
	 * @param articleId
	 *            Id of the article
	 * @return ArrayList of Author
	 */
	public ArrayList<Author> getAuthorsForArticle(int articleId) {

		Cursor cAuthor;
		String selectQueryAuthor;
		int authorID;
		int authorName;
		ArrayList<Author> authors = new ArrayList<Author>();

		selectQueryAuthor = "SELECT * FROM " + TABLE_AUTHORS + " WHERE "
				+ KEY_ARTICLEID + "=" + articleId;

		// There is no ORDER BY, so authors come back in whatever order SQLite yields.
		cAuthor = MyDataBase.rawQuery(selectQueryAuthor, null);
		try {
			authorID = cAuthor.getColumnIndex(KEY_AUTHORID);
			authorName = cAuthor.getColumnIndex(KEY_AUTHORNAME);
			// With zero rows the list is returned empty, never null.
			if (cAuthor.getCount() != 0) {
				for (cAuthor.moveToFirst(); !cAuthor.isAfterLast(); cAuthor
						.moveToNext()) {
					Author author = new Author();
					author.setAuthorID(cAuthor.getInt(authorID));
					author.setAuthorName(cAuthor.getString(authorName));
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
	 * Get the medias of the article
	 * 
	 * @param articleId
	 *            Id of the article
	 * @return ArrayList of Media
	 */
	public ArrayList<MediaArticle> getMediasForArticle(int articleId) {

		ArrayList<MediaArticle> medias = new ArrayList<MediaArticle>();

		String selectQueryMedia = "SELECT * FROM " + TABLE_MEDIAS + " WHERE "
				+ KEY_ARTICLEID + "=" + articleId;

		// Same shape as the author lookup: rows are matched by ArticleID and the order is not
		// specified.
		Cursor cMedia = MyDataBase.rawQuery(selectQueryMedia, null);
		try {

			int mediaID = cMedia.getColumnIndex(KEY_MEDIAID);
			int mediaLabel = cMedia.getColumnIndex(KEY_MEDIALABEL);
			int mediaPath = cMedia.getColumnIndex(KEY_MEDIAPATH);

			// Zero rows give an empty list rather than null, so callers can iterate the result
			// directly.
			if (cMedia.getCount() != 0) {

				for (cMedia.moveToFirst(); !cMedia.isAfterLast(); cMedia
						.moveToNext()) {
					MediaArticle mediaArticle = new MediaArticle();
					mediaArticle.setMediaID(cMedia.getInt(mediaID));
					mediaArticle.setMediaLabel(cMedia.getString(mediaLabel));
					mediaArticle.setMediaPath(cMedia.getString(mediaPath));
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
	 * Class to the Database Helper
	 */
	private static class DataBaseHelper extends SQLiteOpenHelper {

		/**
		 * The helper opens or creates the file named DATABASE_NAME. It calls onCreate for a new
		 * file and onUpgrade when the stored version is lower than DATABASE_VERSION.
		 */
		public DataBaseHelper(Context context) {

			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// ArticleID is NOT NULL but not unique; article_auto_id is the only key of this table.
			String CREATE_ARTICLES_TABLE = "CREATE TABLE "
					+ TABLE_FAVORITES_ARTICLES + "(" + KEY_ARTICLEID
					+ " INTEGER NOT NULL," + KEY_LANGUAGEID + " INTEGER,"
					+ KEY_LANGUAGENAME + " TEXT," + KEY_ARTICLETYPEID
					+ " INTEGER," + KEY_LABELID + " INTEGER," + KEY_LABELNAME
					+ " TEXT," + KEY_SUBHEADLINE + " TEXT," + KEY_MAINHEADLINE
					+ " TEXT," + KEY_INTRODUCTION + " TEXT,"
					+ KEY_ARTICLEDATETIME + " TEXT," + KEY_ARTICLEBODY
					+ " TEXT," + KEY_LASTEDITDATETIME + " TEXT,"
					+ KEY_ISRELATIVEDATE + " TEXT," + ARTICE_AUTO_ID
					+ " integer primary key AUTOINCREMENT )";

			// The composite key lets one author link to many articles, but only once per article;
			// the media table below follows the same rule.
			String CREATE_AUTHORS_TABLE = "CREATE TABLE " + TABLE_AUTHORS + "("
					+ KEY_AUTHORID + " INTEGER, " + KEY_AUTHORNAME + " TEXT, "
					+ KEY_ARTICLEID + " INTEGER, " + "PRIMARY KEY ("
					+ KEY_AUTHORID + ", " + KEY_ARTICLEID + "));";

			String CREATE_MEDIAS_TABLE = "CREATE TABLE " + TABLE_MEDIAS + "("
					+ KEY_MEDIAID + " INTEGER, " + KEY_MEDIALABEL + " TEXT, "
					+ KEY_MEDIAPATH + " TEXT," + KEY_ARTICLEID + " INTEGER, "
					+ "PRIMARY KEY (" + KEY_MEDIAID + ", " + KEY_ARTICLEID
					+ "));";

			// A fresh install gets the version-2 schema here directly, so it never runs the
			// migration step.
			db.execSQL(CREATE_ARTICLES_TABLE);
			db.execSQL(CREATE_AUTHORS_TABLE);
			db.execSQL(CREATE_MEDIAS_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Runs each step between the two versions in order. Going from 1 to 2 runs case 2
			// once, and a version with no case falls through the switch doing nothing.
			for (int version = oldVersion + 1; version <= newVersion; version++) {
				switch (version) {
				case 2:
					// Each table is rebuilt in four steps: create a copy with the wanted keys,
					// copy the rows, drop the original, and rename the copy. SQLite's ALTER TABLE
					// cannot change a primary key.
					String author_temp = "CREATE TABLE "
							+ "author_copy"
							+ " ("
							+ "AuthorID"
							+ " INTEGER, "
							+ "AuthorName"
							+ " TEXT, "
							+ "ArticleID"
							+ " INTEGER, "
							+ "PRIMARY KEY (" + "AuthorID" + ", " + "ArticleID"
							+ "));";
					// Explicit column lists carry over only these three columns, matched by name.
					String author_update = "INSERT INTO " + "author_copy" + " ("
							+ "AuthorID" + ", " + "AuthorName" + ", "
							+ "ArticleID" + ") select " + "AuthorID" + ", "
							+ "AuthorName" + ", " + "ArticleID" + " from "
							+ TABLE_AUTHORS;
					String drop_author_table = "Drop Table " + TABLE_AUTHORS;
					String alter_author_table = "Alter table author_copy RENAME TO "
							+ TABLE_AUTHORS;

					db.execSQL(author_temp);
					db.execSQL(author_update);
					// The drop must come after the copy; in the other order the author rows would
					// be lost.
					db.execSQL(drop_author_table);
					db.execSQL(alter_author_table);

					String media_temp = "CREATE TABLE " + "media_copy" + " ("
							+ KEY_MEDIAID + " INTEGER, " + KEY_MEDIALABEL
							+ " TEXT, " + KEY_MEDIAPATH + " TEXT,"
							+ KEY_ARTICLEID + " INTEGER, " + "PRIMARY KEY ("
							+ KEY_MEDIAID + ", " + KEY_ARTICLEID + "));";
					String media_update = "INSERT INTO " + "media_copy" + " ("
							+ KEY_MEDIAID + ", " + KEY_MEDIALABEL + ", "
							+ KEY_MEDIAPATH + ", " + KEY_ARTICLEID
							+ ") select " + KEY_MEDIAID + ", " + KEY_MEDIALABEL
							+ ", " + KEY_MEDIAPATH + ", " + KEY_ARTICLEID
							+ " from " + TABLE_MEDIAS;
					String drop_media_table = "Drop Table " + TABLE_MEDIAS;
					String alter_media_table = "Alter table media_copy RENAME TO "
							+ TABLE_MEDIAS;
					db.execSQL(media_temp);
					db.execSQL(media_update);
					db.execSQL(drop_media_table);
					db.execSQL(alter_media_table);

					String article_temp = "CREATE TABLE "
							+ "article_copy"
							+ " ("
							+ KEY_ARTICLEID
							+ " INTEGER NOT NULL,"
							+ KEY_LANGUAGEID
							+ " INTEGER,"
							+ KEY_LANGUAGENAME
							+ " TEXT,"
							+ KEY_ARTICLETYPEID
							+ " INTEGER,"
							+ KEY_LABELID
							+ " INTEGER,"
							+ KEY_LABELNAME
							+ " TEXT,"
							+ KEY_SUBHEADLINE
							+ " TEXT,"
							+ KEY_MAINHEADLINE
							+ " TEXT,"
							+ KEY_INTRODUCTION
							+ " TEXT,"
							+ KEY_ARTICLEDATETIME
							+ " TEXT,"
							+ KEY_ARTICLEBODY
							+ " TEXT,"
							+ KEY_LASTEDITDATETIME
							+ " TEXT,"
							+ KEY_ISRELATIVEDATE
							+ " TEXT,"
							+ ARTICE_AUTO_ID
							+ " integer primary key AUTOINCREMENT )";
					// SELECT * copies by position, so the old table must have exactly these
					// fourteen columns in this order, or the insert fails.
					String article_update = "INSERT INTO " + "article_copy"
							+ " SELECT * FROM " + TABLE_FAVORITES_ARTICLES;
					String drop_article_table = "Drop Table "
							+ TABLE_FAVORITES_ARTICLES;
					String alter_article_table = "Alter table article_copy RENAME TO "
							+ TABLE_FAVORITES_ARTICLES;
					// SQLiteOpenHelper runs onUpgrade inside a transaction, so a failing statement
					// rolls back the whole step and leaves the stored version unchanged.
					db.execSQL(article_temp);
					db.execSQL(article_update);
					db.execSQL(drop_article_table);
					db.execSQL(alter_article_table);
					break;
				}
			}
		}
	}
}
