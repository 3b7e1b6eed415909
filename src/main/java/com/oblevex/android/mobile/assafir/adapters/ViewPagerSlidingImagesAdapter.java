/*
 * Creates an ImageView for each page on demand and computes its URL with Article.getPath at the
 * HIGHLIGHT size. When updateImage is set, that URL is evicted from the image loader's memory and
 * disk caches first, and then the image loads asynchronously into the view. Pages are removed from
 * the container when the pager destroys them.
 */
package com.oblevex.android.mobile.assafir.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.MediaArticle;

import java.util.ArrayList;

/**
 * One page per image of an article, shown at the highlight size. When the article was updated its
 * cached images are dropped so they are fetched again.
 */
public class ViewPagerSlidingImagesAdapter extends PagerAdapter {

	private final Activity context;
	private final ArrayList<MediaArticle> medias;
	/**
	 * Set when the article has changed, so cached copies of its images are stale.
	 */
	private final boolean updateImage;
	private final DisplayImageOptions options;

	public ViewPagerSlidingImagesAdapter(Activity context, ArrayList<MediaArticle> medias, boolean updateImage) {
		this.context = context;
		this.medias = medias;
		this.updateImage = updateImage;
		// The loading and failure states both show the safir drawable; caching is on, so images
		// reused later skip the network.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.safir)
				.showImageForEmptyUri(R.drawable.ic_empty_white).showImageOnFail(R.drawable.safir)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return medias.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The page position is passed to getPath along with the stored media path.
		String path = Article.getPath(medias.get(position).getMediaPath(), position,
				context.getResources(), Article.HIGHLIGHT);
		// Eviction runs every time a page is instantiated, so with updateImage set, swiping back
		// to a page fetches it again.
		if (updateImage) {
			MemoryCacheUtils.removeFromCache(path, ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache(path, ImageLoader.getInstance().getDiskCache());
		}
		// Loads asynchronously; the placeholder shows until the image arrives.
		ImageLoader.getInstance().displayImage(path, imageView, options);
		// The returned object must be the added view itself, because isViewFromObject compares by
		// identity.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
