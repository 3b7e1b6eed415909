/*
 * A WebView that shows text as styled HTML so that it can be justified. Each setter stores one
 * style value and calls reloadData, which fills the core template with the font head, direction
 * attribute, alignment, rgba colour, pixel size and text, then loads the page with baseUrl. So
 * every setter reloads the whole page, and the latest value of each field is what appears. Link
 * taps go to MyWebViewClient, which opens an article screen, an email chooser or WebViewActivity
 * depending on the URL.
 */
package com.oblevex.android.mobile.assafir;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.oblevex.android.mobile.assafir.activities.ArticleDetailsActivity;
import com.oblevex.android.mobile.assafir.activities.WebViewActivity;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;

public class JustifiedTextView extends WebView {
	String head = "";
	/**
	 * Placeholders in order: head block, body attributes, text-align, rgba components, font size
	 * in px, body HTML. The text is passed as an argument, so a % sign inside it is not treated as
	 * a format code.
	 */
	private String core = "<html> %s <body %s style='background-color: rgba(250,250,250,0.1); text-align:%s;color:rgba(%s);font-size:%dpx;margin: 0px 0px 0px 0px;'>%s</body></html>";

	/**
	 * Four comma-separated 0–255 numbers in red,green,blue,alpha order, the form setTextColor
	 * writes.
	 */
	private String textColor = "0,0,0,255";
	private String text = "";
	private int textSize = 12;
	private int backgroundColor = Color.TRANSPARENT;
	String alignment = "justify";
	String textDirection = "";
	String font = "";
	public String baseUrl = "";

	// Constructors
	public JustifiedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWebViewClient(new MyWebViewClient());

		getSettings().setJavaScriptEnabled(true);
		getSettings().setPluginState(WebSettings.PluginState.ON);
		// The second call replaces the first, so plugins end up ON_DEMAND.
		getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
		setWebChromeClient(new WebChromeClient());
	}

	// Methods
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
		reloadData();
	}

	public void setText(String s) {
		text = s;
		reloadData();
	}

	@SuppressLint("NewApi")
	private void reloadData() {

		// For example, the defaults with setText("Hi") give text-align:justify,
		// color:rgba(0,0,0,255), font-size:12px and the body "Hi".
		String customHtml = String.format(core, head, textDirection, alignment, textColor, textSize, text);

		getSettings().setDefaultTextEncodingName("utf-8");
		// Relative links and resources in the HTML resolve against baseUrl.
		loadDataWithBaseURL(baseUrl, customHtml, "text/html", "utf-8", null);

		// The super call avoids this class's override, which would call reloadData again and never
		// return.
		super.setBackgroundColor(backgroundColor);
	}

	// expects an ARGB color
	public void setTextColor(int color) {
		// %08x prints a negative int in two's complement: 0xFF336699 gives "ff336699", which
		// becomes "51,102,153,255".
		String hexInput = String.format("%08x", color);

		int alpha = Integer.parseInt(hexInput.substring(0, 2), 16);
		int red = Integer.parseInt(hexInput.substring(2, 4), 16);
		int green = Integer.parseInt(hexInput.substring(4, 6), 16);
		int blue = Integer.parseInt(hexInput.substring(6, 8), 16);

		String rgbaColor = String.format("%d,%d,%d,%d", red, green, blue, alpha);
		this.textColor = rgbaColor;
		reloadData();
	}

	public void setTypeFace(String fontName, String fontFileName) {
		if (!Actions.fileExist(getContext().getFilesDir().getAbsolutePath() + "/" + fontFileName))
			Actions.copyFile(getContext(), fontFileName);

		head = "<head><style>" + "@font-face {" + "font-family: '" + fontName + "';" + "src: url('file://" + getContext().getFilesDir().getAbsolutePath() + "/" + fontFileName + "');" + "}" + "body {" + "font-family: '" + fontName + "';" + "}" + "</style></head>";
		reloadData();
	}

	// expects an ARGB color
	@Override
	public void setBackgroundColor(int color) {
		// Only stored here; reloadData applies it through the superclass after the page is
		// reloaded.
		backgroundColor = color;
		reloadData();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		reloadData();
	}

	// RIGHT: right (rtl), LEFT: left (ltr), anything else: justify
	public void setGravity(int alignment) {
		// Combined gravity flags fall through to justify.
		if (alignment == Gravity.RIGHT) {
			// The dir attribute also sets the direction of the body text, so right alignment goes
			// with right-to-left order.
			textDirection = "dir=\"rtl\"";
			this.alignment = "right";
		} else if (alignment == Gravity.LEFT) {
			textDirection = "dir=\"ltr\"";
			this.alignment = "left";
		} else {
			this.textDirection = "";
			this.alignment = "justify";
		}
		reloadData();
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading stops before the URL is handed to another screen.
			view.stopLoading();
			if (url.contains("com.renronor.news.assafir")) {
				Article ar = new Article();
				// For example, "<scheme>://Article/123/" loses its prefix and becomes "123/", then
				// loses every slash and becomes "123".
				String tempVar = url.replaceAll("com.renronor.news.assafir:\\/\\/Article\\/", "");
				tempVar = tempVar.replaceAll("\\/", "");

				Bundle basket = new Bundle();
				ar.setArticleID(Integer.parseInt(tempVar));
				basket.putSerializable("article", ar);

				Channel ch = new Channel();
				// The channel holds only this article and gets no channel id.
				ch.addArticle(ar);
				basket.putSerializable("channel", ch);

				basket.putBoolean("fromChannelList", false);
				basket.putBoolean("isFavorite", false);

				Intent i = new Intent(JustifiedTextView.this.getContext(), ArticleDetailsActivity.class);
				i.putExtras(basket);
				JustifiedTextView.this.getContext().startActivity(i);
			} else if (url.contains("mailto:")) {

				// Everything after the scheme, including any query, becomes the address part of
				// the SENDTO URI.
				String email = url.replaceAll("mailto:", "");

				Intent email_intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
				JustifiedTextView.this.getContext().startActivity(Intent.createChooser(email_intent, "Send email..."));

			} else {
				// Every other URL opens in WebViewActivity, marked as the URL type.
				Intent intent = new Intent(JustifiedTextView.this.getContext(), WebViewActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("type", WebViewActivity.URL);

				JustifiedTextView.this.getContext().startActivity(intent);
			}

			// The new activity has handled the URL, so the WebView does not load it itself.
			return true;
		}
	}
}
