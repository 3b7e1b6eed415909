/*
 * The constructor stores every text for one article, and share() turns them into a chooser. It
 * copies one plain-text send intent for each activity that can handle it and swaps in the text
 * that suits each app based on its package name. The first copy becomes the chooser's target, and
 * the rest are added as initial intents.
 */
package com.oblevex.android.mobile.assafir;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.Spanned;

import java.util.ArrayList;

/**
 * Shares an article through a chooser of the apps that can send text, each app getting the text
 * made for its kind: twitter the tweet, facebook the link, mail apps the HTML text and every other
 * app the plain mail/message text.
 */
public class ShareHelper {

	/**
	 * Supplies the package manager and starts the chooser.
	 */
	private final Activity activity;
	private final String subject;
	private final String text;
	/**
	 * Kept as Spanned and put in as a CharSequence so mail apps receive the formatting.
	 */
	private final Spanned html;
	private final String twitterText;
	private final String facebookLink;

	public ShareHelper(Activity activity, String subject, String text, Spanned html,
			String twitterText, String facebookLink) {
		this.activity = activity;
		this.subject = subject;
		this.text = text;
		this.html = html;
		this.twitterText = twitterText;
		this.facebookLink = facebookLink;
	}

	public void share() {
		PackageManager packageManager = activity.getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		// These defaults stay for every app that matches no case below.
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);

		ArrayList<Intent> appIntents = new ArrayList<Intent>();
		for (ResolveInfo app : packageManager.queryIntentActivities(sendIntent, 0)) {
			String packageName = app.activityInfo.packageName;
			// The copy keeps the subject, type and default text; each branch overrides only what
			// it needs.
			Intent intent = new Intent(sendIntent);
			intent.setClassName(packageName, app.activityInfo.name);
			// The order of the checks matters: a package whose name contains both "twitter" and
			// "mail" gets the tweet.
			if (packageName.contains("twitter")) {
				intent.putExtra(Intent.EXTRA_TEXT, twitterText);
			} else if (packageName.contains("facebook")) {
				intent.putExtra(Intent.EXTRA_TEXT, facebookLink);
			} else if (packageName.contains("mail") || packageName.endsWith(".gm")) {
				intent.setType("text/html");
				intent.putExtra(Intent.EXTRA_TEXT, html);
			}
			// LabeledIntent lets the chooser show each app's own label and icon.
			appIntents.add(new LabeledIntent(intent, packageName, app.loadLabel(packageManager), app.icon));
		}

		// The first app's intent is removed so it is not listed twice; when no app resolves, the
		// plain intent is the target and the list is empty.
		Intent chooser = Intent.createChooser(appIntents.isEmpty() ? sendIntent : appIntents.remove(0), subject);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, appIntents.toArray(new Parcelable[appIntents.size()]));
		activity.startActivity(chooser);
	}
}
