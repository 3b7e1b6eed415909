/*
 * Lists the articles saved as favorites in a local SQLite table and lets the user open or delete
 * them. onResume reloads the articles each time, wraps them in a Channel, and a tap sends both the
 * article and that channel to ArticleDetailsActivity. A long press opens a context menu whose
 * delete action runs the Deleting task, which removes the row off the UI thread and, on success,
 * rebuilds the list from the database.
 */
package com.oblevex.android.mobile.assafir.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.adapters.FavoritesNewsArrayAdapter;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.oblevex.android.mobile.assafir.sqlite.SQLiteDataBaseFavorites;

import java.util.ArrayList;

public class FavoritesNewsActivity extends Activity {

	Tracker tracker;
	/**
	 * Replaced on every reload; the click listener and the Channel read whichever list was loaded
	 * last.
	 */
	private ArrayList<Article> articles = new ArrayList<Article>();
	private ListView listFav;
	AdView adView;
	Channel channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tracker = ((MyApplication) getApplication())
				.getTracker(MyApplication.TrackerName.APP_TRACKER);
		// Any failure while sending the screen view is ignored so the screen still opens.
		try {
		tracker.setScreenName("السفير | " + "المفضلة");
		tracker.send(new HitBuilders.AppViewBuilder().build());
		}catch (Exception e) {
		}
		setContentView(R.layout.activity_favorites_articles);
		ViewResizing.setPageTextResizing(this);
		ViewResizing.setPageTextTypeFace(this);

		listFav = (ListView) findViewById(R.id.listViewFavUI);

		adView = GlobalFunctions.initializeAdBanner(this);
		TextView title = (TextView) this.findViewById(R.id.TextTitleText);
		title.setText(this.getResources().getString(R.string.favorite));
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.fav_context_menu, menu);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		switch (item.getItemId()) {
		// info.position indexes into the adapter currently set on the list, which matches the rows
		// on screen.
		case R.id.delete:
			Article article = (Article) listFav.getAdapter().getItem(
					info.position);
				Deleting deleteNews = new Deleting();
				deleteNews.execute(article);
			break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}

	public void back(View v) {
		this.finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.sample, menu);
		return true;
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
	public void onResume() {
		super.onResume();
		// Reloading in onResume makes changes made on other screens, such as the details screen,
		// appear when returning here.
		SQLiteDataBaseFavorites sqlDB = new SQLiteDataBaseFavorites(this);
		sqlDB.open();
		articles = sqlDB.getArticles();

		sqlDB.close();

		// A fresh Channel holding only the favorites is sent with the tapped article.
		channel = new Channel();
		channel.setArticles(articles);
		final FavoritesNewsArrayAdapter adapter = new FavoritesNewsArrayAdapter(
				this, articles);
		listFav.setAdapter(adapter);
		listFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int articlePosition, long id) {

				Article article = adapter.getItem(articlePosition);

				Bundle b = new Bundle();
				b.putSerializable("article", article);
				b.putSerializable("channel", channel);
				b.putBoolean("fromChannelList", false);
				b.putBoolean("isFavorite", true);
				Intent intent = new Intent(FavoritesNewsActivity.this,
						ArticleDetailsActivity.class);
				intent.putExtras(b);
				startActivity(intent);
			}
		});
		// Long presses on rows open fav_context_menu, handled by onContextItemSelected.
		registerForContextMenu(listFav);
		if (this.adView != null) {
			this.adView.resume();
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

	
	public void fillProgramList(View v){
		
		
		
	}
	
	/**
	 * Shows a progress dialog, deletes one article in the background, then reloads the list on the
	 * UI thread.
	 */
	protected class Deleting extends AsyncTask<Article, Void, Long> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog =ProgressDialog.show(
					FavoritesNewsActivity.this, "",
					FavoritesNewsActivity.this
					.getResources().getString(
							R.string.downloadNews), false);
		}
		@Override
		protected Long doInBackground(Article... article) {
			SQLiteDataBaseFavorites sqlDB = new SQLiteDataBaseFavorites(
					getApplicationContext());
			sqlDB.open();
			// deleteNews's return value is what onPostExecute tests; only a value above 0 triggers
			// a reload.
			long result = sqlDB.deleteNews(article[0]);
			try {
			String author ="";
			// The author prefix is added only when the authors string is not empty, giving
			// "Authors: Headline" or just the headline.
			if(article[0].getAuthorsString().length()!=0){
			author = article[0].getAuthorsString()
					+ ": ";}
			
			tracker.setScreenName("إزالة: "
					+ author
					+ article[0].getMainHeadline());
			tracker.send(new HitBuilders.AppViewBuilder().build());
			}catch (Exception e) {
			}
			
			sqlDB.close();
		    return result;
		}
		@Override
		protected void onPostExecute(Long result){
		    // On a result of 0 or less the list is left as is; the dialog is dismissed in both
		    // cases.
		    if(result>0) {
		    	SQLiteDataBaseFavorites sqlDB = new SQLiteDataBaseFavorites(
						FavoritesNewsActivity.this);
				sqlDB.open();
				articles = sqlDB.getArticles();

				sqlDB.close();
				
				channel = new Channel();
				channel.setArticles(articles);
				FavoritesNewsArrayAdapter adapter = new FavoritesNewsArrayAdapter(
						FavoritesNewsActivity.this, articles);
				listFav.setAdapter(adapter);}
		   dialog.dismiss();
		}
	}
	
	
	
}
