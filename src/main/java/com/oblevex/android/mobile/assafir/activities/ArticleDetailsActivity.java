/*
 * Shows a channel's articles in a swipeable pager, with a top bar for going back, sharing, marking
 * favorites and changing text size. A bundle with six keys (fromChannelList, isFavorite, channel,
 * article, caller, position) drives everything: launchActivity reads it, builds the adapter either
 * from the MyApplication.AllChannels entry at listPosition or from the passed channel, moves the
 * indicator to the article and wires the listeners. onCreate only binds views, so launchActivity
 * must run before the pager has content; it is reached from onResume, onNewIntent or
 * readFromSaved. Static fields carry the channel, list position and shown article, and favorite
 * state is looked up in SQLite on each check.
 */
package com.oblevex.android.mobile.assafir.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ShareHelper;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.adapters.ArticleDetailsFragmentAdapter;
import com.oblevex.android.mobile.assafir.asynctasks.GetAllChannelsJSONAsyncTask;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.oblevex.android.mobile.assafir.sqlite.SQLiteDataBaseFavorites;
import com.viewpagerindicator.LinePageIndicator;

import java.util.Calendar;

public class ArticleDetailsActivity extends FragmentActivity {

  private static final String LOG_TAG = "BannerAdListener";
  private ImageView shareB;
  private ImageView commentB;
  private ImageView TextRsizeB;
  private ImageView BackPrevious;
  private ImageView FavB;
  private TextView ChannelNameDetails;

  private SharedPreferences settings;
  /**
   * Index into MyApplication.AllChannels, used only when fromChannelList is true; being static, it
   * is shared by every instance.
   */
  public static int listPosition = 0;

  /**
   * Channel whose article list is paged when fromChannelList is false.
   */
  public static Channel channel;

  private Article article;
  /**
   * Article on the visible page, updated by the page listeners and read by share and favorite
   * actions.
   */
  public static Article currentArticle;
  GetAllChannelsJSONAsyncTask mGetAllChannelsJSONAsyncTask;

  public SeekBar sBar;

  public ViewPager mPager;

  public LinePageIndicator mIndicator;

  public static final int NOTIFICATION = 1;

  /**
   * Set at the end of launchActivity; onResume checks it so the pager is not rebuilt and a
   * swiped-to article is not reset.
   */
  public boolean luanched = false;

  public int CurrentPosition = 0;

  AdView adView;

  /**
   * Extras bundle with the six keys; it is reread from getIntent() in several places so the fields
   * follow the latest intent.
   */
  Bundle gotBasket;

  boolean isFavorite;

  public static boolean fromChannelList;

  ArticleDetailsFragmentAdapter mAdapter;

  /**
   * Container of the text size bar, shown by the text size button and hidden when the bar loses
   * focus.
   */
  View seekBarModule;

  int caller = 0;

