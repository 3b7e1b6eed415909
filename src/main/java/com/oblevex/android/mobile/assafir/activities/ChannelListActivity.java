/*
 * Hosts a swipeable pager of channel pages inside a fly-out menu container, with a side list of
 * channels and an overflow dropdown of menu items. onCreate inflates the layout, requests a
 * one-time interstitial ad, starts a version check and starts the channel download from the root
 * URL plus the channel parameter. initializePage must run only after MyApplication.AllChannels and
 * MyApplication.menuItems are filled, because its adapters and listeners read them by index. The
 * static LastPosition is shared between the page listener, setChannel and onResume, which uses it
 * to decide whether to clear notifications. Opening the screen from an intent with a channel extra
 * moves the pager to that channel on resume.
 */
package com.oblevex.android.mobile.assafir.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.renronor.flyoutmenu.library.FlyOutContainer;
import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.adapters.ChannelListFragmentAdapter;
import com.oblevex.android.mobile.assafir.adapters.ChannelListMenuArrayAdapter;
import com.oblevex.android.mobile.assafir.adapters.MenuItemsArrayAdapter;
import com.oblevex.android.mobile.assafir.asynctasks.CheckNewVersionAsyncTask;
import com.oblevex.android.mobile.assafir.asynctasks.GetAllChannelsJSONAsyncTask;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.oblevex.android.mobile.assafir.classes.MenuItem;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class ChannelListActivity extends FragmentActivity{

	ViewPager mPager;
	ImageView imageIcon;
	ImageView imageText;
	LinearLayout layout;
	ListView list;
	TextView text;
	AdView adView;
	ListView layoutg;
	
	private static final String LOG_TAG = "BannerAdListener";
  	InterstitialAd mInterstitialAd;
	public static ViewPager viewPager;
	public static boolean ListClicked;
	public static int ListClickedPosition;
	/**
	 * Last pager index reported by the page listener or chosen by setChannel; being static, it
	 * keeps its value across activity instances in the same process.
	 */
	public static int LastPosition;
	public FlyOutContainer root;
	public ListView listOverflow;
	ChannelListFragmentAdapter mAdapter;
	LinearLayout.LayoutParams params;
	PageIndicator mIndicator;
	/**
	 * Filled from the launching intent's "caller" extra by setChannel; only the value 1 triggers a
	 * jump to a channel.
	 */
	int caller=0;
	/**
	 * Channel ID read from the intent's "channel" extra, matched against MyApplication.AllChannels
	 * to find the pager index.
	 */
	int notificationChannelId=0;
	Tracker tracker;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);

		// The root is kept as a FlyOutContainer so the side menu can be opened, closed and queried
		// for its state later.
		root = (FlyOutContainer) this.getLayoutInflater().inflate(
				R.layout.activity_channel_list, null);

		this.setContentView(root);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("/7229/Assafir_Mobile_Apps");
		// The interstitial is requested only while the app-wide flag says no full-size ad was
		// shown yet; onBackPressed clears the flag when this screen is left.
		if(!MyApplication.fullSizeAdShowed){
	    requestNewInterstitial();
		}
		ViewResizing.setPageTextTypeFace(this);
		CheckNewVersionAsyncTask mCheckNewVersionAsyncTask = new CheckNewVersionAsyncTask(this);
		mCheckNewVersionAsyncTask.execute();	
		ViewResizing.setPageTextResizing(this);


		

		adView = GlobalFunctions.initializeAdBanner(this);
		
		text = (TextView) findViewById(R.id.AssafirHomeTitleUI);
		imageIcon = (ImageView) findViewById(R.id.AssafirImageHomeIconUI);
		imageText = (ImageView) findViewById(R.id.AssafirHomeImageTeUI);
		layout = (LinearLayout) findViewById(R.id.AssafirLayoutBarUI);

		text.setTypeface(MyApplication.faceBold);


		list = (ListView) findViewById(R.id.listd);
		listOverflow =  (ListView) findViewById(R.id.listOverflow );


		mPager = (ViewPager) findViewById(R.id.pagerMainNews);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicatorMainNews);
		// The request URL is the root_url resource followed directly by the channelParam resource,
		// with no separator added.
		GetAllChannelsJSONAsyncTask mGetAllChannelsJSONAsyncTask = new GetAllChannelsJSONAsyncTask(getResources().getString(R.string.root_url) + getResources().getString(R.string.channelParam), this);
		mGetAllChannelsJSONAsyncTask.execute();
	
	}
	
	/**
	 * Loads an ad, then attaches a listener; onAdLoaded re-checks the shared flag before showing,
	 * so at most one interstitial is shown until the flag is reset.
	 */
	private void requestNewInterstitial() {
		 
		AdRequest adRequest = new AdRequest.Builder().build();
 
		mInterstitialAd.loadAd(adRequest);
 
		mInterstitialAd.setAdListener(new AdListener() {
		           	@Override
		            public void onAdLoaded() {
		                super.onAdLoaded();
		                if(!MyApplication.fullSizeAdShowed){
		                mInterstitialAd.show();
		                MyApplication.fullSizeAdShowed=true;
		                }
		            }
		   
		            @Override
		            public void onAdClosed() {

		              // Invalidating the content view after the ad closes forces the page under it
		              // to redraw.
		              ChannelListActivity.this.getWindow().getDecorView().findViewById(android.R.id.content).invalidate();
		            }
		  
		        });
 
	}

	/**
	 * Binds the side list, the overflow list and the pager, then wires all page and click
	 * listeners.
	 */
	public void initializePage()
	{
		list.setAdapter(new ChannelListMenuArrayAdapter(this,
				Channel.getAllChannelMenuItems()));
		listOverflow.setAdapter(new MenuItemsArrayAdapter(this, MyApplication.menuItems));

		mAdapter = new ChannelListFragmentAdapter(getSupportFragmentManager(), this);

		mPager.setAdapter(mAdapter);

		mIndicator.setViewPager(mPager);



		
		// Registered on the indicator instead of the pager because setViewPager makes the
		// indicator the pager's listener, and it forwards page events here.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	
	

			@Override
			public void onPageSelected(int position) {
				
				LastPosition = position;
				// Page 0 shows the image title and hides the title bar; every other page shows the
				// channel name, at 14dip for non-Arabic channels and 12dip for Arabic ones, before
				// ViewResizing adjusts it.
				if (position == 0) {
					layout.setVisibility(View.GONE);
					imageText.setVisibility(View.VISIBLE);
				} else {
					text.setText(MyApplication.AllChannels.get(position).getChannelName());
					if(MyApplication.AllChannels.get(position).getLanguageID()!=Article.ARABIC)
					{
						text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
					}else{
						text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
					}
					if(MyApplication.AllChannels.get(position).getLanguageID()!=Article.ARABIC)
					{
						text.setTypeface(MyApplication.faceFrenchTitle);
					}else{
						text.setTypeface(MyApplication.faceBold);}
					ViewResizing.textResize(ChannelListActivity.this, text, (int) text.getTextSize());

					layout.setVisibility(View.VISIBLE);
					imageText.setVisibility(View.GONE);
				}
				// Any page change closes the fly-out and the overflow menu and clears
				// notifications when the page is index 1.
				root.toggleMenuOnTouch();
				closeOverflowMenu();
				removeNotifications(LastPosition);
				// Tracking errors, such as an index outside AllChannels, are ignored so the page
				// change still completes.
				try {
				tracker.setScreenName("السفير | " + MyApplication.AllChannels.get(LastPosition).getChannelName());
				tracker.send(new HitBuilders.AppViewBuilder().build());
				}catch (Exception e) {
				}
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Called many times per swipe, so these steps, including the tracking hit, repeat
				// throughout a drag; position is the page on the left of the scroll.
				LastPosition = position;
				root.toggleMenuOnTouch();
				closeOverflowMenu();
				removeNotifications(LastPosition);
				try {
				tracker.setScreenName("السفير | " + " "+MyApplication.AllChannels.get(LastPosition).getChannelName());
				tracker.send(new HitBuilders.AppViewBuilder().build());
				}catch (Exception e) {
				}
				
			}

			private void setIntent(Bundle crashBundle) {}

			@Override
			public void onPageScrollStateChanged(int state) {
				root.toggleMenuOnTouch();
				closeOverflowMenu();

				
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped channel is mapped to its pager index with indexOf, which gives -1 if
				// it is not in AllChannels.
				Channel channel =  (Channel) list.getAdapter().getItem(position);
				int PositionInPager = MyApplication.AllChannels.indexOf(channel);
				// Channels shown in the pager jump there; otherwise a channel with a link opens in
				// WebViewActivity; otherwise only the menu is toggled.
				if (channel.loadInList()) {
					mIndicator.setCurrentItem(PositionInPager);
				} else if (channel.hasLink()) {
					Intent intent = new Intent(ChannelListActivity.this, WebViewActivity.class);
					intent.putExtra("url", channel.getDirectLink());
					intent.putExtra("type", WebViewActivity.URL);
					startActivity(intent);
				}	
				root.toggleMenu();

				closeOverflowMenu();
			}
		});
		listOverflow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				root.toggleMenuOnTouch();
				closeOverflowMenu();
				com.oblevex.android.mobile.assafir.classes.MenuItem selectedItem = MyApplication.menuItems.get(position);
				// Dispatches on the first character of the item ID, case-sensitive: 'S' search,
				// 't' Twitter link, 'f' Facebook link, 'F' favorites, 's' settings; any other
				// character does nothing, and an empty ID throws.
				switch(selectedItem.getID().charAt(0))
				{
				case 'S':					
					Intent intent = new Intent(ChannelListActivity.this, SearchableActivity.class);
					startActivity(intent);
					break;
				case 't':
					intent = new Intent(ChannelListActivity.this, WebViewActivity.class);
					intent.putExtra("url", getResources().getString(R.string.twitterLink));
					intent.putExtra("type", WebViewActivity.URL);
					startActivity(intent);
					break;
				case 'f':
					intent = new Intent(ChannelListActivity.this, WebViewActivity.class);
					intent.putExtra("url", getResources().getString(R.string.facebookLink));
					intent.putExtra("type", WebViewActivity.URL);
					startActivity(intent);
					break;
				case 'F':
					 intent = new Intent(ChannelListActivity.this, FavoritesNewsActivity.class);
					startActivity(intent);
					break;
				case 's':
					 intent = new Intent(ChannelListActivity.this, SettingsActivity.class);
					startActivity(intent);
					break;
				}}
		});
	}

	public void toggleMenu(View v)
	{
		root.toggleMenu();
		closeOverflowMenu();
	}

	/**
	 * Grows the dropdown vertically from 0 to full height over the dropdown_amination_time
	 * resource.
	 */
	private void openDropdown()
	{
		if (listOverflow.getVisibility() != View.VISIBLE)
		{
			ScaleAnimation anim = new ScaleAnimation(1, 1, 0, 1);
			anim.setDuration(getResources().getInteger(R.integer.dropdown_amination_time));
			listOverflow.startAnimation(anim);
			listOverflow.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Shrinks the dropdown vertically; visibility becomes GONE only when the animation ends, so it
	 * still counts as VISIBLE until then.
	 */
	public void closeDropdown()
	{
		if (listOverflow.getVisibility() == View.VISIBLE)
		{
			ScaleAnimation anim = new ScaleAnimation(1, 1, 1, 0);
			anim.setDuration(getResources().getInteger(R.integer.dropdown_amination_time));
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {				}
				@Override
				public void onAnimationRepeat(Animation animation) {				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					listOverflow.setVisibility(View.GONE);
				}
			});
			listOverflow.startAnimation(anim);
		}
	}
	/**
	 * Opens the dropdown only when it is GONE; any other visibility takes the close path.
	 */
	public  void OpenMenuItem(View v) {
		
		if (listOverflow.getVisibility() == View.GONE)
		{
			openDropdown();
		}
		else
		{
			closeDropdown();
		}
	}
	/**
	 * Hides the dropdown at once, without the closing animation.
	 */
	public void closeOverflowMenu()
	{
		if (listOverflow.getVisibility() == View.VISIBLE)
		{
			listOverflow.setVisibility(View.GONE);
		}
	}
	/**
	 * Only touches that no child view consumed reach here; each one closes both menus.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		root.toggleMenuOnTouch();
		closeOverflowMenu();
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets setChannel in onResume read the extras of this new
		// intent instead of the first one.
		setIntent(intent);
		  MyApplication.crashBundle = intent.getExtras();
		if (intent.getExtras() != null) {
		Log.e("new intent set",""+ intent.getExtras().getInt("caller"));
		}
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if (this.adView != null) {
			this.adView.resume();
		}
		// Skipped until the channel list has been loaded, since setChannel looks channels up in
		// AllChannels.
		if(MyApplication.channelListLoaded)
		{
			setChannel();
		}
		removeNotifications(LastPosition);
			}
	// Moves the pager to the channel passed in the launching intent
	public void setChannel(){
		// A missing bundle, caller or channel extra throws and is swallowed, so the pager stays
		// where it is. If the ID matches no channel, the pager moves to 0; e.g. ID 7 at index 3
		// moves it to 3.
		try{
			Bundle b = this.getIntent().getExtras();
			caller = b.getInt("caller");
			notificationChannelId = ((Channel) b.getSerializable("channel")).getChannelID();
			Log.e("notificationChannelId",""+notificationChannelId);
		if(caller==1 && MyApplication.crashCaller == 1)
		{
			int position = 0;
			for(int i = 0 ; i < MyApplication.AllChannels.size();i++){
				if(MyApplication.AllChannels.get(i).getChannelID() == notificationChannelId)
				{
				   position = i ;
				   LastPosition=position;
				   break;
				}
			 }
			mIndicator.setCurrentItem(position);
		}}catch (Exception e) {}
		// Once crashingCounter reaches 1, crashCaller is cleared, so later resumes no longer jump
		// to the intent's channel.
		if(MyApplication.crashingCounter>=1)
		{
			MyApplication.crashCaller=0;
		}
	}
	/**
	 * Notifications are cancelled only at pager position 1.
	 */
	public void removeNotifications(int position){
		if(position == 1){
			final NotificationManager myNotificationManager =
					(NotificationManager)getSystemService(NOTIFICATION_SERVICE);

			// Cancels every notification this app has posted, not only ones for one channel.
			myNotificationManager.cancelAll();
		}
	}	
	@Override
	public void onPause() {
		if (this.adView != null) {
			this.adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
	}
	@Override
	public void onBackPressed()
	{
		// Back first closes the fly-out menu, then the dropdown; only when both are closed does it
		// leave the screen and clear the interstitial flag.
		if (root.menuCurrentState == FlyOutContainer.MenuState.OPEN){
			root.toggleMenu();
		}
		else if (listOverflow.getVisibility() == View.VISIBLE)
		{
			closeDropdown();
		}
		else
		{
			super.onBackPressed();
			this.finish();
			MyApplication.fullSizeAdShowed=false;
		}
	}

}
