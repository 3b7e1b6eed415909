/*
 * Builds one page per channel, reading the channel count from the static MyApplication.AllChannels
 * list each time it is asked. Pages are created by position through
 * ChannelListFragment.newInstance.
 */
package com.oblevex.android.mobile.assafir.adapters;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.fragments.ChannelListFragment;

/**
 * One ChannelListFragment page per channel of MyApplication.AllChannels.
 */
public class ChannelListFragmentAdapter extends FragmentPagerAdapter {
	private final Activity activity;

	public ChannelListFragmentAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter calls this only when its FragmentManager has no fragment for that
		// position yet, so pages already made are reused and not rebuilt.
		return ChannelListFragment.newInstance(position, activity);
	}

	@Override
	public int getCount() {
		// Read live; the pager sees a changed size only after notifyDataSetChanged.
		return MyApplication.AllChannels.size();
	}
}
