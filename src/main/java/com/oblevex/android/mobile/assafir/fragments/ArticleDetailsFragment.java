/*
 * Shows one news article in a fragment. It fills the headline, subheadline, label, author and
 * date, last-update line, body text and image slider from an Article, and picks fonts by the
 * article's language. If the fragment was not opened from favorites, or the favorite has no body,
 * a background task posts the article ID to the service and rebuilds the article from the JSON
 * reply. Back on the UI thread, the task refreshes every view and writes the new article into the
 * channel list reached through static fields of ArticleDetailsActivity. For a favorite, it also
 * replaces the stored database row. The article and the favorite flag are the state shared by
 * onCreateView, the task and onSaveInstanceState.
 */
package com.oblevex.android.mobile.assafir.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.JustifiedTextView;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ServiceHandler;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.WebViewActivity;
import com.oblevex.android.mobile.assafir.adapters.ViewPagerSlidingImagesAdapter;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.oblevex.android.mobile.assafir.classes.MediaArticle;
import com.oblevex.android.mobile.assafir.sqlite.SQLiteDataBaseFavorites;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance shows one article. The view fields are looked up once in onCreateView, and
 * DownloadArticleBodyJsonAsyncTask later writes to them again from onPostExecute.
 */
public final class ArticleDetailsFragment extends Fragment {
	/**
	 * Starts as the article given to newInstance or restored from the bundle. doInBackground
	 * replaces it with the downloaded copy, so a later save keeps the fuller article.
	 */
	private Article article;

	SharedPreferences settings;
	LayoutInflater inflater;
	JustifiedTextView body;
	TextView headLine;
	TextView title;
	TextView date;
	TextView label;
	TextView labelName;
	TextView lastUpdate;
	ViewPager viewPager;
	View itemView;
	ProgressBar progressBar;

	ViewPagerSlidingImagesAdapter adapter;

	CirclePageIndicator mIndicator;

	ArrayList<Article> articles;

	LinearLayout linear;
	LinearLayout linearPager;

	public boolean first = true;

	public static int CurrentPosition = 0;
	int ItemPostion;
	/**
	 * Decides whether the body is always downloaded (false) or only when missing (true). When
	 * true, a finished download also rewrites the favorites database.
	 */
	boolean isFavorite;

	ScrollView scrollView;

