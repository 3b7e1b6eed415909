/*
 * Settings screen for text size, push notifications and links to info pages. A seek bar writes the
 * chosen text size as a string preference on every move. saveSettings handles clicks and acts by
 * view id. The notification checkbox registers or unregisters push messaging, or reverts when
 * offline. Other rows open WebViewActivity pages, or the app installer when the newVersion
 * preference is set. onResume sets the checkbox from the real registration state, so it shows what
 * registration actually did.
 */
package com.oblevex.android.mobile.assafir.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mygcm.CommonUtilities;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oblevex.android.mobile.assafir.Actions;
import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.PushNotificationActions;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ViewResizing;

public class SettingsActivity extends Activity
{
	AdView adView;
	CheckBox notifications;
	/**
	 * Default shared preferences. textsize_key must hold an integer string: SplashActivity reads
	 * it with Integer.parseInt, and this screen writes String.valueOf of an int.
	 */
	private SharedPreferences settings;
	public SeekBar sBar;
    Tracker tracker;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

	 // Get tracker.
    tracker = ((MyApplication) this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
    try
    {
    // Set screen name.
    tracker.setScreenName("السفير | الإعدادات");
    // Send a screen view.
    tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	catch(Exception ee)
    {}
		        
		setContentView(R.layout.activity_settings);		
		
		notifications = (CheckBox)findViewById(R.id.notifications); 

        sBar = (SeekBar) findViewById(R.id.textsizeSeek); 
        settings = PreferenceManager.getDefaultSharedPreferences(this);

        // A SeekBar's progress starts at 0, so the size is minimumValue plus progress. With a
        // scale that leaves 12 and 5 unchanged, max is 17 and sizes run from 12 to 29.
        final int minimumValue = (int)ViewResizing.getResizedValue(12, this); 
        
        sBar.setMax((int)ViewResizing.getResizedValue(5, this)+minimumValue); 
        // The stored size is parsed as a float, truncated, and shifted down by the minimum. The
        // default is the resized 12. For example, a stored "15" with a minimum of 12 gives
        // progress 3.
        sBar.setProgress(((int) Float.parseFloat(settings.getString(getResources().getString(R.string.textsize_key), Float.toString(ViewResizing.getResizedValue(12, this))))-minimumValue));

        // The listener is attached after the initial setProgress, so opening the screen does not
        // rewrite the preference.
        sBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
        {
            int progressChanged = minimumValue; 
            int textSizeValue;
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }
         
            public void onStartTrackingTouch(SeekBar seekBar) 
            {
            }
         
            public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
            {
                // Turns progress back into a size, for example progress 3 with a minimum of 12
                // saves "15".
                progressChanged = minimumValue+progress; 
                textSizeValue=progressChanged;
	              SharedPreferences.Editor editor = settings.edit();
	              //Set String Data
	              editor.putString(getResources().getString(R.string.textsize_key), String.valueOf(textSizeValue));
	              // commit writes to disk synchronously on the UI thread for each progress step.
	              editor.commit();
            }
        });
		
        // The install row and the row after it stay hidden unless the newVersion_key preference is
        // true.
        boolean newVersion= settings.getBoolean(getResources().getString(R.string.newVersion_key), false);
        if(newVersion)
        {
            View v= findViewById(R.id.new_version_install); 
            v.setVisibility(View.VISIBLE);  
            View vv= findViewById(R.id.last_row); 
            vv.setVisibility(View.VISIBLE);   
        }
        
		adView=GlobalFunctions.initializeAdBanner(this);
		ViewResizing.setPageTextResizing(SettingsActivity.this);
		ViewResizing.setPageTextTypeFace(SettingsActivity.this);
		
