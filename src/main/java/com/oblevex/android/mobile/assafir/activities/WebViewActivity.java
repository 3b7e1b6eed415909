/*
 * Shows either a web page or text fetched from a JSON service in one WebView, choosing the mode
 * from the "type" extra. In URL mode a custom WebViewClient loads each link itself, sends the
 * first PDF link through the Google Docs viewer, and shows a progress dialog that is dismissed
 * only once a load ends with no redirect pending. In JSON-text mode an AsyncTask fetches and
 * parses the text off the UI thread, then wraps it in right-to-left HTML that embeds a local
 * tahoma font. The pd field is shared by the client, the task and onDestroy, and each of them may
 * dismiss it.
 */
package com.oblevex.android.mobile.assafir.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.oblevex.android.mobile.assafir.Actions;
import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ServiceHandler;
import com.oblevex.android.mobile.assafir.ViewResizing;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends Activity {

	private ProgressDialog pd;
	/**
	 * Values expected in the "type" extra; any other value selects neither mode.
	 */
	static public int JASONTEXT = 1, URL = 2;
	String[] reportUrls;
	int type;
	String pageUrl = "" ;
	WebView mWebView;

	ProgressDialog dialog;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		Bundle bundle = getIntent().getExtras();
		// The "url" extra is needed in both modes: it is the page to load or the service address
		// to call.
		pageUrl = Uri.parse(bundle.getString("url")).toString();
		// When no matching type is found, type stays 0, so neither branch below runs and the
		// WebView stays empty.
		try {
			type =bundle.getInt("type");
		} catch (Exception e) {
		}
		// Must be looked up before either branch, since webpageSettings and the task's
		// onPostExecute both use mWebView.
		mWebView = (WebView) findViewById(R.id.webpage_webview);
		if (type == URL) {
			webpageSettings(pageUrl);
			// URL mode hides the text title and shows the logo view in its place.
			findViewById(R.id.TextTitleText).setVisibility(View.GONE);
			View logo = findViewById(R.id.TextTitle);
			logo.setVisibility(View.VISIBLE);
		} else if (type ==JASONTEXT) {
			TextView title = (TextView) findViewById(R.id.TextTitleText);
			title.setText(bundle.getString("title"));
			TextView back = (TextView) findViewById(R.id.back);
			back.setText(bundle.getString("backTitle"));
			// The task's constructor shows the progress dialog on the UI thread before the fetch
			// starts.
			DownloadJsonTextAsyncTask mDownloadJsonTextAsyncTask = new DownloadJsonTextAsyncTask(
					pageUrl);
			mDownloadJsonTextAsyncTask.execute();
		}
		ViewResizing.setPageTextResizing(this);
		ViewResizing.setPageTextTypeFace(this);
	}

	// Builds an HTML head that embeds the local tahoma font, copying it to the files dir if needed
	public String setTypeFace() {
		String typeface1 = "tahoma.ttf";
		String font1;
		String typeface1name = "tahoma";

		// The font is copied only when it is absent, so later calls reuse the copy already in the
		// files directory.
		if (!Actions.fileExist(getFilesDir().getAbsolutePath() + "/" + typeface1)) {
			Actions.copyFile(this, typeface1);
		}
		font1 = "<head><style>@font-face {font-family: '" + typeface1name
				+ "';src: url('file://" + getFilesDir().getAbsolutePath() + "/"
				+ typeface1 + "');}" + "body {font-family: '" + typeface1name
				+ "';}" + "</style></head>";
		return font1;
	}

	
	
	/**
	 * Takes a View so it can serve as a click handler.
	 */
	public void back(View v){
		this.finish();
	}
	
	
	
	@SuppressLint("SetJavaScriptEnabled")
	private void webpageSettings(String url) {

		// The cache is cleared before each setup, so the page is fetched fresh.
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true);

		mWebView.setWebViewClient(new WebViewClient() {
			// These flags follow one load across redirects; notFixed is kept for the client's
			// lifetime, so only one PDF link is ever rewritten.
			boolean loadingFinished = true;
			boolean redirect = false;
			boolean notFixed = true;

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link requested while a load is still running counts as a redirect, so the next
				// onPageFinished keeps the dialog open.
				if (!loadingFinished) {
					redirect = true;
				}

				// open the first PDF link through the Google Docs viewer
				if (url.endsWith(".pdf") && notFixed) {
					url = "http://docs.google.com/gview?embedded=true&url="
							+ url;
					notFixed = false;
				}

				loadingFinished = false;
				view.loadUrl(url);
				// The URL, or its viewer-wrapped form, is loaded above, so the WebView does not load it again.
				return true;
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The dialog is created once and reused for later loads; any exception from show()
				// is ignored.
				loadingFinished = false;
				if (pd == null) {
					pd = ProgressDialog.show(WebViewActivity.this, "", "Loading", true, true);
				} else if (!pd.isShowing()) {
					try {
						pd.show();
					} catch (Exception e) {
					}
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Trace: after a redirect, the first finish only clears redirect and leaves the
				// dialog up; the next finish, with redirect false, sets loadingFinished and
				// dismisses it.
				if (!redirect) {
					loadingFinished = true;
				}

				if (loadingFinished && !redirect) {
					// HIDE LOADING IT HAS FINISHED
					view.scrollTo(view.getRight(), 0);
					if (pd != null) {
						pd.dismiss();
					}

				} else {
					redirect = false;
				}
			}
		});
		// These settings are applied before loadUrl so that they hold for the first page.
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);

		mWebView.loadUrl(url);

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
	protected void onPause() {
		super.onPause();
	}
	
	 @Override
	 public void onDestroy() {
	 super.onDestroy();
		 // The dialog is dismissed here too, in case the activity closes while a load is still
		 // showing it.
		 mWebView.clearCache(true);
		 if (pd != null) {
			 pd.dismiss();
		 }
	    }

	/**
	 * If either caught exception happens before the parser returns, doInBackground returns the
	 * default "to display".
	 */
	class DownloadJsonTextAsyncTask extends AsyncTask<String, String, String> {

		private String url;
		private String text = "to display";

		public DownloadJsonTextAsyncTask(String url) {
			this.url = url;
			// Overwrites the shared pd, so the dialog it shows is the one that onPostExecute and
			// onDestroy dismiss.
			pd = ProgressDialog.show(WebViewActivity.this, "", "Loading",true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... urls) {

			ServiceHandler sh = new ServiceHandler();
			String jsonStr;
			try {
				// The response string goes straight to the settings parser; the call's second and
				// third arguments are the fixed value 2 and an empty JSON object.
				jsonStr = sh.makeServiceCallJason(url, 2,
						new JSONObject());
				text = GlobalFunctions.setSettingsTextJsonParser(WebViewActivity.this, jsonStr);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return text;
		}

		@Override
		public void onPostExecute(String text) {
			super.onPostExecute(text);
			// No text, as the parser gives when the service could not be reached, is replaced by
			// the network error string.
			if (text==null || text.length()==0){
				text=WebViewActivity.this.getResources().getString(R.string.internet_error_ar);
			}
			// Size 25 is set first so that the resizing call runs after it and can adjust it.
			mWebView.getSettings().setDefaultFontSize(25);
			ViewResizing.setWebViewTextSize(WebViewActivity.this, mWebView);
			mWebView.getSettings().setDefaultTextEncodingName("utf-8");
			// The text goes in unescaped, so any markup it holds is rendered as HTML inside a
			// right-aligned RTL body.
			text = "<html>" + setTypeFace()
					+ "<body dir=\"rtl\" style=\"text-align:right\" >" +"<p >"+ text + "</p>" + " </body></Html>";

			mWebView.loadDataWithBaseURL(null, text,
					"text/html", "utf-8", null);

			// Dismissed only while showing, since onDestroy or a page load may already have closed
			// it.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			
		}
	}

}