  Tracker tracker;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Obtain the shared Tracker instance.
    MyApplication application = (MyApplication) getApplication();
    tracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);

    setContentView(R.layout.activity_article_details);

    ViewResizing.setPageTextTypeFace(this);
    // May be null; the lifecycle methods below check it before use.
    adView = GlobalFunctions.initializeAdBanner(this);

    ChannelNameDetails = (TextView) findViewById(R.id.detailsChannelNameUI);

    shareB = (ImageView) findViewById(R.id.shareimageView);
    commentB = (ImageView) findViewById(R.id.commentimageView);
    TextRsizeB = (ImageView) findViewById(R.id.text_sizeimageView);
    FavB = (ImageView) findViewById(R.id.favoriteimageView);

    BackPrevious = (ImageView) findViewById(R.id.backArrowDetails);

    settings = PreferenceManager.getDefaultSharedPreferences(this);
    sBar = (SeekBar) findViewById(R.id.textsizeSeek);
    mPager = (ViewPager) findViewById(R.id.pagerDetialsNews);
    mIndicator = (LinePageIndicator) findViewById(R.id.indicatorDetailsNews);
    seekBarModule = findViewById(R.id.seekBarModule);

    ViewResizing.setPageTextResizing(this);
  }

  /**
   * Rebuilds the intent from the last state stored in default preferences and launches when that
   * state can be shown. When isFavorite is stored as true, article and channel are not rebuilt
   * here and keep their current values.
   */
  public void readFromSaved() {
    SharedPreferences settings = PreferenceManager
        .getDefaultSharedPreferences(this);

    int saved_channelID = settings.getInt(getResources().getString(
        R.string.current_channel_id_key), 0);
    int saved_articleID = settings.getInt(getResources().getString(
        R.string.current_article_id_key), 0);

    fromChannelList = settings.getBoolean(getResources().getString(
        R.string.current_fromChannelList_key), false);
    isFavorite = settings.getBoolean(getResources().getString(
        R.string.current_isFavorit_key), false);
    caller = settings.getInt(getResources()
        .getString(R.string.current_caller_key), 0);
    listPosition = settings.getInt(getResources().getString(
        R.string.current_position_key), 0);

    if (!isFavorite) {
      if (fromChannelList) {
        article = new Article();
        article.setArticleID(saved_articleID);
      } else {

        // A caller value of 1 gets a one-article channel, so the pager has a single page holding
        // the saved article.
        if (caller == 1) {

          article = new Article();
          article.setArticleID(saved_articleID);

          channel = new Channel();
          channel.setChannelID(saved_channelID);
          channel.addArticle(article);

        } else {
          // finish() only asks for the activity to close; the bundle below is still built, but the
          // launch condition is false for this case.
          finish();
        }
      }
    }
    // These keys must match the ones read in launchActivity, onResume and the page listeners.
    gotBasket = new Bundle();
    gotBasket.putBoolean("fromChannelList", fromChannelList);
    gotBasket.putBoolean("isFavorite", isFavorite);
    gotBasket.putSerializable("channel", channel);
    gotBasket.putSerializable("article", article);
    gotBasket.putInt("caller", caller);
    gotBasket.putInt("position", listPosition);

    Intent rebuildIntent = new Intent();
    rebuildIntent.putExtras(gotBasket);
    setIntent(rebuildIntent);
    if (isFavorite || fromChannelList || caller == 1)
      launchActivity(rebuildIntent);
  }

  /**
   * Copies the bundle into fields, then labels the top bar, builds the adapter and wires
   * listeners. currentArticle must be non-null, as its language picks the typeface.
   */
  public void launchActivity(Intent intent) {

    gotBasket = intent.getExtras();
    fromChannelList = gotBasket.getBoolean("fromChannelList");
    isFavorite = gotBasket.getBoolean("isFavorite");

    channel = (Channel) gotBasket.getSerializable("channel");

    article = (Article) gotBasket.getSerializable("article");
    currentArticle = article;
    try {
      caller = gotBasket.getInt("caller");
    } catch (Exception ex) {
      caller = 0;
    }
    listPosition = gotBasket.getInt("position");

    if (currentArticle.getLanguageID() == Article.ARABIC) {
      ChannelNameDetails.setTypeface(MyApplication.faceBold);
    } else {
      ChannelNameDetails.setTypeface(MyApplication.faceFrenchTitle);
    }

    // Runs after the fields are set, as the label depends on fromChannelList, isFavorite, caller
    // and channel.
    setBackText();

    if (fromChannelList) {
      mAdapter = new ArticleDetailsFragmentAdapter(
          getSupportFragmentManager(),
          MyApplication.AllChannels.get(listPosition),
          isFavorite);

      if (MyApplication.AllChannels.get(listPosition).getLanguageID() == Article.ARABIC) {
        ChannelNameDetails.setTextSize(12.0F);
      } else {
        ChannelNameDetails.setTextSize(12.0F);
      }
      // getTextSize returns pixels after the 12 sp set above, and that pixel value is passed to
      // ViewResizing.
      ViewResizing.textResize(this, ChannelNameDetails,
          (int) ChannelNameDetails.getTextSize());

    } else {
      mAdapter = new ArticleDetailsFragmentAdapter(
          getSupportFragmentManager(), channel, isFavorite);
    }
    // The adapter is set before setViewPager, as the indicator needs a pager that already has an
    // adapter.
    mPager.setAdapter(mAdapter);

    mIndicator.setViewPager(mPager);

    // The match goes through Article.equals. If the article is not found, indexOf gives -1, and
    // ViewPager clamps a negative item to the first page.
    if (fromChannelList)
      mIndicator
          .setCurrentItem(MyApplication.AllChannels.get(listPosition)
              .getArticles().indexOf(currentArticle));
    else {
      mIndicator.setCurrentItem(channel.getArticles().indexOf(
          currentArticle));
    }

    // The listener goes on the indicator, not the pager, because the indicator takes the pager's
    // page listener itself and forwards the callbacks.
    mIndicator
        .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

          @Override
          public void onPageScrollStateChanged(int state) {

          }

          @Override
          public void onPageScrolled(int position, float positionOffset,
              int positionOffsetPixels) {

            // Every scroll callback reloads the fields from the current intent, so state follows
            // an intent delivered by onNewIntent.
            gotBasket = getIntent().getExtras();
            fromChannelList = gotBasket.getBoolean("fromChannelList");
            isFavorite = gotBasket.getBoolean("isFavorite");
            channel = (Channel) gotBasket.getSerializable("channel");
            article = (Article) gotBasket.getSerializable("article");
            currentArticle = article;

            try {
              caller = gotBasket.getInt("caller");
            } catch (Exception ex) {
              caller = 0;
            }
            listPosition = gotBasket.getInt("position");

            // Kept so onStopTrackingTouch can return to this page after resetting the adapter.
            pageIndex = position;
            CurrentPosition = position;

            // The article is taken from the same list the adapter pages through, so position lines
            // up with it.
            if (fromChannelList) {
              currentArticle = MyApplication.AllChannels.get(
                  listPosition).getArticles()
                  .get(CurrentPosition);
            } else {
              currentArticle = channel.getArticles().get(
                  CurrentPosition);
            }

            // Screen name is the author, then ": ", then the headline. With author A and headline
            // Hi it is "A: Hi", length 5, and is sent; with no author and headline Hi it is length
            // 2 and is not sent. Any exception is swallowed so tracking cannot stop paging.
            try {
              if (fromChannelList) {
                String AuthorOfTheToast = "";
                if (MyApplication.AllChannels.get(listPosition)
                    .getArticles().get(CurrentPosition)
                    .getAuthorsString().length() != 0)
                  AuthorOfTheToast = MyApplication.AllChannels
                      .get(listPosition).getArticles()
                      .get(CurrentPosition).getAuthorsString()
                      + ": ";
                String screenName = AuthorOfTheToast
                    + MyApplication.AllChannels
                        .get(listPosition).getArticles()
                        .get(CurrentPosition)
                        .getMainHeadline();
                if (screenName.length() > 3) {
                  tracker.setScreenName(screenName);
                  tracker.send(new HitBuilders.AppViewBuilder().build());
                }
              } else {
                String AuthorOfTheToast = "";
                if (channel.getArticles().get(CurrentPosition)
                    .getAuthorsString().length() != 0)
                  AuthorOfTheToast = channel.getArticles()
                      .get(CurrentPosition)
                      .getAuthorsString()
                      + ": ";
                String screenName = AuthorOfTheToast
                    + channel.getArticles().get(CurrentPosition)
                        .getMainHeadline();
                if (screenName.length() > 3) {
                  tracker.setScreenName(screenName);
                  tracker.send(new HitBuilders.AppViewBuilder().build());
                }
              }
            } catch (Exception ex) {
            }
          }

          @Override
          public void onPageSelected(int position) {
            // Reloads state as onPageScrolled does, then also refreshes the favorite icon for the
            // newly selected article.
            gotBasket = getIntent().getExtras();
            fromChannelList = gotBasket.getBoolean("fromChannelList");
            isFavorite = gotBasket.getBoolean("isFavorite");
            channel = (Channel) gotBasket.getSerializable("channel");
            article = (Article) gotBasket.getSerializable("article");
            currentArticle = article;

            try {
              caller = gotBasket.getInt("caller");
            } catch (Exception ex) {
              caller = 0;
            }
            listPosition = gotBasket.getInt("position");

            CurrentPosition = position;

            if (fromChannelList) {
              currentArticle = MyApplication.AllChannels.get(
                  listPosition).getArticles()
                  .get(CurrentPosition);
            } else {
              currentArticle = channel.getArticles().get(
                  CurrentPosition);
            }

            // One database open and close per page selection.
            if (existInFavorite(currentArticle.getArticleID()))
              FavB.setImageResource(R.drawable.favorite_on);
            else
              FavB.setImageResource(R.drawable.favoritegray);

            try {
              if (fromChannelList) {
                String AuthorOfTheToast = "";
                if (MyApplication.AllChannels.get(listPosition)
                    .getArticles().get(CurrentPosition)
                    .getAuthorsString().length() != 0)
                  AuthorOfTheToast = MyApplication.AllChannels
                      .get(listPosition).getArticles()
                      .get(CurrentPosition).getAuthorsString()
                      + ": ";
                String screenName = AuthorOfTheToast
                    + MyApplication.AllChannels
                        .get(listPosition).getArticles()
                        .get(CurrentPosition)
                        .getMainHeadline();
                if (screenName.length() > 3) {
                  tracker.setScreenName(screenName);
                  tracker.send(new HitBuilders.AppViewBuilder().build());
                }
              } else {
                String AuthorOfTheToast = "";
                if (channel.getArticles().get(CurrentPosition)
                    .getAuthorsString().length() != 0)
                  AuthorOfTheToast = channel.getArticles()
                      .get(CurrentPosition)
                      .getAuthorsString()
                      + ": ";
                String screenName = AuthorOfTheToast
                    + channel.getArticles().get(CurrentPosition)
                        .getMainHeadline();
                if (screenName.length() > 3) {
                  tracker.setScreenName(screenName);
                  tracker.send(new HitBuilders.AppViewBuilder().build());
                }
              }
            } catch (Exception ex) {
            }
          }
        });

    // Returns false so the pager still handles the touch. It clears any disallow-intercept request
    // on the parent of the view with id pager, then asks for focus. If the pager takes focus, the
    // seek bar loses it and its listener hides the bar.
    mPager.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        Log.v("", "PARENT TOUCH");
        findViewById(R.id.pager).getParent()
            .requestDisallowInterceptTouchEvent(false);
        mPager.requestFocus();
        return false;
      }
    });

    // Hide the text size bar once it loses focus
    sBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {

      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        // Reads the bar's own focus state rather than the hasFocus argument; either way the module
        // is hidden once focus has left.
        if (!sBar.isFocused()) {
          seekBarModule.setVisibility(View.GONE);
        }
      }
    });

    // Needed so the text size button can give the bar focus with requestFocus.
    sBar.setFocusable(true);

    final int minimumValue = (int) ViewResizing.getResizedValue(12, this);

    // Text size is minimum plus progress. With a scale factor of 1, minimum is 12 and max is 17,
    // so progress 0 to 17 gives sizes 12 to 29.
    sBar.setMax((int) ViewResizing.getResizedValue(5, this) + minimumValue);
    // The size is stored as a float string, with the resized 12 as default, which gives progress
    // 0. For a stored "15.7", the int cast gives 15, minus 12 is progress 3. The change listener
    // is set after this, so this initial value is not written back.
    sBar.setProgress((int) Float.parseFloat(settings.getString(getResources()
        .getString(R.string.textsize_key), Float
        .toString(ViewResizing.getResizedValue(12, this))))
        - minimumValue);

    sBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      int progressChanged = minimumValue;
      int textSizeValue;

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress,
          boolean fromUser) {
        // Every change, by the user or not, commits the new size synchronously as a string, which
        // the pages read when rebuilt.
        progressChanged = minimumValue + progress;
        textSizeValue = progressChanged;
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(
            getResources().getString(R.string.textsize_key),
            String.valueOf(textSizeValue));
        editor.commit();
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // Reset the adapter so the pages pick up the new text size
        mPager.setAdapter(mAdapter);
        // setAdapter sends the pager back to the first page, so the last scrolled page is
        // restored; pageIndex is 0 if no scroll has happened yet.
        mIndicator.setCurrentItem(pageIndex);

      }

    });

    // Sets the initial favorite icon for the article the indicator opened on.
    if (existInFavorite(currentArticle.getArticleID()))
      FavB.setImageResource(R.drawable.favorite_on);
    else
      FavB.setImageResource(R.drawable.favoritegray);

    luanched = true;
  }

  /**
   * Picks the top bar label in this order: channel list name, favorites, the fixed label for
   * caller 1, search result, and a fixed back label otherwise. Any exception, such as a null
   * channel, falls back to the back label.
   */
  private void setBackText() {

    try {
      if (fromChannelList) {
        ChannelNameDetails.setText(MyApplication.AllChannels.get(
            listPosition).getChannelName());
      } else if (isFavorite) {
        ChannelNameDetails.setText(getResources().getString(
            R.string.favorite));
      } else if (caller == 1) {
        ChannelNameDetails.setText("النشرة المستمرة");
      } else {
        // A channel named like the Search string is treated as a search result list.
        if (channel.getChannelName().equals(getString(R.string.Search))) {
          ChannelNameDetails.setText(getResources().getString(
              R.string.search_result));
        } else {
          ChannelNameDetails.setText("عودة");
        }
      }
    } catch (Exception ex) {
      ChannelNameDetails.setText("عودة");
    }

  }

  /**
   * setIntent runs first so the listeners and onResume, which reread getIntent(), see the new
   * extras.
   */
  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    launchActivity(intent);
  }

  /**
   * Handles clicks on the top bar views by id: back or channel name, text size, share and
   * favorite.
   */
  public void topBarAction(View v) {
    switch (v.getId()) {
      case R.id.backArrowDetails:
      case R.id.detailsChannelNameUI:
        // The bundle is stored on MyApplication before leaving, together with its caller value.
        Bundle b = gotBasket;

        MyApplication.crashBundle = b;
        MyApplication.crashCaller = b.getInt("caller");
        // Channel list and caller 1 return to ChannelListActivity; reorder-to-front brings an
        // existing instance forward rather than stacking a new one. Other cases only finish,
        // returning to the previous screen.
        if (fromChannelList || caller == 1) {

          Intent I = new Intent(this,
              ChannelListActivity.class);

          I.putExtras(b);
          Log.e("notification back", b.getInt("caller") + "");
          Log.e(
              "notification back",
              MyApplication.crashBundle.getInt("caller") + "");
          I.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
          startActivity(I);
        }
        finish();
        break;
      case R.id.text_sizeimageView:
        // Toggles the size bar and gives it focus when shown, so losing focus later hides it
        // again.
        if (seekBarModule.getVisibility() == View.GONE) {
          seekBarModule.setVisibility(View.VISIBLE);
          sBar.requestFocus();
        } else {
          seekBarModule.setVisibility(View.GONE);
        }

        break;
      case R.id.shareimageView:

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);

        // Swaps currentArticle for the list's own instance. This requires currentArticle to be in
        // that list, since a -1 index makes get throw.
        int index;
        if (fromChannelList) {
          index = MyApplication.AllChannels.get(listPosition)
              .getArticles().indexOf(currentArticle);
          currentArticle = MyApplication.AllChannels.get(listPosition)
              .getArticles().get(index);
        } else {
          index = channel.getArticles().indexOf(currentArticle);
          currentArticle = channel.getArticles().get(index);
        }

        // The intro is used only when non-empty, and gets "..." and a newline after it.
        String intro = "";
        if (currentArticle.getIntroduction() != null
            && currentArticle.getIntroduction().length() > 0) {
          intro = currentArticle.getIntroduction() + "...\n";
        }

        Spanned htmlText = Html
            .fromHtml("<p><b>"
                + currentArticle.getMainHeadline()
                + "</b></p><p>"
                + currentArticle.getAuthorsString()
                + "</p><p>"
                + intro
                + "</p>"
                + "<p><a href=\"http://news.example/Article/"
                + currentArticle.getArticleID()
                + "\">http://news.example/Article/"
                + currentArticle.getArticleID()
                + "</a></p>" + "<p dir=\"ltr\">" + year
                + " جريدة المثال &copy; " + "</p>");

        // fb text
        String facebookLink = "http://news.example/Article/"
            + currentArticle.getArticleID();

        // twitter text
        String tw_Intro = currentArticle.getMainHeadline()
            + "via@examplenews" + "\n";
        if (currentArticle.getAuthorsString().length() > 0) {
          tw_Intro = tw_Intro + currentArticle.getAuthorsString()
              + "\n";
        }

        String twitterText = tw_Intro
            + "http://news.example/Article/"
            + currentArticle.getArticleID();

        // text for mail and message
        String mailText = currentArticle.getMainHeadline() + "\n"
            + currentArticle.getAuthorsString() + "\n" + intro
            + "http://news.example/Article/"
            + currentArticle.getArticleID();

        // ShareHelper gets a subject, plain text for mail and messages, the HTML text, a text with
        // the link for Twitter and the bare link for Facebook.
        ShareHelper mShareHelper = new ShareHelper(this,
            "في جريدة المثال", mailText, htmlText, twitterText, facebookLink);
        mShareHelper.share();
        break;
      case R.id.favoriteimageView:

        // Same lookup as for sharing, with the same need for currentArticle to be in the list.
        if (fromChannelList) {
          index = MyApplication.AllChannels.get(listPosition)
              .getArticles().indexOf(currentArticle);
          currentArticle = MyApplication.AllChannels.get(listPosition)
              .getArticles().get(index);
        } else {
          index = channel.getArticles().indexOf(currentArticle);
          currentArticle = channel.getArticles().get(index);
        }
        // A connection is opened for the toggle; existInFavorite opens and closes a second one
        // inside it.
        SQLiteDataBaseFavorites sqlDB = new SQLiteDataBaseFavorites(
            this.getApplicationContext());
        sqlDB.open();
        // Toggles the favorite: deletes it if present, inserts it if not. The icon and tracking
        // change only when the database reports a positive result.
        if (existInFavorite(currentArticle.getArticleID())) {
          long result1 = sqlDB.deleteNews(currentArticle);
          if (result1 > 0) {
            FavB.setImageResource(R.drawable.favoritegray);
            try {
              String AuthorOfTheToast = "";
              if (currentArticle.getAuthorsString().length() != 0)
                AuthorOfTheToast = currentArticle
                    .getAuthorsString()
                    + ": ";
              String screenName = "إزالة: " + AuthorOfTheToast
                  + currentArticle.getMainHeadline();
              tracker.setScreenName(screenName);
              tracker.send(new HitBuilders.AppViewBuilder().build());
            } catch (Exception ex) {
            }
          }
        } else {
          if (sqlDB.insertArticle(currentArticle) > 0) {
            FavB.setImageResource(R.drawable.favorite_on);
            try {
              String AuthorOfTheToast = "";
              if (currentArticle.getAuthorsString().length() != 0)
                AuthorOfTheToast = currentArticle
                    .getAuthorsString()
                    + ": ";
              String screenName = "إضافة: " + AuthorOfTheToast
                  + currentArticle.getMainHeadline();
              tracker.setScreenName(screenName);
              tracker.send(new HitBuilders.AppViewBuilder().build());
            } catch (Exception ex) {
            }
          }
        }
        // Closed after either branch, including when the write reported no rows.
        sqlDB.close();
        break;

    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  /** Called when returning to the activity */
  @Override
  public void onResume() {
    super.onResume();
    // All of the work below, including launching, runs only when the ad banner was created.
    if (adView != null) {
      adView.resume();
      // When the channel list has not been loaded, it is fetched with this activity passed to the
      // task, and launchActivity is not called here.
      if (!MyApplication.channelListLoaded) {
        mGetAllChannelsJSONAsyncTask = new GetAllChannelsJSONAsyncTask(
            getResources().getString(R.string.root_url)
                + getResources().getString(R.string.channelParam), this);
        mGetAllChannelsJSONAsyncTask.execute();
      } else {
        if (!luanched) {
          launchActivity(getIntent());
        }
      }

      // Reloads the fields from the intent after any launch; the extras must be non-null here.
      gotBasket = getIntent().getExtras();
      fromChannelList = gotBasket.getBoolean("fromChannelList");
      isFavorite = gotBasket.getBoolean("isFavorite");
      channel = (Channel) gotBasket.getSerializable("channel");
      article = (Article) gotBasket.getSerializable("article");
      // Once launched, the current article is the page shown, which may have been swiped to.
      if (!luanched)
        currentArticle = article;
      try {
        caller = gotBasket.getInt("caller");
      } catch (Exception ex) {
        caller = 0;
      }
      listPosition = gotBasket.getInt("position");
    }

  }

  /** Called when leaving the activity */
  @Override
  public void onPause() {
    if (adView != null) {
      adView.pause();
    }
    super.onPause();
  }

  /** Called before the activity is destroyed */
  @Override
  public void onDestroy() {
    if (adView != null) {
      adView.destroy();
    }
    super.onDestroy();
  }

  /**
   * Opens a database connection, checks for the article ID and closes it on each call; used on
   * page selection, at launch and by the favorite toggle.
   */
  private boolean existInFavorite(int ArticleId) {
    SQLiteDataBaseFavorites sqlDB = new SQLiteDataBaseFavorites(
        this.getApplicationContext());
    sqlDB.open();
    boolean result = sqlDB.ExistArticle(ArticleId);
    sqlDB.close();
    return result;
  }

  /**
   * Gives focus to the passed view.
   */
  public void gainFocus(View view) {
    view.requestFocus();
  }

  /**
   * Last position reported by onPageScrolled; 0 until the first scroll.
   */
  int pageIndex;
}
