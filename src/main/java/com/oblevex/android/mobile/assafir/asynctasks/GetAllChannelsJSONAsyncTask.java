/*
 * Loads the menu and channel data an activity needs, then hands control back to that activity.
 * onPreExecute marks the channel list as not loaded and reads the font size and first-run
 * preferences. doInBackground re-parses the menu items and either fetches channels from the server
 * or, when offline after the first run, reads them from the local database. onPostExecute clears
 * the first-run flag, marks the list loaded and calls back the activity that started the task.
 * Results are shared through static fields on MyApplication rather than returned.
 */
package com.oblevex.android.mobile.assafir.asynctasks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ServiceHandler;
import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.ChannelListActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllChannelsJSONAsyncTask extends AsyncTask<Void, Void, String> {
	private String url;
	Activity context;

	private InputStream is = null;

	private HttpClient httpclient;

	private HttpPost httppost;
	private HttpResponse response;
	private HttpEntity entity;
	private BufferedReader reader;

	boolean firstRun;	
	SharedPreferences settings;


	public GetAllChannelsJSONAsyncTask(String url, Activity context) {
		super();
		this.url = url;
		this.context = context;
	}



	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		MyApplication.channelListLoaded=false;	

		settings = PreferenceManager.getDefaultSharedPreferences(context);
		// The text size preference is stored as a string; with nothing saved it defaults to "15",
		// which parses to 15.
		MyApplication.fontSize = Integer.parseInt(settings.getString(
				context.getResources().getString(R.string.textsize_key), "15"));
		// firstRun is read here on the UI thread, so doInBackground and onPostExecute both see the
		// same value.
		firstRun=settings.getBoolean(context.getResources().getString(R.string.firstRun_key), true);

	}




	@Override
	protected String doInBackground(Void... params) {
		try 
		{
			// Parsing the menu items
			if(!MyApplication.menuItems.isEmpty())
				MyApplication.menuItems.clear();
			// Menu items are cleared first so repeated runs do not append duplicates; parse errors
			// are swallowed and the task continues.
			GlobalFunctions.ParseMenuItems(context);


		} 
		catch (XmlPullParserException|IOException e) 
		{

		}

		if (GlobalFunctions.isNetworkAvailable(context)) 
		{
			ServiceHandler sh = new ServiceHandler();
			// Channels are requested by posting an empty JSON object with request type 2;
			// setAllChannelsJsonParser handles the response.
			String jsonStr = sh.makeServiceCallJason(url, 2,
					new JSONObject());
			try 
			{
				GlobalFunctions.setAllChannelsJsonParser(jsonStr, context);
			}
			catch (UnsupportedEncodingException|JSONException e) 
			{
				e.printStackTrace();
			}
		}
		else if(!firstRun)
				MyApplication.AllChannels1=MyApplication.SQLDBC.getChannelsWithSub();


		// Offline on the first run neither source is used, so no channels are loaded. The returned
		// value is always null and onPostExecute does not use it.
		return null;
	}

	@Override
	public void onPostExecute( String param) {
		super.onPostExecute(param);		
		// The first-run flag is cleared even when the fetch failed or was skipped, so the next
		// offline start reads channels from the database.
		if(firstRun)
		{
			SharedPreferences.Editor edit=settings.edit();
			edit.putBoolean(context.getResources().getString(R.string.firstRun_key), false);
			edit.commit();
		}

		MyApplication.channelListLoaded=true;		





		try
		{
			// The callback depends on which activity started the task. Any exception from it
			// restarts ChannelListActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears activities
			// above an existing instance, and finishes the current activity.
			if (context instanceof ChannelListActivity) 
			{
				((ChannelListActivity) context).initializePage();	
				((ChannelListActivity) context).setChannel();
			}
			else if(context instanceof ArticleDetailsActivity)
			{
				((ArticleDetailsActivity)context).launchActivity(context.getIntent());
			}
		}
		catch(Exception exception)
		{

			Intent intent=new Intent(context, ChannelListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
			context.finish();

		}

	}

	@Override
	protected void onCancelled() {		
		super.onCancelled();
	}


}
