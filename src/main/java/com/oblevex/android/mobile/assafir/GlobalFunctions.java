/*
 * Static helpers that turn server responses into Channel, Article, Author and MediaArticle objects
 * and keep them in shared state: the lists on MyApplication (menuItems, AllChannels1,
 * AllChannels), SearchableActivity.channel, and the SQL store behind MyApplication.SQLDBC. Every
 * JSON response is read from the key "d". The channel-article parsers, setArticleBody and
 * setArticle parse that value a second time as a JSON object. The channel-article parsers look up
 * their channel with AllChannels.get(position), so that list must be filled before they run. The
 * remaining helpers convert /Date(ms)/ timestamps and digits, report device and network facts,
 * hash with MD5 and start the ad banner.
 */
package com.oblevex.android.mobile.assafir;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.oblevex.android.mobile.assafir.activities.SearchableActivity;
import com.oblevex.android.mobile.assafir.classes.Album;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Author;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.oblevex.android.mobile.assafir.classes.MediaArticle;
import com.oblevex.android.mobile.assafir.classes.MenuItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GlobalFunctions {

	/**
	 * Reads the compiled arabic_menu_list_items XML and appends one MenuItem to
	 * MyApplication.menuItems for each ID element that is followed by value and image elements.
	 * The list is never cleared here, so a second call adds every item again.
	 */
	public static void ParseMenuItems(Activity activity)
			throws XmlPullParserException, IOException {

		XmlPullParser xpp = activity.getResources().getXml(
				R.xml.arabic_menu_list_items);

		int eventType = xpp.next();

		while (eventType != XmlPullParser.END_DOCUMENT) {

			if (eventType == XmlPullParser.START_TAG) {
				// The steps below walk the events by hand. They rely on each ID being followed
				// directly by value and then image, with no other event between the tags. A
				// different element name at either step skips that ID.
				if (xpp.getName().equalsIgnoreCase("ID")) {
					eventType = xpp.next();

					final String key = xpp.getText();
					// Two next() calls step past the END_TAG of ID onto the following START_TAG.
					eventType = xpp.next();
					eventType = xpp.next();

					if (xpp.getName().equalsIgnoreCase("value")) {
						eventType = xpp.next();

						final String value = xpp.getText();
						eventType = xpp.next();
						eventType = xpp.next();
						if (xpp.getName().equalsIgnoreCase("image")) {
							eventType = xpp.next();

							final String image = xpp.getText();
							// Constructor order is key, value, image, matching the ID, value and
							// image element texts.
							final MenuItem item = new MenuItem(key, value,
									image);
							MyApplication.menuItems.add(item);
						}
					}
				}

			}
			// Advances past whatever event the branch stopped on; after a full item that is the
			// image text, so the loop next sees its end tag.
			eventType = xpp.next();
		}

	}

	/**
	 * Maps a menu ID to a drawable, ignoring case; any other ID keeps R.drawable.safir. For
	 * example "FACEBOOK" matches "facebook" and yields R.drawable.fb.
	 */
	public static int getImageMenuItem(MenuItem item) {
		int image = R.drawable.safir;
		if (item.getID().equalsIgnoreCase("settings")) {
			image = R.drawable.setting;
		} else if (item.getID().equalsIgnoreCase("favorite")) {
			image = R.drawable.favorite;
		} else if (item.getID().equalsIgnoreCase("oldNews")) {
			// keeps the default icon
		} else if (item.getID().equalsIgnoreCase("images")) {
			image = R.drawable.photo;
		} else if (item.getID().equalsIgnoreCase("Search")) {
			image = R.drawable.search;
		} else if (item.getID().equalsIgnoreCase("downloadNews")) {
			image = R.drawable.news;
		} else if (item.getID().equalsIgnoreCase("facebook")) {
			image = R.drawable.fb;
		} else if (item.getID().equalsIgnoreCase("twitter")) {
			image = R.drawable.twt;
		}
		return image;
	}

	/**
	 * Returns true only when an active network exists and reports connected; a network that is
	 * still connecting gives false.
	 */
	public static boolean isNetworkAvailable(Context activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// if no network is available networkInfo will be null
		// otherwise check if we are connected
		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces the channel list from the server response. It writes to both
	 * MyApplication.AllChannels1 and the SQL store, then marks the first channel load done. The
	 * store is rewritten in one transaction, so a response that fails part way keeps the stored
	 * channels, which are then loaded instead.
	 */
	public static void setAllChannelsJsonParser(String JsonString,
			Context context) throws JSONException,
			UnsupportedEncodingException {

		// Must be paired with exactly one endTransaction. The catch returns after its own call, so
		// the call after the try runs only on success.
		MyApplication.SQLDBC.beginTransaction();
		try {
			// The Latin-1-to-UTF-8 conversion here feeds only the log; the JSON below is parsed
			// from the original string.
			Log.i("JsonString", new String(JsonString.getBytes("ISO-8859-1"),
					"utf-8"));

			JSONObject object = new JSONObject(JsonString);
			final JSONArray jarray = object.getJSONArray("d");
			Log.i("jasonArray",
					new String(jarray.toString().getBytes("ISO-8859-1"),
							"utf-8"));
			Log.i("jarray.length", jarray.length() + " ");
			// Old channels are deleted and the list replaced only when the array has entries. An
			// empty "d" array keeps both, yet still clears FirstTimeChannel below.
			if (jarray.length() > 0) {

				MyApplication.SQLDBC.deleteChannels();
				MyApplication.AllChannels1 = new ArrayList<Channel>();
			}
			for (int i = 0; i < jarray.length(); i++) {
				Log.i("parserIndex", i + " ");
				final JSONObject json_data = jarray.getJSONObject(i);
				final Channel C = new Channel();
				C.setChannelID(json_data.getInt("ChannelID"));
				// Checked against the fresh list, so a ChannelID repeated in the response keeps
				// only its first occurrence; later copies are neither parsed nor stored.
				if (!GlobalFunctions.ExisteChannel(C.getChannelID(),
						MyApplication.AllChannels1)) {

					C.setChannelName(json_data.getString("ChannelName"));
					C.setLanguageName(json_data.getString("LanguageName"));

					C.setLanguageID(json_data.getInt("LanguageID"));
					C.setSortOrderID(json_data.getInt("SortOrder"));
					C.setDirectLink(json_data.getString("DirectLink"));
					// With org.json, getString on a JSON null returns the text "null", hence the
					// string test; a missing key throws instead and sends control to the catch.
					final String isNull = json_data.getString("SubChannel");
					Log.i("parserIndex", i + " ");
					Log.i("channelParsed", C.getChannelName());
					if (isNull != null && !isNull.equalsIgnoreCase("null")) {

						final JSONArray Sub_Json_Data = json_data
								.getJSONArray("SubChannel");

						for (int j = 0; j < Sub_Json_Data.length(); j++) {

							final JSONObject json__data = Sub_Json_Data
									.getJSONObject(j);

							final Channel SubC = new Channel();

							SubC.setChannelID(json__data.getInt("ChannelID"));
							SubC.setChannelName(json__data
									.getString("ChannelName"));
							SubC.setLanguageName(json__data
									.getString("LanguageName"));

							SubC.setLanguageID(json__data.getInt("LanguageID"));
							SubC.setSortOrderID(json__data.getInt("SortOrder"));
							SubC.setDirectLink(json__data
									.getString("DirectLink"));
							// Subchannels are stored as their own rows, flagged and pointing at
							// C's ID, and are inserted before their parent row.
							SubC.setIsSubChannel(true);
							SubC.setParentID(C.getChannelID());
							C.addSubChannel(SubC);
							MyApplication.SQLDBC.insertChannel(SubC);
							Log.i("subchannelParsed", SubC.getChannelName());
						}
					}
					C.setIsSubChannel(false);
					// The parent is added to the list only after all of its subchannels were
					// attached.
					MyApplication.AllChannels1.add(C);
					MyApplication.SQLDBC.insertChannel(C);

				}
			}

			// Reached only if every entry parsed, so a failed parse leaves FirstTimeChannel as it
			// was.
			final SharedPreferences settings = context.getSharedPreferences(
					"settings", Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("FirstTimeChannel", false);
			editor.commit();
		} catch (final Exception e) {
			MyApplication.SQLDBC.endTransaction(false);
			MyApplication.AllChannels1 = MyApplication.SQLDBC
					.getChannelsWithSub();
			return;
		}
		MyApplication.SQLDBC.endTransaction(true);

	}

	/**
	 * Linear scan by ID that stops at the first match; an empty list gives false. It runs once per
	 * parsed article, so cost grows with the channel's list.
	 */
	public static boolean existArticle(int Id, ArrayList<Article> articles) {

		boolean result = false;
		for (final Article article : articles) {
			if (article.getArticleID() == Id) {
				result = true;
				break;
			}
		}

		return result;
	}

	/**
	 * Parses one page of a channel's articles and appends the new ones to
	 * AllChannels.get(position) and to the store, without clearing either first. Returns -2 when
	 * the response is not JSON. Otherwise it returns the size of the "Articels" array, which
	 * counts articles skipped as duplicates.
	 */
	public static int setAllAticleForChannelJsonParserAll(String JsonString,
			int position, Context context) throws JSONException,
			UnsupportedEncodingException {

		JSONObject object;
		int numberOfArticles = -2;

		try {
			object = new JSONObject(JsonString);
		} catch (final Exception e) {
			return numberOfArticles;
		}
		// "d" holds a JSON object serialised as a string, so it is parsed a second time.
		final String jsonData = object.getString("d");
		final JSONObject json = new JSONObject(jsonData);

		// LastUpdate is stored before any article is read, so it changes even if a later entry
		// throws.
		MyApplication.AllChannels.get(position).setLastUpdate(
				json.getString("LastUpdate"));
		// The value is dropped, but getString throws JSONException if PageSize is missing, so the
		// key is required.
		json.getString("PageSize");
		final JSONArray jarray = json.getJSONArray("Articels");
		numberOfArticles = jarray.length();
		for (int i = 0; i < jarray.length(); i++) {
			final JSONObject json_data = jarray.getJSONObject(i);
			final Article article = new Article();

			article.setArticleID(json_data.getInt("ArticleID"));

			// IDs already in the channel's list are skipped entirely; they are neither updated nor
			// stored again.
			if (!GlobalFunctions.existArticle(article.getArticleID(),
					MyApplication.AllChannels.get(position).getArticles())) {
				article.setLanguageID(json_data.getInt("LanguageID"));
				// Each character is taken as one Latin-1 byte and the bytes are decoded as UTF-8.
				// Text whose UTF-8 bytes arrived one char per byte becomes real characters again:
				// two chars that hold the two bytes of one UTF-8 sequence become one character.
				// Chars above 0xFF cannot be encoded and turn into '?'.
				article.setLanguageName(new String(json_data.getString(
						"LanguageName").getBytes("ISO-8859-1"), "UTF-8"));
				article.setArticleTypeID(json_data.getInt("ArticleTypeID"));
				article.setLabelID(json_data.getInt("LabelID"));
				article.setLabelName(new String(json_data
						.getString("LabelName").getBytes("ISO-8859-1"),
						"UTF-8"));
				// Html.fromHtml runs after the re-decoding, stripping tags and resolving entities,
				// so the headline and body are kept as plain text.
				article.setSubHeadline(Html
						.fromHtml(
								new String(json_data
										.getString("SubHeadline")
										.getBytes("ISO-8859-1"), "UTF-8"))
						.toString());
				article.setMainHeadline(Html
						.fromHtml(
								new String(json_data
										.getString("MainHeadline")
										.getBytes("ISO-8859-1"), "UTF-8"))
						.toString());
				article.setIntroduction(Html
						.fromHtml(
								new String(json_data
										.getString("Introduction").getBytes(
												"ISO-8859-1"), "UTF-8"))
						.toString());
				article.setArticleBody(Html
						.fromHtml(
								new String(json_data
										.getString("ArticleBody").getBytes(
												"ISO-8859-1"), "UTF-8"))
						.toString());
				article.setArticleDateTime(new String(json_data.getString(
						"ArticleDateTime").getBytes("ISO-8859-1"), "UTF-8"));

				article.setLastEditDateTime(new String(json_data.getString(
						"LastEditDateTime").getBytes("ISO-8859-1"), "UTF-8"));
				article.setIsRelativeDate(new String(json_data.getString(
						"IsRelativeDate").getBytes("ISO-8859-1"), "UTF-8"));

				// ArticleAuthor may be JSON null. Otherwise it must be an array, and each entry
				// becomes an Author appended to the article in order.
				String isNull = json_data.getString("ArticleAuthor");
				if (isNull != null && !isNull.equalsIgnoreCase("null")) {

					final JSONArray Sub_Json_Data = json_data
							.getJSONArray("ArticleAuthor");

					for (int j = 0; j < Sub_Json_Data.length(); j++) {

						final JSONObject json__data = Sub_Json_Data
								.getJSONObject(j);

						final Author author = new Author();

						author.setAuthorID(json__data.getInt("AuthorID"));
						author.setAuthorName(new String(json__data.getString(
								"AuthorName").getBytes("ISO-8859-1"), "UTF-8"));

						article.getAuthors().add(author);
					}
				}

				// Same null test for ArticleMedia; each entry becomes a MediaArticle added through
				// addMedia.
				isNull = json_data.getString("ArticleMedia");
				if (isNull != null && !isNull.equalsIgnoreCase("null")) {

					final JSONArray Sub_Json_Data = json_data
							.getJSONArray("ArticleMedia");

					for (int j = 0; j < Sub_Json_Data.length(); j++) {

						final JSONObject json__data = Sub_Json_Data
								.getJSONObject(j);

						final MediaArticle media = new MediaArticle();

						media.setMediaID(json__data.getInt("MediaID"));
						media.setMediaLabel(new String(json__data.getString(
								"MediaLabel").getBytes("ISO-8859-1"), "UTF-8"));

						media.setMediaPath(new String(json__data
								.getString("MediaPath").getBytes("ISO-8859-1"),
								"UTF-8"));

						article.addMedia(media);
					}

				}
				// The channel ID comes from the list entry, not the JSON, so position must point
				// at the channel that was requested.
				article.setChannelID(MyApplication.AllChannels.get(position)
						.getChannelID());
				MyApplication.AllChannels.get(position).addArticle(article);
				MyApplication.SQLDBC.insertArticle(article);
			}
		}
		return numberOfArticles;

	}

	/**
	 * Same steps and return values as setAllAticleForChannelJsonParserAll. It returns -2 on input
	 * that is not JSON, and otherwise appends to AllChannels.get(position) and the store without
	 * clearing.
	 */
	public static int setAllAticleForChannelJsonParserSub(String JsonString,
			int position, Context context) throws JSONException,
			UnsupportedEncodingException {

		JSONObject object;
		int numberOfArticles = -2;

		try {
			object = new JSONObject(JsonString);
		} catch (final Exception e) {
			return numberOfArticles;
		}
		final String jsonData = object.getString("d");
		final JSONObject json = new JSONObject(jsonData);

		MyApplication.AllChannels.get(position).setLastUpdate(
				json.getString("LastUpdate"));
		json.getString("PageSize");
		final JSONArray jarray = json.getJSONArray("Articels");
		numberOfArticles = jarray.length();
		for (int i = 0; i < jarray.length(); i++) {
			final JSONObject json_data = jarray.getJSONObject(i);
			final Article article = new Article();

			article.setArticleID(json_data.getInt("ArticleID"));

			if (!GlobalFunctions.existArticle(article.getArticleID(),
					MyApplication.AllChannels.get(position).getArticles())) {
				article.setLanguageID(json_data.getInt("LanguageID"));
				article.setLanguageName(new String(json_data.getString(
						"LanguageName").getBytes("ISO-8859-1"), "UTF-8"));
				article.setArticleTypeID(json_data.getInt("ArticleTypeID"));
				article.setLabelID(json_data.getInt("LabelID"));
				article.setLabelName(new String(json_data
						.getString("LabelName").getBytes("ISO-8859-1"),
						"UTF-8"));
				article.setSubHeadline(Html
						.fromHtml(
								new String(json_data
										.getString("SubHeadline")
										.getBytes("ISO-8859-1"), "UTF-8"))
						.toString());
				article.setMainHeadline(Html
						.fromHtml(
								new String(json_data
										.getString("MainHeadline")
										.getBytes("ISO-8859-1"), "UTF-8"))
						.toString());
				article.setIntroduction(Html
						.fromHtml(
								new String(json_data
										.getString("Introduction").getBytes(
												"ISO-8859-1"), "UTF-8"))
						.toString());
				article.setArticleBody(Html
						.fromHtml(
								new String(json_data
										.getString("ArticleBody").getBytes(
												"ISO-8859-1"), "UTF-8"))
						.toString());
				article.setArticleDateTime(new String(json_data.getString(
						"ArticleDateTime").getBytes("ISO-8859-1"), "UTF-8"));

				article.setLastEditDateTime(new String(json_data.getString(
						"LastEditDateTime").getBytes("ISO-8859-1"), "UTF-8"));
				article.setIsRelativeDate(new String(json_data.getString(
						"IsRelativeDate").getBytes("ISO-8859-1"), "UTF-8"));

				String isNull = json_data.getString("ArticleAuthor");
				if (isNull != null && !isNull.equalsIgnoreCase("null")) {

					final JSONArray Sub_Json_Data = json_data
							.getJSONArray("ArticleAuthor");

					for (int j = 0; j < Sub_Json_Data.length(); j++) {

						final JSONObject json__data = Sub_Json_Data
								.getJSONObject(j);

						final Author author = new Author();

						author.setAuthorID(json__data.getInt("AuthorID"));
						author.setAuthorName(new String(json__data.getString(
								"AuthorName").getBytes("ISO-8859-1"), "UTF-8"));

						article.getAuthors().add(author);
					}
				}

				isNull = json_data.getString("ArticleMedia");
				if (isNull != null && !isNull.equalsIgnoreCase("null")) {

					final JSONArray Sub_Json_Data = json_data
							.getJSONArray("ArticleMedia");

					for (int j = 0; j < Sub_Json_Data.length(); j++) {

						final JSONObject json__data = Sub_Json_Data
								.getJSONObject(j);

						final MediaArticle media = new MediaArticle();

						media.setMediaID(json__data.getInt("MediaID"));
						media.setMediaLabel(new String(json__data.getString(
								"MediaLabel").getBytes("ISO-8859-1"), "UTF-8"));

						media.setMediaPath(new String(json__data
								.getString("MediaPath").getBytes("ISO-8859-1"),
								"UTF-8"));

						article.addMedia(media);
					}

				}
				article.setChannelID(MyApplication.AllChannels.get(position)
						.getChannelID());
				MyApplication.AllChannels.get(position).addArticle(article);
				MyApplication.SQLDBC.insertArticle(article);
			}
		}
		return numberOfArticles;

	}

	/**
	 * Parses a page of a channel's articles. A first page (hasLoadMore false) with at least one
	 * article replaces the channel's stored and in-memory articles; later pages append. Returns 0
	 * on input that is not JSON, otherwise the server's TotalRows rather than the page size.
	 */
	public static int setAllAticleForChannelJsonParser(String JsonString,
			int position, Context context, boolean hasLoadMore)
			throws JSONException, UnsupportedEncodingException {

		JSONObject object;

		try {
			object = new JSONObject(JsonString);
		} catch (final Exception e) {

			return 0;
		}

		final String jsonData = object.getString("d");
		final JSONObject json = new JSONObject(jsonData);

		final String oldLastUpdate = MyApplication.AllChannels.get(position)
				.getLastUpdate();
		final String newLastUpdate = json.getString("LastUpdate");

		// setUpdate(true) when there was no earlier LastUpdate or it is unchanged, and false only
		// when an earlier value exists and differs. For example an old value "" gives true, and
		// old "A" with new "B" gives false.
		if (oldLastUpdate.equals("") || oldLastUpdate.equals(newLastUpdate)) {
			MyApplication.AllChannels.get(position).setUpdate(true);
		} else {
			MyApplication.AllChannels.get(position).setUpdate(false);
		}

		MyApplication.AllChannels.get(position).setLastUpdate(newLastUpdate);
		// The parsed value is dropped, but a missing or non-numeric PageSize still throws.
		Integer.parseInt(json.getString("PageSize"));
		final int numberOfArticles = Integer.parseInt(json
				.getString("TotalRows"));
		final JSONArray jarray = json.getJSONArray("Articels");
		// An empty page leaves the existing articles in place, even on a first load.
		if (jarray.length() > 0 && !hasLoadMore) {
			MyApplication.SQLDBC.deleteNewsOfChannel(MyApplication.AllChannels
					.get(position).getChannelID());
			MyApplication.AllChannels.get(position).setArticles(
					new ArrayList<Article>());
		}
		for (int i = 0; i < jarray.length(); i++) {
			final JSONObject json_data = jarray.getJSONObject(i);
			final Article article = new Article();

			article.setArticleID(json_data.getInt("ArticleID"));

			// After a replace the list starts empty, so this skips IDs repeated within the page
			// or, when loading more, IDs already loaded.
			final boolean articleExist = existArticle(article.getArticleID(),
					MyApplication.AllChannels.get(position).getArticles());

			if (!articleExist) {
				// Text fields are stored as received, without the Latin-1 re-decoding used by the
				// ...All and ...Sub parsers. Only the body goes through Html.fromHtml, and the
				// introduction is trimmed.
				article.setLanguageID(json_data.getInt("LanguageID"));
				article.setLanguageName(json_data.getString("LanguageName"));
				article.setArticleTypeID(json_data.getInt("ArticleTypeID"));
				article.setLabelID(json_data.getInt("LabelID"));
				article.setLabelName(json_data.getString("LabelName"));
				article.setSubHeadline(json_data.getString("SubHeadline"));
				article.setMainHeadline(json_data.getString("MainHeadline"));
				article.setIntroduction(json_data.getString("Introduction")
						.trim());
				article.setArticleBody(Html
						.fromHtml(json_data.getString("ArticleBody")).toString());
				article.setArticleDateTime(json_data
						.getString("ArticleDateTime"));

				article.setLastEditDateTime(json_data
						.getString("LastEditDateTime"));
				article.setIsRelativeDate(json_data
						.getString("IsRelativeDate"));

				String isNull = json_data.getString("ArticleAuthor");
				if (isNull != null && !isNull.equalsIgnoreCase("null")) {

					final JSONArray Sub_Json_Data = json_data
							.getJSONArray("ArticleAuthor");

					for (int j = 0; j < Sub_Json_Data.length(); j++) {

						final JSONObject json__data = Sub_Json_Data
								.getJSONObject(j);

						final Author author = new Author();

						author.setAuthorID(json__data.getInt("AuthorID"));
						author.setAuthorName(json__data
								.getString("AuthorName"));

						article.getAuthors().add(author);
					}
				}

				isNull = json_data.getString("ArticleMedia");
				if (isNull != null && !isNull.equalsIgnoreCase("null")) {

					final JSONArray Sub_Json_Data = json_data
							.getJSONArray("ArticleMedia");

					for (int j = 0; j < Sub_Json_Data.length(); j++) {

						final JSONObject json__data = Sub_Json_Data
								.getJSONObject(j);

						final MediaArticle media = new MediaArticle();

						media.setMediaID(json__data.getInt("MediaID"));
						media.setMediaLabel(json__data.getString("MediaLabel"));
						media.setMediaPath(json__data.getString("MediaPath"));

						article.addMedia(media);
					}

				}
				article.setChannelID(MyApplication.AllChannels.get(position)
						.getChannelID());
				MyApplication.AllChannels.get(position).addArticle(article);
				// insertArticle's return value is logged together with the headline.
				final long mm = MyApplication.SQLDBC.insertArticle(article);
				Log.d("article inserted", article.getMainHeadline() + " " + mm);

			}
		}

		MyApplication.SQLDBC.getArticlesForChannel(MyApplication.AllChannels
				.get(position).getChannelID());
		return numberOfArticles;

	}

	/**
	 * Parses search results into SearchableActivity.channel only; nothing goes to the SQL store. A
	 * first page with results replaces the list, while a load-more call appends. Returns the array
	 * length, and malformed input throws JSONException instead of returning a code.
	 */
	public static int setAllArticleInSearchJsonParser(String JsonString,
			boolean hasLoadmore) throws JSONException,
			UnsupportedEncodingException {

		final JSONObject object = new JSONObject(JsonString);
		final JSONArray jarray = object.getJSONArray("d");
		final int numberOfArticles = jarray.length();
		if (jarray.length() > 0 && !hasLoadmore) {
			SearchableActivity.channel.setArticles(new ArrayList<Article>());
		}
		for (int i = 0; i < jarray.length(); i++) {
			final JSONObject json_data = jarray.getJSONObject(i);
			final Article article = new Article();

			// No duplicate check here: an ID returned twice is added twice.
			article.setArticleID(json_data.getInt("ArticleID"));
			article.setLanguageID(json_data.getInt("LanguageID"));
			article.setLanguageName(json_data.getString("LanguageName"));
			article.setArticleTypeID(json_data.getInt("ArticleTypeID"));
			article.setLabelID(json_data.getInt("LabelID"));
			article.setLabelName(json_data.getString("LabelName"));
			article.setSubHeadline(json_data.getString("SubHeadline"));
			article.setMainHeadline(json_data.getString("MainHeadline"));
			article.setIntroduction(json_data.getString("Introduction").trim());
			article.setArticleBody(Html.fromHtml(
					json_data.getString("ArticleBody")).toString());
			article.setArticleDateTime(json_data.getString("ArticleDateTime"));

			article.setLastEditDateTime(json_data
					.getString("LastEditDateTime"));
			article.setIsRelativeDate(json_data.getString("IsRelativeDate"));

			String isNull = json_data.getString("ArticleAuthor");
			if (isNull != null && !isNull.equalsIgnoreCase("null")) {

				final JSONArray Sub_Json_Data = json_data
						.getJSONArray("ArticleAuthor");

				for (int j = 0; j < Sub_Json_Data.length(); j++) {

					final JSONObject json__data = Sub_Json_Data
							.getJSONObject(j);

					final Author author = new Author();

					author.setAuthorID(json__data.getInt("AuthorID"));
					author.setAuthorName(json__data.getString("AuthorName"));

					article.getAuthors().add(author);
				}
			}

			isNull = json_data.getString("ArticleMedia");
			if (isNull != null && !isNull.equalsIgnoreCase("null")) {

				final JSONArray Sub_Json_Data = json_data
						.getJSONArray("ArticleMedia");

				for (int j = 0; j < Sub_Json_Data.length(); j++) {

					final JSONObject json__data = Sub_Json_Data
							.getJSONObject(j);

					final MediaArticle media = new MediaArticle();

					media.setMediaID(json__data.getInt("MediaID"));
					media.setMediaLabel(json__data.getString("MediaLabel"));
					media.setMediaPath(json__data.getString("MediaPath"));

					article.addMedia(media);
				}

			}
			SearchableActivity.channel.addArticle(article);

		}
		return numberOfArticles;

	}

	/**
	 * Finds an article by ID in AllChannels and returns the first match in list order, or null. A
	 * channel with subchannels is searched only through its subchannels' article lists, not its
	 * own list; otherwise its own list is searched.
	 */
	public static Article getArticleFromData(int ID) {
		for (final Channel channel : MyApplication.AllChannels) {
			if (channel.getSubChannels().isEmpty()
					|| channel.getSubChannels() == null) {
				for (final Article article : channel.getArticles()) {
					if (article.getArticleID() == ID) {
						return article;
					}
				}
			} else {
				for (final Channel subchannel : channel.getSubChannels()) {

					for (final Article article : subchannel.getArticles()) {
						if (article.getArticleID() == ID) {
							return article;
						}
					}

				}
			}
		}
		return null;
	}

	/**
	 * Requires LastUpdate to be present and re-decodes ArticleBody from Latin-1 bytes to UTF-8. It
	 * then marks the body downloaded and updates the article's row. The passed article is changed
	 * in place, and the body is also returned.
	 */
	public static String setArticleBody(String JsonString, Article article,
			Context context) throws JSONException, UnsupportedEncodingException {

		final JSONObject object = new JSONObject(JsonString);

		final String jsonData = object.getString("d");
		final JSONObject json = new JSONObject(jsonData);

		json.getString("LastUpdate");

		final String articlebody = new String(json.getString("ArticleBody")
				.getBytes("ISO-8859-1"), "UTF-8");

		article.setArticleBody(articlebody);
		article.setIsBodyDownloaded(true);
		MyApplication.SQLDBC.update(article);
		return articlebody;
	}

	/**
	 * Returns the "d" value as text; org.json's getString turns a number into its string form.
	 */
	public static String setVersionCode(String JsonString, Context context)
			throws JSONException, UnsupportedEncodingException {
		final JSONObject object = new JSONObject(JsonString);

		final String versionCode = object.getString("d");

		return versionCode;
	}

	/**
	 * Builds a full Article from one article response and upserts it, updating when SQLDBC reports
	 * it exists and inserting otherwise. The body is stored as received, without HTML stripping.
	 */
	public static Article setArticle(String JsonString, Context context,
			String oldLastUpdateDate) throws JSONException,
			UnsupportedEncodingException {
		final JSONObject object = new JSONObject(JsonString);
		final Article article = new Article();
		final String jsonData = object.getString("d");
		final JSONObject json = new JSONObject(jsonData);
		String oldDate = "";
		final String lastUpdate = json.getString("LastUpdate");
		try {
			// oldLastUpdateDate is expected in /Date(ms)/ form; if the conversion throws, oldDate
			// stays "".
			oldDate = GlobalFunctions.getStringDateFromJason(oldLastUpdateDate);
		} catch (final Exception e) {
		}

		// updateImage is false when there was no earlier date, or when the formatted old date
		// equals the new LastUpdate text exactly; any other case gives true. The comparison is
		// between getStringDateFromJason's "d/M/yyyy HH:mm:ss a" output and the raw server string,
		// so they match only if the server uses that same form.
		if (oldLastUpdateDate.equals("") || oldDate.equals(lastUpdate)) {
			article.setUpdateImage(false);
		} else {
			article.setUpdateImage(true);
		}
		article.setArticleID(json.getInt("ArticleID"));
		article.setLanguageID(json.getInt("LanguageID"));
		article.setLanguageName(json.getString("LanguageName"));
		article.setArticleTypeID(json.getInt("ArticleTypeID"));
		article.setLabelID(json.getInt("LabelID"));
		article.setLabelName(json.getString("LabelName"));
		article.setSubHeadline(json.getString("SubHeadline"));
		article.setMainHeadline(json.getString("MainHeadline"));
		article.setIntroduction(json.getString("Introduction").trim());
		article.setArticleBody(json.getString("ArticleBody"));
		article.setArticleDateTime(json.getString("ArticleDateTime"));

		article.setLastEditDateTime(json.getString("LastEditDateTime"));
		article.setIsRelativeDate(json.getString("IsRelativeDate"));

		String isNull = json.getString("ArticleAuthor");
		if (isNull != null && !isNull.equalsIgnoreCase("null")) {

			final JSONArray Sub_Json_Data = json
					.getJSONArray("ArticleAuthor");

			for (int j = 0; j < Sub_Json_Data.length(); j++) {

				final JSONObject json__data = Sub_Json_Data
						.getJSONObject(j);

				final Author author = new Author();

				author.setAuthorID(json__data.getInt("AuthorID"));
				author.setAuthorName(json__data.getString("AuthorName"));

				article.getAuthors().add(author);
			}
		}

		isNull = json.getString("ArticleMedia");
		if (isNull != null && !isNull.equalsIgnoreCase("null")) {

			final JSONArray Sub_Json_Data = json
					.getJSONArray("ArticleMedia");

			for (int j = 0; j < Sub_Json_Data.length(); j++) {

				final JSONObject json__data = Sub_Json_Data
						.getJSONObject(j);

				final MediaArticle media = new MediaArticle();

				media.setMediaID(json__data.getInt("MediaID"));
				media.setMediaLabel(json__data.getString("MediaLabel"));
				media.setMediaPath(json__data.getString("MediaPath"));
				article.addMedia(media);
			}
		}
		
		
		// Set before the upsert so the stored row records the body as present.
		article.setIsBodyDownloaded(true);

		if (MyApplication.SQLDBC.ExistArticle(article)) {
			MyApplication.SQLDBC.update(article);
		} else {
			MyApplication.SQLDBC.insertArticle(article);
		}

		return article;
	}

	/**
	 * Appends each media entry of the "d" array to the album, re-decoding label and path from
	 * Latin-1 bytes to UTF-8; media already in the album are kept.
	 */
	public static void setAlbumMedia(String JsonString, Album album)
			throws JSONException, UnsupportedEncodingException {

		final JSONObject object = new JSONObject(JsonString);
		final JSONArray jarray = object.getJSONArray("d");
		for (int i = 0; i < jarray.length(); i++) {
			final JSONObject json_data = jarray.getJSONObject(i);
			final MediaArticle meArticle = new MediaArticle();
			meArticle.setMediaID(json_data.getInt("MediaID"));

			meArticle.setMediaLabel(new String(json_data
					.getString("MediaLabel").getBytes("ISO-8859-1"), "UTF-8"));
			meArticle.setMediaPath(new String(json_data
					.getString("MediaPath").getBytes("ISO-8859-1"), "UTF-8"));
			album.addNewMedia(meArticle);

		}

	}

	@SuppressLint("SimpleDateFormat")
	public static String convertDateFromJsonToAndroid(String date)
			throws Exception {

		// Strips a leading "/Date(" and keeps everything before the first ')', so
		// "/Date(86400000)/" gives "86400000". A zone suffix such as "+0200" stays in the text and
		// makes parseLong throw, and a string without ')' makes substring throw.
		String date1 = date.replaceAll("^/Date\\(", "");
		date1 = date1.substring(0, date1.indexOf(')'));

		final Date createdOn = new Date(Long.parseLong(date1));
		// Formats in the device's default time zone.
		final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

		final String formattedDate = sdf.format(createdOn);

		return formattedDate;
	}

	/**
	 * Same extraction as convertDateFromJsonToAndroid, formatted with a 24-hour time.
	 */
	public static String convertDateFromJasponToDateTime(String dateString)
			throws Exception {

		String date1 = dateString.replaceAll("^/Date\\(", "");
		date1 = date1.substring(0, date1.indexOf(')'));
		final Date date = new Date(Long.parseLong(date1));
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd-MM-yyyy HH:mm:ss");
		final String dateText = simpleDateFormat.format(date);

		return dateText;
	}

	/**
	 * Returns the epoch milliseconds from a /Date(ms)/ string, with the same failure cases as the
	 * formatters above.
	 */
	public static Long convertDateFromJsonToLong(String date) throws Exception {
		final String date1 = date.replaceAll("^/Date\\(", "");
		return Long.parseLong(date1.substring(0, date1.indexOf(')')));
	}

	/**
	 * Formats epoch milliseconds as day-month-year in the default zone; a null argument fails on
	 * unboxing.
	 */
	public static String convertDateFromLongToDate(Long dateLong)
			throws Exception {
		final Date date = new Date(dateLong);
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"dd-MM-yyyy");
		final String dateText = simpleDateFormat.format(date);

		return dateText;
	}

	/**
	 * Removes "/Date(" and ")/" anywhere in the string, after which Long.valueOf needs only
	 * digits; "/Date(1000)/" leaves 1000. The pattern pairs 24-hour HH with an AM/PM marker, so an
	 * afternoon time prints as "14:05:00 PM".
	 */
	public static String getStringDateFromJason(String jasonDate) {

		final String ackwardRipOff = jasonDate.replace("/Date(", "").replace(
				")/", "");
		final Long timeInMillis = Long.valueOf(ackwardRipOff);
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"d/M/yyyy HH:mm:ss a");
		final String dateText = simpleDateFormat.format(new Date(timeInMillis));
		return dateText;
	}

	/**
	 * Linear scan by ChannelID that stops at the first match; an empty list gives false.
	 */
	public static boolean ExisteChannel(int ChannelID,
			ArrayList<Channel> channels) {

		boolean result = false;
		for (final Channel channel : channels) {
			if (channel.getChannelID() == ChannelID) {
				result = true;
				break;
			}
		}

		return result;
	}

	// /// utility device methodes

	/** Returns the Android release version */
	public static String getMyDeviceOsVersion() {
		return android.os.Build.VERSION.RELEASE;

	}

	/**
	 * If the model already begins with the manufacturer (case-sensitive), only the capitalised
	 * model is returned; otherwise the result is the capitalised manufacturer, a space, then the
	 * model.
	 */
	public static String getDeviceName() {
		final String manufacturer = android.os.Build.MANUFACTURER;
		final String model = android.os.Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Build.VERSION.CODENAME is "REL" on release builds rather than a release name.
	 */
	public static String getOsName() {
		return android.os.Build.VERSION.CODENAME;

	}

	/*
	 * returns the device IMEI
	 */

	public static String getDeviceIMEI(Context context) {
		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony.
		final TelephonyManager tlMngr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String IMEI = tlMngr.getDeviceId();
		return IMEI;

	}

	/**
	 * Read through the context's content resolver.
	 */
	public static String getAndroidID(Context context) {

		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);

	}

	// ////////////////////

	/* check if the app runing on tablet */

	public static boolean isTablet(Context context) {
		// Large or x-large counts as a tablet.
		final boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		// Both checks mask screenLayout with SCREENLAYOUT_SIZE_MASK; small and normal sizes return
		// false.
		final boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	// //////////////

	private static String capitalize(String s) {
		// null or empty becomes "" instead of throwing.
		if (s == null || s.length() == 0) {
			return "";
		}
		final char first = s.charAt(0);
		// Only the first char changes: "samsung" becomes "Samsung", and a string already starting
		// upper case is returned as is.
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	public static String getMD5(String input) {

		try {
			final MessageDigest messageDigest = MessageDigest
					.getInstance("MD5");
			// Hashes the bytes in the platform default charset, so the digest of non-ASCII input
			// depends on that charset.
			final byte[] digest = messageDigest.digest(input.getBytes());
			// Signum 1 reads the digest as a positive number. toString(16) drops leading zero
			// digits, which the loop adds back to reach 32 chars.
			final BigInteger number = new BigInteger(1, digest);
			String hashtext = number.toString(16);
			// zero pad to the full 32 chars
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
			}
			return hashtext;
		} catch (final NoSuchAlgorithmException e) {
		}

		// Reached only when the MD5 algorithm is unavailable.
		return null;

	}

	/**
	 * Parses "yyyy-MM-dd" as midnight in the default zone and returns true once the current time
	 * is past it, so today's date already gives true. Text that does not parse gives false.
	 */
	public static boolean compareDate(String date) {
		boolean result = false;
		try {
			final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			final Date strDate = sdf.parse(date);

			if (System.currentTimeMillis() > strDate.getTime()) {
				result = true;
			}
		} catch (final ParseException e1) {

		}
		return result;
	}

	public static final boolean isValidEmail(CharSequence target) {
		// Null or empty fails before the pattern runs.
		return !TextUtils.isEmpty(target)
				&& android.util.Patterns.EMAIL_ADDRESS.matcher(target)
						.matches();
	}

	/**
	 * Returns a new list holding the same Channel objects whose article lists are non-empty, in
	 * input order.
	 */
	public static ArrayList<Channel> getAllValidChannel(
			ArrayList<Channel> channels) {
		final ArrayList<Channel> channelWithArticles = new ArrayList<Channel>();
		for (final Channel channel : channels) {
			if (!channel.getArticles().isEmpty()
					&& channel.getArticles() != null) {
				channelWithArticles.add(channel);
			}
		}

		return channelWithArticles;

	}

	public static String convertNumberFromEngToAr(String strEngNum) {

		// Arabic-Indic digits zero to nine, indexed by the ASCII digit's value.
		final char[] numbers = new char[] { '\u0660', '\u0661', '\u0662',
				'\u0663', '\u0664', '\u0665', '\u0666', '\u0667', '\u0668',
				'\u0669' };
		final StringBuilder builder = new StringBuilder();
		for (int i = 0; i < strEngNum.length(); i++) {
			final char c = strEngNum.charAt(i);
			// only ASCII digits map onto the table
			if (c >= '0' && c <= '9') {
				builder.append(numbers[c - '0']);
			} else {
				builder.append(c);
			}
		}
		return builder.toString();

	}

	public static long getDiffrenceBetweenTwoDatesHours(long CurrentDate,
			long GivenDate) {
		// The difference is truncated toward zero, so 5,399,999 ms gives 1 hour. It is negative
		// when GivenDate is later.
		return TimeUnit.MILLISECONDS.toHours((CurrentDate - GivenDate));

	}

	public static long getDiffrenceBetweenTwoDatesMinutes(long CurrentDate,
			long GivenDate) {

		// Truncated the same way: 119,999 ms gives 1 minute.
		return TimeUnit.MILLISECONDS.toMinutes((CurrentDate - GivenDate));

	}

	public static String convertDateFromEngToArWithAuthor(String date) {

		// Splits on '-' and rebuilds parts 0, 1 and 2 in the same order, so "a-b-c" returns
		// "a-b-c". Extra parts are dropped, and fewer than three throw
		// ArrayIndexOutOfBoundsException.
		final String[] SplitDate = date.split("-");

		final String days = SplitDate[0];
		final String months = SplitDate[1];
		final String Years = SplitDate[2];
		return days + "-" + months + "-" + Years;
	}

	public static String convertDateFromEngToArWithoutAuthor(String date) {

		final String[] SplitDate = date.split("-");

		final String days = SplitDate[0];
		final String months = SplitDate[1];
		final String Years = SplitDate[2];
		// Reverses the three parts, so "dd-MM-yyyy" text becomes "yyyy-MM-dd"; it has the same
		// limits on part count.
		return Years + "-" + months + "-" + days;

	}

	/**
	 * Must run after the activity's layout holding R.id.adView has been set, or findViewById
	 * returns null. Starts loading a default ad request and returns the view.
	 */
	public static AdView initializeAdBanner(Activity activity) {
		AdView mAdView = (AdView) activity.findViewById(R.id.adView);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				final String errorReason = "onAdFailedToLoad: "
						+ getErrorReason(errorCode);

			}

			@Override
			public void onAdLeftApplication() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdLoaded() {
			}
		});

		// A plain request with no targeting options.
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		return mAdView;
	}

	/**
	 * Maps the four AdRequest error codes to short text; any other code gives "".
	 */
	private static String getErrorReason(int errorCode) {
		String errorMessage = "";
		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorMessage = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorMessage = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorMessage = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorMessage = "No fill";
			break;
		}
		return errorMessage;
	}

	/**
	 * Returns "" when the response is not JSON; otherwise returns the "d" value, and throws
	 * JSONException if that key is missing.
	 */
	public static String setSettingsTextJsonParser(Activity context,
			String JsonString) throws JSONException,
			UnsupportedEncodingException {

		JSONObject object;
		String result = "";
		try {
			object = new JSONObject(JsonString);
		} catch (final Exception e) {
			return result;
		}
		result = object.getString("d");

		return result;
	}
	/**
	 * Same contract as setSettingsTextJsonParser: "" for input that is not JSON, else the "d"
	 * value.
	 */
	public static String registerDeviceJsonParser(
			Context context, String JsonString) throws JSONException,
			UnsupportedEncodingException {

		JSONObject object;
		String result = "";
		try {
			object = new JSONObject(JsonString);
		} catch (final Exception e) {
			return result;
		}
		result = object.getString("d");
		return result;
	}

}
