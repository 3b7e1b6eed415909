/*
 * Stateless static helpers of three kinds: file and stream I/O (copying a bundled font out to
 * internal storage, testing a path, reading a stream to text), sending the user to the store
 * through an install prompt, and hex-encoding a message digest. No method keeps state, so they can
 * be called in any order.
 */
package com.oblevex.android.mobile.assafir;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Actions {

	/**
	 * Copies the font asset fonts/fileName into the app's files directory, where the web views
	 * load it from.
	 */
	public static void copyFile(Context context, String fileName) {
		// Both streams start null so the finally block closes only those that were opened.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getAssets().open("fonts/" + fileName);
			// Any existing file of the same name is overwritten.
			out = new FileOutputStream(new File(context.getFilesDir(), fileName));
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			// A failure is only logged; the caller cannot tell, and a partly written file may
			// remain.
			Log.e("copyFile", fileName + " " + e.getMessage());
		} finally {
			// Errors while closing are ignored.
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	public static boolean fileExist(String path) {
		// Also true for a directory at that path.
		return new File(path).exists();
	}

	/**
	 * Opens the app's page in the store, where the new version is installed.
	 */
	public static void installApp(Activity activity) {
		// If no app handles the market scheme, startActivity throws ActivityNotFoundException.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName()));
		activity.startActivity(intent);
	}

	/**
	 * Asks to install the new version; "later" closes the activity when closeOnLater is set.
	 */
	public static void showInstallerDialog(final Activity activity, String message,
			boolean cancelable, final boolean closeOnLater) {
		// The cancelable flag decides whether back or an outside tap can dismiss the dialog
		// without choosing.
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setCancelable(cancelable)
				.setPositiveButton(R.string.install, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						installApp(activity);
					}
				})
				.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without closeOnLater the button only dismisses the dialog.
						if (closeOnLater)
							activity.finish();
					}
				}).show();
	}

	/**
	 * Hex digest of the password with the given algorithm, such as "MD5".
	 */
	public static String ecryptPassword(String password, String algorithm)
			throws NoSuchAlgorithmException {
		// The password's bytes come from the platform default charset.
		byte[] digest = MessageDigest.getInstance(algorithm).digest(password.getBytes());
		// Signum 1 makes the digest read as a positive number, but toString(16) drops leading
		// zeros.
		String hex = new BigInteger(1, digest).toString(16);
		// Pads to two hex digits per byte: an MD5 digest of 16 bytes whose first byte is 0x0f
		// gives 31 digits, and one "0" is added to reach 32.
		while (hex.length() < digest.length * 2) {
			hex = "0" + hex;
		}
		return hex;
	}

	public static String convertInputStreamToString(InputStream inputStream) throws IOException {
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Decoding waits until all bytes are in, so a multi-byte UTF-8 character split across two
		// reads still decodes correctly.
		while ((read = inputStream.read(buffer)) != -1) {
			result.write(buffer, 0, read);
		}
		// The stream is closed here, so callers must not reuse it.
		inputStream.close();
		return result.toString("UTF-8");
	}
}