	/**
	 * The article and favorite flag are set directly on the fields, not in an arguments Bundle;
	 * onSaveInstanceState keeps them for a fragment that the system recreates.
	 */
	public static ArticleDetailsFragment newInstance(Article article,
			boolean isFavorite) {

		ArticleDetailsFragment f = new ArticleDetailsFragment();

		f.article = article;
		f.isFavorite = isFavorite;

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// A fragment that the system recreates comes back through the no-argument constructor,
			// so the fields set by newInstance are lost. Without this restore, article would be
			// null, and the first getGravity call would throw into the outer catch, which finishes
			// the activity.
			if (savedInstanceState != null) {
				article = (Article) savedInstanceState.getSerializable("article");
				isFavorite = savedInstanceState.getBoolean("isFavorite");
			}
			itemView = inflater.inflate(R.layout.article_details_viewpager_item,
					container, false);
			settings = PreferenceManager.getDefaultSharedPreferences(this
					.getActivity());
			linear = (LinearLayout) itemView.findViewById(R.id.LayoutOfImageSlide);
			linearPager = (LinearLayout) itemView.findViewById(R.id.imagelistnewsItemMedia);
			viewPager = (ViewPager) itemView.findViewById(R.id.pager);
			mIndicator = (CirclePageIndicator) itemView.findViewById(R.id.indicator);
			headLine = (TextView) itemView.findViewById(R.id.sub_headline);
			title = (TextView) itemView.findViewById(R.id.detailslistnewsItem);
			date = (TextView) itemView.findViewById(R.id.datelistnewsItem);
			lastUpdate = (TextView) itemView.findViewById(R.id.lastUpdate);
			body = (JustifiedTextView) itemView
					.findViewById(R.id.newsDetailsText);
			label = (TextView) itemView.findViewById(R.id.Textlabelimage);
			labelName = (TextView) itemView.findViewById(R.id.label_name);

			// Every text view takes the article's own gravity, so the alignment of the whole page
			// follows the article rather than the layout file.
			headLine.setGravity(article.getGravity());
			title.setGravity(article.getGravity());
			date.setGravity(article.getGravity());
			lastUpdate.setGravity(article.getGravity());
			body.setGravity(article.getGravity());
			label.setGravity(article.getGravity());
			labelName.setGravity(article.getGravity());

			progressBar = (ProgressBar) itemView.findViewById(R.id.newsDetailsprogressBar);
			scrollView = (ScrollView) itemView.findViewById(R.id.ScrollViewNewsDetails);

			// Making the scroll view focusable in touch mode lets a tap on it take focus back from
			// child views through requestFocus.
			scrollView.setFocusable(true);
			scrollView.setFocusableInTouchMode(true);
			scrollView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					scrollView.requestFocus();
				}
			});

			// Arabic articles use the bold and light faces held in MyApplication. Every other
			// language shares one title face and loads tahoma from the assets for the media label
			// each time a view is created.
			if (article.getLanguageID() == Article.ARABIC) {
				title.setTypeface(MyApplication.faceBold);
				date.setTypeface(MyApplication.faceBold);
				labelName.setTypeface(MyApplication.faceBold);
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				headLine.setTypeface(MyApplication.faceLight);
			} else {

				title.setTypeface(MyApplication.faceFrenchTitle);
				date.setTypeface(MyApplication.faceFrenchTitle);
				labelName.setTypeface(MyApplication.faceFrenchTitle);
				headLine.setTypeface(MyApplication.faceFrenchTitle);
				title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				label.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/tahoma.ttf"));

			}
			body.setTypeFace("tahoma", "tahoma.ttf");
			// The default size is 15 scaled by ViewResizing and turned into a string, because the
			// preference stores its value as text. parseInt turns the stored or default value back
			// into a number, and a non-numeric stored value would throw into the outer catch.
			String defaultv = Integer.toString((int) ViewResizing.getResizedValue(15, getActivity()));
			body.setTextSize(Integer.parseInt(settings.getString(
					getResources().getString(R.string.textsize_key), defaultv)));

			ViewResizing.setListRowTextResizing(itemView, getActivity());

			// The slider area is removed when there is no media. Otherwise the pager fills the
			// screen width, and its height is 210/480 of the screen height; for example, an 800 px
			// high screen gives 800 * 210 / 480 = 350 px.
			if (article.getArticleMedia() == null
					|| article.getArticleMedia().isEmpty())
				linear.setVisibility(View.GONE);
			else {
				linearPager.setLayoutParams(new LinearLayout.LayoutParams(
						MyApplication.screenWidth, MyApplication.screenHeight * 210 / 480));
			}

			// Only a subheadline longer than one character is shown, so an empty or one-character
			// value hides the view.
			if (article.getSubHeadline().length() > 1) {
				headLine.setText(article.getSubHeadline());
				headLine.setVisibility(View.VISIBLE);
			} else
				headLine.setVisibility(View.GONE);

			headLine.setText(article.getSubHeadline());
			title.setText(article.getMainHeadline());

			if (article.getLabelName().length() > 1) {
				labelName.setText(article.getLabelName());
				labelName.setVisibility(View.VISIBLE);
			} else
				labelName.setVisibility(View.GONE);

			// The body stays hidden behind the progress bar until onPostExecute swaps them back.
			if (isFavorite == false) {// Not opened from favorites: always download the body

				progressBar.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);

				// The URL is made only from string resources. The article ID travels in the JSON
				// request body that the task builds.
				String url = getString(R.string.root_url) + getString(R.string.articleParam);// URL of
																			// getting
																			// bodyText
				new DownloadArticleBodyJsonAsyncTask(url, article)
						.execute();
			} else {

				// A null body and the literal text "null" both count as a missing body, and either
				// one triggers the same download path as a non-favorite.
				if (article.getArticleBody() == null
						|| article.getArticleBody().equals("null")) {
					progressBar.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.GONE);

					String url = getString(R.string.root_url) + getString(R.string.articleParam);// URL
																				// of
																				// getting
																				// bodyText
					new DownloadArticleBodyJsonAsyncTask(url,
							article).execute();
				} else {

					progressBar.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);

					// A favorite that already has a body is shown straight from the stored
					// article, with no request. getArticleBody also receives whether a network is
					// available.
					body.setText(article.getArticleBody(getActivity().getResources(), GlobalFunctions.isNetworkAvailable(getActivity())));
				}
			}

			// Errors in building the author and date text are caught here, so they hide only the
			// date line instead of reaching the outer catch that closes the activity.
			try {

				date.setText(article.getAuthorAndDateUIDetails());

				if (article.getAuthorAndDateUIDetails().length() < 1)
					date.setVisibility(View.GONE);
				else
					date.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				date.setText("error");
				date.setVisibility(View.GONE);

			}

			if (article.isUpdated()) {

				lastUpdate.setVisibility(View.VISIBLE);
				lastUpdate.setGravity(article.getGravity());
				try {
					lastUpdate.setText(article.getLastUpdateText());

				} catch (Exception e) {

					e.printStackTrace();
				}

			} else
				lastUpdate.setVisibility(View.GONE);

			// The label starts with the caption of the first media item. An empty caption makes it
			// INVISIBLE here, so it keeps its space in the layout.
			if (!article.getMedia().isEmpty()) {
				label.setText(article.getMedia().get(0).getMediaLabel());
				if (article.getMedia().get(0).getMediaLabel().length() == 0)
					label.setVisibility(View.INVISIBLE);
				else
					label.setVisibility(View.VISIBLE);
			}

			// Disallowing interception up the parent chain stops the enclosing ScrollView from
			// taking over drags that start on the pager. Returning false still lets the ViewPager
			// handle the swipe itself.
			viewPager.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					Log.v("", "CHILD TOUCH");

					// Disallow the touch request for parent scroll on touch of
					// child view
					v.getParent().requestDisallowInterceptTouchEvent(true);
					v.requestFocus();

					return false;
				}
			});

			mIndicator
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						public void onPageScrollStateChanged(int state) {

						}

						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {

						}

						// On each page change the label shows the caption of the media item at
						// that position. An index past the end of getMedia throws, the catch
						// swallows it, and the label stays as it was.
						public void onPageSelected(int position) {

							try {
								if (article.getMedia().get(position).getMediaLabel().length() == 0)
									label.setVisibility(View.INVISIBLE);
								else {
									label.setVisibility(View.VISIBLE);
									label.setText(article.getMedia().get(position).getMediaLabel());
								}

							} catch (Exception e) {

							}

						}
					});

			try {

				viewPager.setAdapter(adapter);
				mIndicator.setViewPager(viewPager);
			} catch (Exception e) {

			}

			// Images come from getArticleMedia, while the label captions come from getMedia; the
			// two lists are indexed by the same page position.
			ViewPagerSlidingImagesAdapter adapter = new ViewPagerSlidingImagesAdapter(
					getActivity(), article.getArticleMedia(),
					article.isUpdateImage());

			// setOnPageChangeListener holds a single listener, so this one is the one in effect
			// after onCreateView. It collapses the label with GONE when a caption is empty.
			mIndicator
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						public void onPageScrollStateChanged(int state) {

						}

						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {

						}

						public void onPageSelected(int position) {

							try {
								if (article.getMedia().get(position).getMediaLabel().length() == 0)
									label.setVisibility(View.GONE);
								else {
									label.setVisibility(View.VISIBLE);
									label.setText(article.getMedia().get(position).getMediaLabel());
								}

							} catch (Exception e) {

							}

						}
					});

			// The pager and indicator are bound to the adapter built from the article on hand.
			// onPostExecute binds a fresh adapter once the download ends.
			viewPager.setAdapter(adapter);
			mIndicator.setViewPager(viewPager);

		} catch (Exception e) {
			// Any failure while building the view closes the host activity and returns no view.
			getActivity().finish();
			return null;
		}

		return itemView;
	}

	/**
	 * Takes no parameters and always returns null. Its result travels through articlePassed and
	 * the fragment's article field, which onPostExecute reads on the UI thread.
	 */
	class DownloadArticleBodyJsonAsyncTask extends AsyncTask<String, String, String> {

		Article articlePassed;
		private String url;

		public DownloadArticleBodyJsonAsyncTask(String url, Article articlePassed) {

			this.url = url;
			this.articlePassed = articlePassed;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {

			try {

				JSONObject json = new JSONObject();
				// The request sends the article ID as a string and an empty LastUpdate value.
				json.put("ArticleID", String.valueOf(articlePassed.getArticleID()));

				json.put("LastUpdate", "");

				ServiceHandler sh = new ServiceHandler();

				String jsonStr = sh.makeServiceCallJason(url, 2,
						json);

				// setArticle parses the reply, using the old article's last-edit time. The result
				// becomes both the task's and the fragment's article, so onSaveInstanceState saves
				// the downloaded copy.
				articlePassed = GlobalFunctions.setArticle(jsonStr,
						getActivity(), articlePassed.getLastEditDateTime());

				ArticleDetailsFragment.this.article = articlePassed;

				// The stored favorite is deleted and inserted again with the body-downloaded flag
				// set. open must come before both calls and close after them, and all of this runs
				// on the background thread.
				if (isFavorite == true) {

					// Replace the stored favorite with the one holding the downloaded body

					SQLiteDataBaseFavorites sqlDB = new SQLiteDataBaseFavorites(getActivity());

					// Opening the database
					sqlDB.open();

					sqlDB.deleteNews(articlePassed);

					articlePassed.setIsBodyDownloaded(true);

					sqlDB.insertArticle(articlePassed);

					// Closing the database
					sqlDB.close();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public void onPostExecute(String param) {
			// If the fragment is detached before the reply arrives, getActivity returns null, and
			// the getResources and network calls below would throw. Returning early leaves the
			// views untouched.
			if (getActivity() == null)
				return;
			super.onPostExecute(param);
			// Repeats the view filling from onCreateView, this time from the downloaded article,
			// and shows the scroll view in place of the progress bar.
			progressBar.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);

				if (articlePassed.getSubHeadline().length() > 1) {
					headLine.setText(articlePassed.getSubHeadline());
					headLine.setVisibility(View.VISIBLE);
				} else
					headLine.setVisibility(View.GONE);
				
				if(articlePassed.getLabelName().length() > 1){
					labelName.setText(articlePassed.getLabelName());
					labelName.setVisibility(View.VISIBLE);
				}else
					labelName.setVisibility(View.GONE);
				

				title.setText(articlePassed.getMainHeadline());

				try {
					date.setText(articlePassed.getAuthorAndDateUIDetails());

					if (articlePassed.getAuthorAndDateUIDetails().length() < 1)
						date.setVisibility(View.GONE);
					else
						date.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					date.setText("error");
					date.setVisibility(View.GONE);
				}

				if (articlePassed.isUpdated()) {
					lastUpdate.setVisibility(View.VISIBLE);
					lastUpdate.setGravity(articlePassed.getGravity());

					try {
						lastUpdate.setText(articlePassed.getLastUpdateText());

					} catch (Exception e) {

						e.printStackTrace();
					}

				} else
					lastUpdate.setVisibility(View.GONE);

				// Unlike onCreateView, an empty first caption here removes the label with GONE.
				if (!articlePassed.getMedia().isEmpty()) {
					label.setText(articlePassed.getMedia().get(0).getMediaLabel());
					if (articlePassed.getMedia().get(0).getMediaLabel().length() == 0)
						label.setVisibility(View.GONE);
					else
						label.setVisibility(View.VISIBLE);
				}
                // Embedded video placeholders in the body are replaced with sizes in dp. The width
                // is the screen width minus 10, and the height is that width times 0.5625, which
                // is a 16:9 frame. For example, if the screen converts to 360 dp, the width
                // becomes 350.0 and the height 196.875. A failed download leaves an article that
                // may have no body, which getArticleBody below shows as absent.
                if (articlePassed.getArticleBody() != null) {
                    articlePassed.setArticleBody(articlePassed.getArticleBody().replaceAll("ytwidth", Double.toString(ViewResizing.convertPixelsToDp(MyApplication.screenWidth, getActivity())-10)));
                    articlePassed.setArticleBody(articlePassed.getArticleBody().replaceAll("ytheight", Double.toString((ViewResizing.convertPixelsToDp(MyApplication.screenWidth, getActivity())-10)*0.5625)));
                }
                body.setText(articlePassed.getArticleBody(getActivity().getResources(), GlobalFunctions.isNetworkAvailable(getActivity())));

				try {
					// Writes the downloaded article back into the list the screen was opened from.
					// With fromChannelList, that is the channel at listPosition in
					// MyApplication.AllChannels; otherwise it is ArticleDetailsActivity.channel.
					// indexOf matches by equals, and -1 leaves the list unchanged; any exception
					// here closes the activity.
					if (ArticleDetailsActivity.fromChannelList) {
						int index = MyApplication.AllChannels.get(ArticleDetailsActivity.listPosition).getArticles().indexOf(articlePassed);
						if (index != -1)
							MyApplication.AllChannels.get(ArticleDetailsActivity.listPosition).getArticles().set(index, articlePassed);
					} else {
						int index = ArticleDetailsActivity.channel.getArticles().indexOf(articlePassed);
						if (index != -1)
							ArticleDetailsActivity.channel.getArticles().set(index, articlePassed);

					}

				} catch (Exception e) {
					if (article.getLanguageID() == Article.ENGLISH) {
					}
					getActivity().finish();
				}

					// The media area is shown again and sized as in onCreateView, because
					// onCreateView may have hidden it before the media was known.
					if (articlePassed.getArticleMedia() != null
							&& !articlePassed.getArticleMedia().isEmpty()) {
						linear.setVisibility(View.VISIBLE);
						linearPager.setLayoutParams(new LinearLayout.LayoutParams(
								MyApplication.screenWidth, MyApplication.screenHeight * 210 / 480));
					}
               else {
				linear.setVisibility(View.GONE);
			}

			// A new adapter built from the downloaded media replaces the one bound in
			// onCreateView.
			ViewPagerSlidingImagesAdapter adapter = new ViewPagerSlidingImagesAdapter(
						getActivity(), articlePassed.getArticleMedia(), articlePassed.isUpdateImage());

			mIndicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					public void onPageScrollStateChanged(int state) {

					}

					public void onPageScrolled(int position, float positionOffset,
							int positionOffsetPixels) {

					}

					// Captions are read from the fragment's article field, which doInBackground
					// set to the same object as articlePassed.
					public void onPageSelected(int position) {

						try {
							if (article.getMedia().get(position).getMediaLabel().length() == 0)
								label.setVisibility(View.GONE);
							else {
								label.setVisibility(View.VISIBLE);
								label.setText(article.getMedia().get(position).getMediaLabel());
							}

							} catch (Exception e) {
							}
						}
			});

				viewPager.setAdapter(adapter);
				mIndicator
						.setViewPager(viewPager);
		}
	}

	/**
	 * Replaces a URLSpan with a ClickableSpan over the same range and with the same flags, so a
	 * tap runs the onClick below instead of the default link handler. There are three cases: an
	 * in-app article link, an email address, or any other URL.
	 */
	protected void makeLinkClickable(SpannableStringBuilder strBuilder,
			final URLSpan span) {
		int start = strBuilder.getSpanStart(span);
		int end = strBuilder.getSpanEnd(span);
		int flags = strBuilder.getSpanFlags(span);
		ClickableSpan clickable = new ClickableSpan() {
			public void onClick(View view) {

				String url = span.getURL();
				if (url.contains("com.renronor.news.assafir")) {

					Article article = new Article();

					// For a link in the custom article scheme, the prefix and every slash are
					// removed, so only the article ID should remain; a text ending in 123/ becomes
					// 123. Anything non-numeric left over makes parseInt throw inside the click.
					url = url.replaceAll("com.renronor.news.assafir:\\/\\/Article\\/", "");

					url = url.replaceAll("\\/", "");
					int newsIdInt = Integer.parseInt(url);

					// Opens ArticleDetailsActivity with a one-article channel, marked as not from
					// the channel list and not a favorite. That screen then downloads the body for
					// the bare ID.
					Bundle b = new Bundle();
					article.setArticleID(newsIdInt);
					b.putSerializable("article", article);
					Channel channel = new Channel();
					channel.addArticle(article);
					b.putSerializable("channel", channel);
					b.putBoolean("fromChannelList", false);
					b.putBoolean("isFavorite", false);
					Intent goToNews = new Intent(getActivity(), ArticleDetailsActivity.class);
					goToNews.putExtras(b);

					startActivity(goToNews);

				} else if (url.contains("mailto:")) {// sending email
					// The mailto prefix is stripped, and Uri.fromParts builds the recipient URI
					// again for the send chooser.
					url = url.replaceAll("mailto:", "");

					Intent email_intent = new Intent(Intent.ACTION_SENDTO,
							Uri.fromParts("mailto", url, null));
					startActivity(Intent.createChooser(email_intent, "Send email..."));

				}

				else {

					// Every other link opens inside WebViewActivity as a plain URL.
					Intent i = new Intent(getActivity(), WebViewActivity.class);
					i.putExtra("url", url);
					i.putExtra("type", WebViewActivity.URL);

					startActivity(i);
				}

			}
		};
		strBuilder.setSpan(clickable, start, end, flags);
		strBuilder.removeSpan(span);
	}

	/**
	 * Parses the HTML into spans and turns every URLSpan into an in-app link through
	 * makeLinkClickable. The loop works on the array returned by getSpans, so removing spans
	 * inside the loop is allowed.
	 */
	protected void setTextViewHTML(TextView text, String html) {
		CharSequence sequence = Html.fromHtml(html);
		SpannableStringBuilder strBuilder = new SpannableStringBuilder(
				sequence);
		URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
		for (URLSpan span : urls) {
			makeLinkClickable(strBuilder, span);
		}
		text.setText(strBuilder);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones onCreateView reads back when the system recreates the
		// fragment.
		outState.putSerializable("article", article);
		outState.putBoolean("isFavorite", isFavorite);

	}
}
