package com.oblevex.android.mobile.assafir;

/**
 * The empty array still gives readers of the extra a length-0 array, not null.
 */
public final class Constants {

	/**
	 * Image URLs handed to the channel list at launch; it has none of its own.
	 */
	public static final String[] IMAGES = new String[] {};
}
