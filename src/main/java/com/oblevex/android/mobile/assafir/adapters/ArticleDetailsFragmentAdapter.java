/*
 * Feeds a view pager one ArticleDetailsFragment per article of a single channel, and gives every
 * page the same favorite flag.
 */
package com.oblevex.android.mobile.assafir.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;
import com.oblevex.android.mobile.assafir.fragments.ArticleDetailsFragment;

public class ArticleDetailsFragmentAdapter extends FragmentPagerAdapter {
    Channel channel;
    boolean isFavorite;
    private int mCount;

    public ArticleDetailsFragmentAdapter(FragmentManager fm, Channel channel, boolean isFavorite) {
        super(fm);
        this.channel = channel;
        // The count is fixed when the adapter is built; articles added to the channel afterwards
        // are not paged.
        mCount= channel.getArticles().size();
        this.isFavorite = isFavorite;
    }

    @Override
    public Fragment getItem(int position) {
        // The position indexes the channel's current article list, which must still hold at least
        // mCount items.
        return ArticleDetailsFragment.newInstance(channel.getArticles().get(position),isFavorite);
    }

    @Override
    public int getCount() {
        return mCount;
    }
}
