/*
 * Checks the server for the latest version code and prompts to install when it differs from the
 * installed one. onPreExecute loads the default SharedPreferences on the UI thread, and
 * doInBackground posts the request and returns the version string or null. onPostExecute compares
 * that string with the package's versionCode. It keeps a newVersion flag in preferences so the
 * installer dialog is not shown again while the flag stays set.
 */
package com.oblevex.android.mobile.assafir.asynctasks;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.oblevex.android.mobile.assafir.Actions;
import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ServiceHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNewVersionAsyncTask extends AsyncTask<Void, Void, String> 
{

	private String url;
	boolean firstRun;	
	Activity context;	
	SharedPreferences settings;

	
	public CheckNewVersionAsyncTask(Activity context) {
		super();
		this.context=context;
	}



	@Override
	protected void onPreExecute() 
	{
		super.onPreExecute();		
		settings = PreferenceManager.getDefaultSharedPreferences(context);

	}




	@Override
	protected String doInBackground(Void... params) 
	{
		

		// The endpoint is the root_url string followed by versionCodeParam.
		url = context.getResources().getString(
				R.string.root_url)
				+ context.getResources().getString(
						R.string.versionCodeParam);

        
        
		if (GlobalFunctions.isNetworkAvailable(context)) 
		{
           
			JSONObject json = new JSONObject();
			try {
				// The request body is the JSON object {"VersionID":"1"}, sent with request type 2
				// through ServiceHandler; GlobalFunctions.setVersionCode reduces the response to a
				// version string.
				json.put("VersionID", "1");
				// Making a request and get new version
				ServiceHandler sh = new ServiceHandler();
				String jsonStr = sh.makeServiceCallJason(url,
						2, json);
				return GlobalFunctions.setVersionCode(jsonStr, context);
			
			} catch (UnsupportedEncodingException | JSONException e) {
				e.printStackTrace();
			}
		}

		// Reached with no network or after an encoding or JSON error; onPostExecute then does
		// nothing.
		return null;

	}

	@Override
	public void onPostExecute(final String param) 
	{
		super.onPostExecute(param);		
		
		if(param!=null)
		{
          SharedPreferences.Editor edit=settings.edit();
          
          try 
          {			
			PackageInfo localPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A matching version clears the flag, so a later mismatch can prompt again. A
			// non-numeric response throws NumberFormatException here, before any preference
			// changes.
			if(localPackageInfo.versionCode==Integer.parseInt(param))
			{
				edit.putBoolean(context.getResources().getString(R.string.newVersion_key), false);
				edit.commit();
			}
			else
			{
				boolean newVersion=settings.getBoolean(context.getResources().getString(R.string.newVersion_key), false);					
				// Only a mismatch seen while the flag is false shows the dialog, and the flag is
				// committed before the dialog is shown.
				if(!newVersion)
				{					
					edit.putBoolean(context.getResources().getString(R.string.newVersion_key), true);
					edit.commit();
					Actions.showInstallerDialog(context,context.getResources().getString(R.string.insatll_message) , true, false);
				}
			}
		} 
          catch (NumberFormatException e) 
          {
			e.printStackTrace();
		} 
          catch (PackageManager.NameNotFoundException e) 
          {
			e.printStackTrace();
		} 
          catch (Resources.NotFoundException e) 
          {
			e.printStackTrace();
		}
		}

	}
 
	@Override
	protected void onCancelled() 
	{		
		super.onCancelled();
	}
	

}
