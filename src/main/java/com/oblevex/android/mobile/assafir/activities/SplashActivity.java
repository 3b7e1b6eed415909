/*
 * Startup screen that prepares the app and hands off to the next screen. onCreate records the
 * launch extras, loads the saved text size into MyApplication and reads the first-run flag and
 * stored device id, then starts Launching. In the background, Launching either registers the
 * device with the server, when no id is stored, or waits one second, and then copies the font
 * file. On the UI thread afterwards, a first run starts notification registration and any other
 * run opens ChannelListActivity. The activity finishes itself in onPause.
 */
package com.oblevex.android.mobile.assafir.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.oblevex.android.mobile.assafir.Actions;
import com.oblevex.android.mobile.assafir.Constants;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.PushNotificationActions;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ServerUtilities;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends Activity {
	
	Bundle bundle;
	boolean firstRun;
	String deviceId;
	boolean noConMessage = false;
	 int caller = 0;	 
	 int channelId = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);
		MyApplication.crashBundle = getIntent().getExtras();
		SharedPreferences settings=  PreferenceManager.getDefaultSharedPreferences(this);
        // Integer.parseInt needs an integer string; a stored value like "15.0" would throw here.
        // The default is "15".
        MyApplication.fontSize = Integer.parseInt(settings.getString(getResources().getString(R.string.textsize_key),"15"));

		
		firstRun= settings.getBoolean(getResources().getString(R.string.firstRun_key), true); 
		// "-1" means no device id has been stored yet.
		deviceId = settings.getString(getResources().getString(R.string.deviceId_key), "-1");
		
		Launching mLaunching = new Launching();
      	mLaunching.execute();

	}
	
	public void loadPage()
	{

		Intent intent2 = new Intent(SplashActivity.this, ChannelListActivity.class);
		intent2.putExtra("com.nostra13.example.universalimageloader.IMAGES", Constants.IMAGES);
		startActivity(intent2);
	}
    @Override
    protected void onPause() {
        super.onPause();
        if(noConMessage)
        {
        	 Toast.makeText(SplashActivity.this, "No Internet Connection", Toast.LENGTH_LONG ).show();
        }
        // Finishing whenever the splash is covered keeps it out of the back stack, so Back never
        // returns to it.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    protected class Launching extends AsyncTask<Void, Void, Integer> 
    {

      @Override
      protected void onPreExecute() {
      }

		@Override
		protected Integer doInBackground(Void... params)
		{
				try {
			        if(deviceId.equals("-1"))
			        {
			        	// With no stored id, the device is added on the server and then
			        	// unregistered from GCM.
			        	ServerUtilities.addDevice(SplashActivity.this);
			            GCMRegistrar.unregister(SplashActivity.this);
			        }
			        else
			        {
			            // When no server call is made, the splash stays up for at least one
			            // second.
			            TimeUnit.SECONDS.sleep(1);
			        }
			        Actions.copyFile(SplashActivity.this, "tahoma.ttf");
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
		        
	            return 0;
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			// On a first run the next screen is left to registerNotification, and loadPage is not
			// called here.
			if(firstRun)		
	            PushNotificationActions.registerNotification(SplashActivity.this);
			else			
			loadPage();
			}
		
  
	}

}
