package com.oblevex.android.mobile.assafir;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Scales text to the screen: sizes are meant for a screen 320dp wide and grow or shrink with the
 * real width.
 */
public class ViewResizing {

	private static final float BASE_WIDTH_DP = 320f;

	public static float getResizedValue(float value, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// 1080 px at density 3 is 360 dp, so a size of 15 becomes 15 * 360 / 320 = 16.875.
		return value * (metrics.widthPixels / metrics.density) / BASE_WIDTH_DP;
	}

	public static float convertPixelsToDp(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Sets the text to the resized value of the given size in pixels.
	 */
	public static void textResize(Context context, TextView textView, int size) {
		// The result is applied in pixels; the size given is scaled, not converted from dp.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResizedValue(size, context));
	}

	/**
	 * Resizes the text of every TextView under the given view.
	 */
	public static void setListRowTextResizing(View view, Context context) {
		if (view instanceof TextView) {
			// getTextSize is in pixels and is truncated before scaling. Running this twice on a
			// page scales the already scaled sizes again.
			textResize(context, (TextView) view, (int) ((TextView) view).getTextSize());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setListRowTextResizing(group.getChildAt(i), context);
			}
		}
	}

	public static void setPageTextResizing(Activity activity) {
		setListRowTextResizing(activity.findViewById(android.R.id.content), activity);
	}

	/**
	 * Gives every TextView of the page the app's regular font.
	 */
	public static void setPageTextTypeFace(Activity activity) {
		setTypeFace(activity.findViewById(android.R.id.content));
	}

	private static void setTypeFace(View view) {
		// Buttons and EditTexts are TextViews, so they get the font too.
		if (view instanceof TextView) {
			((TextView) view).setTypeface(MyApplication.faceLight);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setTypeFace(group.getChildAt(i));
			}
		}
	}

	public static void setWebViewTextSize(Context context, WebView webView) {
		WebSettings settings = webView.getSettings();
		// Truncated to an int: 16 on a 360 dp screen gives 18. Each call scales the current size
		// again.
		settings.setDefaultFontSize((int) getResizedValue(settings.getDefaultFontSize(), context));
	}
}