        TextView title= (TextView) findViewById(R.id.TextTitleText);
    	title.setText(getResources().getString(R.string.settings));
		
	}

    public void back(View v)
    {
            finish();
    }
    public void saveSettings(View v)
    {
    	SharedPreferences.Editor edit = null;
		String text;

        // Views whose id matches no case do nothing.
        int id= v.getId();
        switch(id)
        {
        	case R.id.notifications:
        		
        		CheckBox tb = (CheckBox) v;
                edit = settings.edit();
                
                // The sender id is set before any register or unregister call below.
                CommonUtilities.setSenderId(getResources().getString(R.string.sender_id));
                if (tb.isChecked())
        		{
                    // Registration runs only when not already registered and online. The editor is
                    // handed to register.
                    if(!PushNotificationActions.isRegistered(SettingsActivity.this) && GlobalFunctions.isNetworkAvailable(this)) 
            		{
            			PushNotificationActions.register(SettingsActivity.this, edit);
            		}
        		}
            	else if (GlobalFunctions.isNetworkAvailable(this))
            	{
                    // Unchecking online stores notification_key as false before unregistering.
                    edit.putBoolean(getResources().getString(R.string.notification_key), false);
                    GCMRegistrar.unregister(SettingsActivity.this);
                    edit.commit();
            	}
        		
        		// Offline, nothing above is registered or unregistered, so the checkbox change is
        		// undone and no confirmation is shown.
        		if(GlobalFunctions.isNetworkAvailable(this))
        		{
	        		if(PushNotificationActions.isRegistered(SettingsActivity.this))
					{
						 // Both branches show the same confirmation text.
						 text = "تم حفظ الاختيار";

					} 
	        		else
					{
						 text = "تم حفظ الاختيار";
					}
	                Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
	        		toast.show();
        		}
        		else
        		{
        			tb.setChecked(!tb.isChecked());
        			text = "No Internet Connection"; 
                    Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
            		toast.show();

        		}
        		break;
        	case R.id.about_us:
				  // Get tracker.
    			tracker = ((MyApplication) this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
    			try
    			{
			    	 // Set screen name.
			    	 tracker.setScreenName("السفير | من نحن ");
			    	 // Send a screen view.
			    	 tracker.send(new HitBuilders.AppViewBuilder().build());
	        	}
    			catch(Exception ee)
    			{}
                // The page URL is root_url followed by aboutUsParam. The type extra tells
                // WebViewActivity how to treat the content.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", getResources().getString(R.string.root_url)+getResources().getString(R.string.aboutUsParam)); 
                intent.putExtra("type", WebViewActivity.JASONTEXT);
				intent.putExtra("title", getString(R.string.who_we_are));
				intent.putExtra("backTitle", getString(R.string.settings));
                startActivity(intent);
				break;
        		
        	case R.id.terms_of_use:
		  		tracker = ((MyApplication) this.getApplication()).getTracker(MyApplication.TrackerName.APP_TRACKER);
			     try
			     {
			    	 // Set screen name.
			    	 tracker.setScreenName("السفير | شروط الإستخدام");
			    	 // Send a screen view.
			    	 tracker.send(new HitBuilders.AppViewBuilder().build());
		    	 }
			     catch(Exception ee)
			     {}

	             Intent intent1 = new Intent(this, WebViewActivity.class);
                // Built the same way as the about page, with termsOfUseParam.
                intent1.putExtra("url", getResources().getString(R.string.root_url)+getResources().getString(R.string.termsOfUseParam)); 
				intent1.putExtra("title", getString(R.string.terms_of_use));
				intent1.putExtra("backTitle", getString(R.string.settings));
                intent1.putExtra("type", WebViewActivity.JASONTEXT);
                startActivity(intent1);
				break;

			case R.id.new_version_install:
				Actions.installApp(this);
				break;
        
        }
    } 
    
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    @Override
    protected void onStop() 
    {
        super.onStop();
    }

    @Override
	public void onResume() 
    {
	    super.onResume();
		// Runs on every resume, so the checkbox follows the real registration state rather than
		// the last tap.
		notifications.setChecked(PushNotificationActions.isRegistered(SettingsActivity.this));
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

}
