/*
 * Shows one channel's articles in a pull-to-refresh list, picked by an index into
 * MyApplication.AllChannels. onCreateView shows the articles the channel already holds when its
 * loadInList() is false, then starts DownLoadArticlesSpecChannelAsyncTask. That task reloads the
 * channel from the local database, posts the channel ID and page number to the service, and
 * rebuilds the list, adding a load-more footer while the service reports more articles than are
 * held. Pull-to-refresh, the load-more button and a two-minute timer each start a new task; all
 * except load-more reset the page number to 1 first. A tap on an article first closes
 * ChannelListActivity's open fly-out menu or visible overflow list, and only when neither is
 * showing opens ArticleDetailsActivity.
 */
package com.oblevex.android.mobile.assafir.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renronor.flyoutmenu.library.FlyOutContainer;
import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ServiceHandler;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;
import com.oblevex.android.mobile.assafir.adapters.ArticleListAdapter;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.markupartist.android.widget.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelListFragment extends Fragment 
{
	ArrayList<String> channels;
    ProgressBar progressBar;


    TextView emptyText;


    /**
     * Set to false by onPreExecute once a full, non-load-more reload has bound the list.
     */
    boolean firtTime = true;
    /**
     * Set to true by doInBackground when no network is available for the request.
     */
    boolean loaded=false;

	/**
	 * Index into MyApplication.AllChannels. It is written to saved state and read back in
	 * onCreateView, because newInstance sets it as a plain field and the field is lost when the
	 * fragment is recreated.
	 */
	int  position;
	
	/**
	 * Holds the task started by view creation or by the pull-to-refresh listeners set in
	 * onCreateView and onPreExecute; tasks from load-more, the timer and onPostExecute's refresh
	 * listener are not stored here.
	 */
	DownLoadArticlesSpecChannelAsyncTask mDownLoadArticlesSpecChannelAsyncTask;

    /**
     * Replaced by onCreateView and by each non-load-more onPreExecute, so it tracks the latest
     * list bound before a download.
     */
    ArticleListAdapter adapter;

    PullToRefreshListView listMain ;

    // Holds the pending two-minute reload, so that only one waits at a time.
    final Handler reloadHandler = new Handler();

	/**
	 * Sets position directly on the new instance instead of through arguments, which is why
	 * onSaveInstanceState must store it.
	 */
	public static ChannelListFragment newInstance(int position,Activity activity) 
	{
		ChannelListFragment f = new ChannelListFragment();
		f.position=position;
		Log.e("fragment started","fragment started");	
		return f;
	}

	/**
	 * Joins the root URL and the channel-articles parameter from string resources. It calls
	 * getActivity(), so it needs the fragment to be attached.
	 */
	private String articlesUrl() {
		return getActivity().getString(R.string.root_url) + getActivity().getString(R.string.channelArticlesParam);
	}
	
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	Log.e("fragment view","fragment view");

        final View itemView = inflater.inflate(R.layout.channel_list_viewpager_item, container, false);
        
        try
        {
			// On recreation the saved index overrides the default 0 the new instance starts with.
			if (savedInstanceState != null)
				position = savedInstanceState.getInt("position");

			listMain = (PullToRefreshListView) itemView.findViewById(R.id.listChannelMainUI);
			emptyText = (TextView) itemView.findViewById(R.id.emptyListNews);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progressBarDownload);


			 // Held articles are shown at once only for channels whose loadInList() is false; for
			 // all channels, onPreExecute of the task started below binds the list from the
			 // database again.
			 if(!MyApplication.AllChannels.get(position).loadInList())
			 {

            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            listMain.setVisibility(View.VISIBLE);

		    adapter = new ArticleListAdapter(getActivity(),MyApplication.AllChannels.get(position).getArticles(),MyApplication.AllChannels.get(position).isUpdate());

			listMain.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            listMain.refreshDrawableState();


			listMain.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{ 

				@Override
				public void onItemClick(AdapterView<?> a, View view, int i, long l) 
				{ 
					// A tap is used up dismissing the fly-out menu or the overflow list when
					// either is showing; an article opens only on a tap made while both are
					// closed.
					if (((ChannelListActivity) getActivity()).root.menuCurrentState == FlyOutContainer.MenuState.OPEN)
					{
						((ChannelListActivity) getActivity()).root.toggleMenu();
					} 
                    else if (((ChannelListActivity) getActivity()).listOverflow.getVisibility() == View.VISIBLE)
                    {
						((ChannelListActivity) getActivity()).listOverflow.setVisibility(View.GONE);
					}
                    else
                    {

                            Article article = adapter.getItem(i);

                            Bundle basket = new Bundle();
                            // ArticleDetailsActivity receives the article, the channel index and a
                            // flag saying it was opened from a channel list.
                            basket.putSerializable("article",article);
                            basket.putInt("position",position);
                            basket.putBoolean("fromChannelList", true);


                            Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                            intent.putExtras(basket);
                            getActivity().startActivity(intent);
					}
				} 
			});
			
			
			// Set a listener to be invoked when the list should be refreshed.
			listMain.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {

					// A refresh starts again from page 1; refresh=true makes onPostExecute stamp
					// the update time and end the pull-to-refresh animation.
					MyApplication.AllChannels.get(position).setPageNum(1);
					mDownLoadArticlesSpecChannelAsyncTask = new DownLoadArticlesSpecChannelAsyncTask(articlesUrl(),position,getActivity(),false,true);
					mDownLoadArticlesSpecChannelAsyncTask.execute();
				}
			});
     

			 }
			
			
			
			// Every view creation reloads from page 1 with neither loadMore nor refresh, so the
			// list is rebuilt even when it was just filled above.
			MyApplication.AllChannels.get(position).setPageNum(1);
			mDownLoadArticlesSpecChannelAsyncTask = new DownLoadArticlesSpecChannelAsyncTask(articlesUrl(),position,getActivity(),false,false);
			mDownLoadArticlesSpecChannelAsyncTask.execute();
			
		} 
        catch(Exception ex)
        {
            // Any exception during setup lands here. getMessage() may be null, so it is
            // concatenated with an empty string before logging.
            Log.e("fragment errrr",ex.getMessage() + "");

            // The restart runs once while MyApplication.restarted is false; it finishes the
            // activity and starts it again with MyApplication.crashBundle as extras, records that
            // bundle's caller and resets crashingCounter to 0.
            if(!MyApplication.restarted) {

                MyApplication.restarted = true;


                Intent intent = getActivity().getIntent();

                intent.putExtras(MyApplication.crashBundle);
                MyApplication.crashCaller = MyApplication.crashBundle.getInt("caller");
                MyApplication.crashingCounter = 0;
                Log.e("restart bundle", MyApplication.crashBundle.getInt("caller") + "");


                // These flags together with overridePendingTransition(0, 0) make the restart
                // happen without a visible animation.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getActivity().finish();
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(0, 0);

            }
        }

    	return itemView;
    }
    
    

    
    /**
     * Counts resumes in MyApplication.crashingCounter, which the restart path resets to 0, and
     * logs the intent's caller next to the recorded crash caller.
     */
    @Override
	public void onResume() {
		super.onResume();
        Log.e("fragment resume","fragment resume");

        Bundle bundle2 = getActivity().getIntent().getExtras();
        Log.e("resume fragment bundle",bundle2.getInt("caller") + "");
        Log.e("resume fragment caller",MyApplication.crashCaller + "");



        MyApplication.crashingCounter = MyApplication.crashingCounter + 1;

        Log.e("changeresume fragment caller",MyApplication.crashCaller + "");


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view's next creation loads the channel, which schedules the reload again.
        reloadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the channel index so onCreateView can restore it after recreation.
        savedInstanceState.putInt("position", position);

    }

    /**
     * Runs one load of a channel: onPreExecute rebinds from the database on the UI thread,
     * doInBackground fetches a page, and onPostExecute rebuilds the list, the footer button and
     * the listeners.
     */
    class DownLoadArticlesSpecChannelAsyncTask extends AsyncTask<String, String, String> 
    {
    	private String url;
    	private Activity context;
        Button btnLoadMore;
    	int position;
        ArticleListAdapter adapter1;
    	/**
    	 * True when the task fetches the next page for the load-more button, false when it
    	 * replaces the list from page 1.
    	 */
    	boolean loadMore;
        /**
         * Written in doInBackground and read in onPostExecute to decide whether a load-more footer
         * is added.
         */
        boolean showLoadButton = false;
        boolean refresh = false;
        String text;
             	
		public DownLoadArticlesSpecChannelAsyncTask(String url,int position,Activity context,boolean loadMore,boolean refresh)
		{
			this.url=url;
			this.context=context;
			this.position=position;
			this.loadMore = loadMore;
            this.refresh = refresh;
            // The button label is captured from the channel when the task is built, not when the
            // button is drawn.
            text = MyApplication.AllChannels.get(position).getLoadMoreText();
		}
			

		@Override

		protected void onPreExecute() 
		{
			super.onPreExecute();


            progressBar.setVisibility(View.VISIBLE);


            // A full reload first shows what the local database holds for this channel ID, so the
            // list has content while the network call runs; a load-more keeps the current list.
            if(!loadMore)
            {
                    MyApplication.AllChannels.get(position).setArticles(MyApplication.SQLDBC.getArticlesForChannel(MyApplication.AllChannels.get(position).getChannelID()));


                 adapter = new ArticleListAdapter(getActivity(),MyApplication.AllChannels.get(position).getArticles(),MyApplication.AllChannels.get(position).isUpdate());
                listMain.setAdapter(adapter);


                listMain.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> a, View view, int i, long l)
                    {
                        if (((ChannelListActivity) getActivity()).root.menuCurrentState == FlyOutContainer.MenuState.OPEN)
                        {
                            ((ChannelListActivity) getActivity()).root.toggleMenu();
                        }
                        else if (((ChannelListActivity) getActivity()).listOverflow.getVisibility() == View.VISIBLE)
                        {
                            ((ChannelListActivity) getActivity()).listOverflow.setVisibility(View.GONE);
                        }
                        else
                        {

                                Article article = adapter.getItem(i-1);

                                Bundle basket = new Bundle();
                                basket.putSerializable("article",article);
                                basket.putInt("position",position);
                                basket.putBoolean("fromChannelList", true);


                                Intent intent = new Intent(getActivity(), ArticleDetailsActivity.class);
                                intent.putExtras(basket);
                                getActivity().startActivity(intent);
                        }
                    }
                });

                // Set a listener to be invoked when the list should be refreshed.
                listMain.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
                {
                    @Override
                    public void onRefresh() 
                    {
                        MyApplication.AllChannels.get(position).setPageNum(1);
                        mDownLoadArticlesSpecChannelAsyncTask = new DownLoadArticlesSpecChannelAsyncTask(articlesUrl(),position,getActivity(),false,true);
                        mDownLoadArticlesSpecChannelAsyncTask.execute();

                    }
                });
                firtTime=false;
            }
             
		} 
		

		@Override
		protected String doInBackground(String... arg0) 
		{
            // Only channels with loadInList() true are fetched; for the others the task returns
            // null at once and onPostExecute rebinds the stored articles.
            if(MyApplication.AllChannels.get(position).loadInList()) {

                // Request body, e.g. for channel 7 on page 2:
                // {"ChannelID":"7","PageNum":2,"LastUpdate":""}; the ID is sent as a string and
                // the page as a number.
                JSONObject json = new JSONObject();
                // JSON and encoding exceptions are caught and ignored, so onPostExecute still runs
                // and shows whatever the channel holds.
                try {

                    json.put("ChannelID", String.valueOf(MyApplication.AllChannels.get(position).getChannelID()));
                    json.put("PageNum", MyApplication.AllChannels.get(position).getPageNum());
                    json.put("LastUpdate", "");

                    // Without a context or a network the request is skipped and showLoadButton
                    // keeps its value of false from construction.
                    if (context != null) {
                        if (GlobalFunctions.isNetworkAvailable(context)) {


                            ServiceHandler sh = new ServiceHandler();


                            String jsonStr = sh.makeServiceCallJason(url, 2, json);


                            // The parser is given the channel index and loadMore, and its returned
                            // total is compared with the number of articles the channel holds
                            // afterwards.
                            int total = GlobalFunctions.setAllAticleForChannelJsonParser(jsonStr, position, context, loadMore);

                            // For example, 20 held against a total of 45 shows the load-more
                            // button; 45 held against 45 hides it.
                            if(MyApplication.AllChannels.get(position).getArticles().size() < total)
                            {
                                showLoadButton = true;
                            }

                            else
                            {
                                showLoadButton = false;
                            }


                        } else {
                            loaded=true;
                        }


                    }


                } catch (JSONException e) {
                } catch (UnsupportedEncodingException e) {
                }
            }

			return null;
		}
		

		
		@Override

			public void onPostExecute(String param) 
			{

                // For a refresh, the superclass call is made at the end instead, after the refresh
                // is marked complete.
                if(!refresh)
                {
                    super.onPostExecute(param);
                }

                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                listMain.setVisibility(View.VISIBLE);

                // Any earlier load-more footer is removed first, so each load leaves at most the
                // one button it adds.
                listMain.removeFooterView(listMain.findViewWithTag("loadButton"));




                if(showLoadButton)
                {

                    // The button is skipped when the fragment is no longer attached, because the
                    // button and resize calls need the activity.
                    if(getActivity() != null) {
                        btnLoadMore = new Button(getActivity());
                        btnLoadMore.setTag("loadButton");
                        btnLoadMore.setText(text);
                        btnLoadMore.setTextSize(16);
                        btnLoadMore.setTypeface(MyApplication.faceBold);
                        btnLoadMore.setTextColor(Color.BLUE);
                        btnLoadMore.setBackgroundColor(Color.TRANSPARENT);
                        btnLoadMore.setPadding(20, 20, 20, 20);

                        ViewResizing.textResize(getActivity(), btnLoadMore, (int) btnLoadMore.getTextSize());

                        btnLoadMore.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                // One tap per page: the button is replaced when the page has loaded.
                                arg0.setEnabled(false);
                                // The page number is raised before the task starts, so
                                // doInBackground requests the next page and the parser receives
                                // loadMore=true.
                                MyApplication.AllChannels.get(position).incrementPageNum();
                                new DownLoadArticlesSpecChannelAsyncTask(articlesUrl(), position, getActivity(), true, false).execute();


                            }
                        });

                        listMain.addFooterView(btnLoadMore);

                    }


                }




                // A fresh adapter is built over the channel's current article list, which now
                // includes any newly parsed page.
                adapter1 = new ArticleListAdapter(context,MyApplication.AllChannels.get(position).getArticles(),MyApplication.AllChannels.get(position).isUpdate());

                // Read before setAdapter, which sends the list back to its top; after a load-more
                // the list is scrolled to one row below this position.
                int currentPosition = listMain.getFirstVisiblePosition();

                listMain.setAdapter(adapter1);

                adapter.notifyDataSetChanged();
                listMain.refreshDrawableState();

                  if(loadMore)
                  {
                      listMain.setSelectionFromTop(currentPosition+1,0);
                  }

                // The old listener is cleared and replaced by one that reads from adapter1, the
                // adapter now bound to the list.
                listMain.setOnItemClickListener(null);
                listMain.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> a, View view, int i, long l)
                    {

                        if (((ChannelListActivity) getActivity()).root.menuCurrentState == FlyOutContainer.MenuState.OPEN)
                        {
                            ((ChannelListActivity) getActivity()).root.toggleMenu();
                        }
                        else if (((ChannelListActivity) getActivity()).listOverflow.getVisibility() == View.VISIBLE)
                        {
                            ((ChannelListActivity) getActivity()).listOverflow.setVisibility(View.GONE);
                        }
                        else
                        {

                                Article article = adapter1.getItem(i-1);

                                Bundle basket = new Bundle();
                                basket.putSerializable("article",article);
                                // The fragment's own index is named explicitly because the task
                                // has a position field of the same name.
                                basket.putInt("position",ChannelListFragment.this.position);
                                basket.putBoolean("fromChannelList", true);


                                Intent intent = new Intent(context, ArticleDetailsActivity.class);
                                intent.putExtras(basket);
                                context.startActivity(intent);
                        }
                    }
                });

                // Set a listener to be invoked when the list should be refreshed.
                listMain.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
                {
                    @Override
                    public void onRefresh() {
                        MyApplication.AllChannels.get(position).setPageNum(1);
                        DownLoadArticlesSpecChannelAsyncTask mDownLoadArticlesSpecChannelAsyncTask = new DownLoadArticlesSpecChannelAsyncTask(articlesUrl(),position,getActivity(),false,true);
                        mDownLoadArticlesSpecChannelAsyncTask.execute();

                    }
                });

                 // Only a pull-to-refresh stamps the header with the local date and time and ends
                 // its animation.
                 if(refresh)
                 {
                     String mydate = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                     listMain.setLastUpdated("Last update: " + mydate);
                     listMain.onRefreshComplete();
                     super.onPostExecute(param);
                 }

                 // reload the channel again after two minutes, in place of a reload already waiting,
                 // while the page still has its view
                 reloadHandler.removeCallbacksAndMessages(null);
                 // The delay is (1000 * 60) * 2 = 120000 ms. With no view, for example after
                 // onDestroyView, nothing is posted and the timer stops until the view is created
                 // again.
                 if (getView() != null)
                 reloadHandler.postDelayed(
                         new Runnable() {
                             public void run() {

                                 // This reload replaces the list, so like a refresh it starts
                                 // again from page 1.
                                 MyApplication.AllChannels.get(position).setPageNum(1);
                                 // The timed reload passes refresh=false, so it does not update
                                 // the "Last update" text.
                                 new DownLoadArticlesSpecChannelAsyncTask(articlesUrl(), position, getActivity(), false, false).execute();

                             }
                         },
                         (1000 * 60) * 2);

			}
			



			/**
			 * Cancellation only defers to AsyncTask; it does not restore the progress bar or any
			 * listeners.
			 */
			@Override
			protected void onCancelled() {
				super.onCancelled();
			}
			


    }

}
