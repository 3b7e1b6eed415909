/*
 * Runs a paged article search and lists the results. onCreate builds a fresh static channel at
 * page 1 and opens the search dialog. A search intent reaching onNewIntent goes through
 * handleIntent to doMySearch, which resets the page and starts SearchAsyncTask. The task posts the
 * query, page number and row count to the search service and lets GlobalFunctions parse the reply.
 * On the UI thread it then rebuilds the list adapter from channel's articles, adds a load-more
 * footer when enough articles came back, and opens ArticleDetailsActivity when an item is tapped.
 * Each load-more tap advances channel's page and runs another task with loadMore set.
 */
package com.oblevex.android.mobile.assafir.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ServiceHandler;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.adapters.FavoritesNewsArrayAdapter;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchableActivity extends Activity
{
        private ListView listArticles;
        /**
         * Public and static, and replaced on each onCreate. It holds both the page number that
         * doInBackground reads and the article list the adapter shows, and it is put into the
         * bundle for ArticleDetailsActivity.
         */
        public static Channel channel;
		ProgressBar progressBar;	
		AdView adView;
		Tracker tracker;
		TextView message;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{			
			super.onCreate(savedInstanceState);
			
			 // Get tracker.
			 tracker = ((MyApplication) this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
		     // Any exception from the tracker is swallowed, so analytics cannot stop onCreate from
		     // building the screen.
		     try
		     {
		    	 // Set screen name.
		    	 tracker.setScreenName("السفير | البحث");
		    	 // Send a screen view.
		    	 tracker.send(new HitBuilders.AppViewBuilder().build());
	    	 }
		    	 catch(Exception ee)
			     {}
			
	        setContentView(R.layout.activity_favorites_articles);
			ViewResizing.setPageTextResizing(SearchableActivity.this);
			ViewResizing.setPageTextTypeFace(SearchableActivity.this);
			
            // The favorites layout is reused, so the ids looked up here and below (listViewFavUI,
            // progressBarDownload, searchIcon, no_result, TextTitleText) must exist in it.
            listArticles = (ListView) findViewById(R.id.listViewFavUI);
            // A search started from this screen always begins with an empty article list at page
            // 1.
            channel=new Channel();
            channel.setChannelName(getString(R.string.Search));
            channel.setArticles(new ArrayList<Article>());
            channel.setPageNum(1);
            progressBar = (ProgressBar)findViewById(R.id.progressBarDownload);
            View v= findViewById(R.id.searchIcon); 
            v.setVisibility(View.VISIBLE);
	        // Opens the search dialog as soon as the screen appears. A submitted query is handled
	        // by onNewIntent below.
	        onSearchRequested();
            // load the ad:
            adView=GlobalFunctions.initializeAdBanner(this);
            
            message=(TextView) findViewById(R.id.no_result);
            TextView title= (TextView) findViewById(R.id.TextTitleText);
	    	title.setText(getResources().getString(R.string.Search));
		}

        /**
         * This method is called when the user clicks the back
         * button in the screen.
         *
         * @param v the <code>View</code> instance.
         */
        public void back(View v)
        {
                finish();
        }
        
        /**
         * Reopens the search dialog. When results are already shown, it swaps in an empty adapter
         * and drops the load-more footer, so the old results vanish while a new query is typed.
         */
        public void showSearch(View v)
        {
            onSearchRequested();
            // A non-null adapter means at least one search has finished, because the first adapter
            // is set only in onPostExecute.
            if(listArticles.getAdapter()!=null)
            {
            	FavoritesNewsArrayAdapter adapter= new FavoritesNewsArrayAdapter(this, new ArrayList<Article>());
            	listArticles.setAdapter(adapter);
        		listArticles.removeFooterView(listArticles.findViewWithTag("loadButton"));
            }
        }

        @Override
        public boolean onSearchRequested()
        {
                return super.onSearchRequested();
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) 
        {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.sample, menu);
            return true;
        }

        @Override
        protected void onNewIntent(Intent intent)
        {
            // Stores the newest search intent as the current one before handling it, so later
            // getIntent calls see this query.
            setIntent(intent);

            // get and process search query here
            handleIntent(intent);
        }

    private void handleIntent(Intent intent) 
    {
                // Intents with any other action are ignored.
                if (Intent.ACTION_SEARCH.equals(intent.getAction()))
                {
                	// get the search term
                        String query = intent.getStringExtra(SearchManager.QUERY);
                        // do search here
                        doMySearch(query);
                }
        }

    /**
     * Builds the endpoint from root_url followed by searchParam. It resets channel to page 1, so a
     * new query never continues the previous query's paging. The analytics screen name then
     * includes the query text.
     */
    public void doMySearch(String query)
    {              
            String root_url= getResources().getString(R.string.root_url);
            root_url+=getResources().getString(R.string.searchParam);
                		
            channel.setPageNum(1);
            SearchAsyncTask mSearchAsyncTask= new SearchAsyncTask(root_url, query, false);
            mSearchAsyncTask.execute();
            
            // Get tracker.
            tracker = ((MyApplication) this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
    	    try
    	    {
    	    	// Set screen name.
    	    	tracker.setScreenName("السفير | البحث: " + query);
    	    	// Send a screen view.
    	    	tracker.send(new HitBuilders.AppViewBuilder().build());
	    	}
	    	catch(Exception ee)
		    {}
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
	public void onResume() 
    {
	    super.onResume();
	    // adView is null-checked here and in onPause and onDestroy, since initializeAdBanner's
	    // result is used as returned.
	    if (adView != null) {
	      adView.resume();
	    }
	  }

	  @Override
	  public void onPause() 
	  {
		if (adView != null) {
	      adView.pause();
	    }
	    super.onPause();
	  }

	  /** Called before the activity is destroyed. */
	  @Override
	  public void onDestroy() 
	  {
	    // Destroy the AdView.
	    if (adView != null) {
	      adView.destroy();
	    }
	    super.onDestroy();
	  }
		/**
		 * One instance serves one page request. doInBackground runs on a worker thread, and the
		 * other callbacks run on the UI thread. The execute parameters are unused: everything
		 * arrives through the constructor. The result also comes back through the fields
		 * numberOfArticles and text rather than the return value.
		 */
		class SearchAsyncTask extends AsyncTask<String, String, String>
		{
		        private HttpClient httpclient;
		        private HttpPost httppost;
		        private HttpEntity entity;
		        private HttpResponse response;
		
				private BufferedReader reader;
		        private InputStream is = null;
		        int numberOfArticles=0;
		        Button btnLoadMore;
		        private String url; 
				FavoritesNewsArrayAdapter adapter;
				String query;
				boolean loadMore;
				/**
				 * Written in doInBackground and read in onPostExecute; a non-empty value is the
				 * label for the load-more footer.
				 */
				String text="";
				
				public SearchAsyncTask(String url, String query, boolean loadMore) 
				{
					this.url= url;
					this.query=query;
					this.loadMore=loadMore;
					// No load-more button until a page has come back.
					text="";
					
				}
		        @Override
		        protected void onPreExecute() 
		    	{
		    	    super.onPreExecute();
		    	    progressBar.setVisibility(View.VISIBLE);
		    	    message.setVisibility(View.GONE);
		    	    // A new search hides the list behind the spinner. A load-more request leaves
		    	    // the list visible while the next page loads.
		    	    if(!loadMore)
		    	    {
		    	    	listArticles.setVisibility(View.GONE);
		    	    	progressBar.bringToFront();
		    	    }
		    	}

				@Override
		        protected String doInBackground(
		                        String... params) {	 
		                // Request body: the query, channel's current page as a string, and a fixed
		                // page size of 15. For example, after two load-more taps PageNumber is
		                // "3".
		                JSONObject json= new JSONObject();
		                try
		                {
			                json.put("SearchStr", query);
			                json.put("PageNumber", Integer.toString(channel.getPageNum()));
			                json.put("RowCount", "15");
		                } catch (JSONException e)
		                {
							// If a put fails, the request still goes out with the fields added so
							// far.
							e.printStackTrace();
						}
		                
		                ServiceHandler sh = new ServiceHandler();
		                try
		                {
	 	                	// Offline, no request is made and numberOfArticles stays 0, so text
	 	                	// stays empty and no footer is added.
	 	                	if (GlobalFunctions.isNetworkAvailable(SearchableActivity.this))
	 	                	{
	 	                		String jsonStr = sh.makeServiceCallJason(url, 2, json);
	 						    // GlobalFunctions parses the reply with the loadMore flag. Its
	 						    // return value is taken as the number of articles on this page.
	 						    numberOfArticles = GlobalFunctions.setAllArticleInSearchJsonParser(jsonStr, loadMore);
	 	 						// The footer appears from 5 articles up, although a page asks for
	 	 						// 15. A page of 15 or 5 gets the button; a page of 4 or 0 does
	 	 						// not.
	 	 						if(numberOfArticles>=5)
	       							text="المزيد...";
	       						else text="";
	 	                		// No results on a first page empties the list; a load-more request
	 	                		// that returns nothing keeps the earlier pages.
	 	                		if(numberOfArticles==0 && !loadMore)
	 	                		{
	 	                			channel.setArticles(new ArrayList<Article>());
	 	                		}
	 	                	}
	 	                	// Offline, a new search shows no result rather than the last query's.
	 	                	else if (!loadMore)
	 	                		channel.setArticles(new ArrayList<Article>());
		                }
		                catch(JSONException | UnsupportedEncodingException je)
		                {
		                     // A parse or encoding failure ends the request with no footer. Only a
		                     // new search clears the list.
		                     je.getMessage();
		                     if (!loadMore)
		                     	channel.setArticles(new ArrayList<Article>());
		                }
		                // The return value is unused; onPostExecute reads the fields instead.
		                return null;
		        }
				
		        @Override
		        public void onPostExecute(String param)
		        {
			       	 super.onPostExecute(param);
		             progressBar.setVisibility(View.GONE);
				     // The previous footer is found by its "loadButton" tag and removed first, so
				     // at most one load-more button is attached.
				     listArticles.removeFooterView(listArticles.findViewWithTag("loadButton"));
		             
				     if(text.length()>0)
				     {
		  			    btnLoadMore= new Button(SearchableActivity.this);
						btnLoadMore.setTag("loadButton");
					    btnLoadMore.setText(text);
					    btnLoadMore.setTextSize(16);
					    btnLoadMore.setTypeface(MyApplication.faceBold);
					    btnLoadMore.setTextColor(Color.BLUE);
					    btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
					    btnLoadMore.setPadding(20, 20, 20, 20);
					    // Rescales the button's text through ViewResizing, starting from
					    // getTextSize, which is the 16 set above converted to pixels.
					    ViewResizing.textResize(SearchableActivity.this, btnLoadMore, (int)btnLoadMore.getTextSize());
					    
					    btnLoadMore.setOnClickListener(new OnClickListener() 
					    {
						      @Override
						      public void onClick(View arg0) 
						      {
									// The page moves forward before the task is built, since
									// doInBackground reads it from channel. One tap per page: the
									// button is replaced when the page has loaded.
									arg0.setEnabled(false);
									channel.incrementPageNum();
									SearchAsyncTask mSearchAsyncTask= new SearchAsyncTask(url, query, true);
									mSearchAsyncTask.execute();
						      }
					    });
					    listArticles.addFooterView(btnLoadMore);
		                
		                }

	                
					// The adapter is rebuilt over channel's whole article list after every page,
					// instead of updating the old adapter.
					adapter= new FavoritesNewsArrayAdapter(SearchableActivity.this, channel.getArticles());
		        	// The first visible row is read before setAdapter, because replacing the
		        	// adapter resets the scroll. On load more it is restored one row further down:
		        	// if row 12 was at the top, row 13 is placed at the top.
		        	int currentPosition = listArticles.getFirstVisiblePosition();

		            listArticles.setAdapter(adapter);
		            if(loadMore)
		            	listArticles.setSelectionFromTop(currentPosition + 1, 0);
	                
					listArticles.setOnItemClickListener(new OnItemClickListener() 
					{
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
						{			
							// Uses the adapter field assigned just above, so the tapped item comes
							// from the latest list.
							Article article = adapter.getItem(position);
							Bundle basket = new Bundle();
							basket.putSerializable("article", article);
							// Passes the whole search channel along with the article, with both
							// flags false.
							basket.putSerializable("channel", channel);
							basket.putBoolean("fromChannelList",false);
							basket.putBoolean("isFavorite", false);

							Intent intent = new Intent(SearchableActivity.this, ArticleDetailsActivity.class);
							intent.putExtras(basket);
                            startActivity(intent);
						}
				   	});
					// An empty list shows the no_result message in place of the list. This covers
					// zero results, offline, and a parse failure on a new search.
					if (channel.getArticles().size()==0)
					{
						message.setVisibility(View.VISIBLE);
						listArticles.setVisibility(View.GONE);
					}
					else
					{
						message.setVisibility(View.GONE);
						listArticles.setVisibility(View.VISIBLE);
					}
		        }
		        @Override
		    	protected void onCancelled() 
		    	{
		    	    super.onCancelled();
		    	}

		}



}
