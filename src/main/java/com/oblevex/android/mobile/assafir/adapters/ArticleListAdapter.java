/*
 * Supplies article rows for a list: the first article gets a large image layout sized from the
 * screen, every other article a smaller square image beside its summary. Each row is styled by the
 * article's language, hides an empty author or introduction, and loads the first media image
 * through Universal Image Loader. The constructor removes cached copies of each article's first
 * image. When caching is off, the listener reloads any image that began from a cached copy.
 */
package com.oblevex.android.mobile.assafir.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.MediaArticle;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ArticleListAdapter extends BaseAdapter {

	/**
	 * Shared loader singleton, also used by the listener for cache lookups and reloads.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	ArrayList<String> imageUrls = new ArrayList<String>();
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private final Activity context;
	private ArrayList<Article> Items;
	DisplayImageOptions options;
	int listHeight;
	/**
	 * When false, AnimateFirstDisplayListener evicts and reloads images that were served from a
	 * cache.
	 */
	boolean cashing;

	public ArticleListAdapter(Activity context, ArrayList<Article> artileList, boolean isCashing) {

		// drop any cached copy of the first image of each article
        for( int i=0;i<artileList.size();i++){
 
    		// Articles with no media make get(0) throw; the catch skips them and moves on to the
    		// next article.
    		try {
    			MemoryCacheUtils.removeFromCache(artileList.get(i).getMedia().get(0).getMediaPath(), ImageLoader.getInstance().getMemoryCache());
	    		DiskCacheUtils.removeFromCache(artileList.get(i).getMedia().get(0).getMediaPath(), ImageLoader.getInstance().getDiscCache());
    		} catch (Exception e) {
    		}
        	
        }	
	
		this.context = context;
		this.Items = artileList;
		this.cashing = isCashing;
		// Images are kept in memory but not on disk; the safir drawable shows while loading and on
		// failure, and images fade in over 300 ms as RGB_565 bitmaps.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.safir) 
		.showImageForEmptyUri(R.drawable.ic_empty_white) // resource or drawable
		.showImageOnFail(R.drawable.safir) // resource or drawable
	.cacheInMemory(true).cacheOnDisk(false).considerExifParams(true)
				.resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
	}

	@Override
	public int getCount() {
		return Items.size();
	}

	@Override
	public Article getItem(int position) {
		return Items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The article ID serves both as the list item ID and as the test for the first-row layout.
		return Items.get(position).getArticleID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// rows are never recycled since the first item uses a different layout
		View rowView = null;

		ViewHolder holder;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			holder = new ViewHolder();
			// The large layout is chosen when the row's article ID equals that of item 0, not by
			// position alone.
			if (Items.get(0).getArticleID() == this.getItemId(position)) {
				rowView = inflater.inflate(R.layout.article_list_first_item, null, true);
				// For example, a 320 × 480 screen gives a 308 × 190 image; a 640-wide screen gives
				// 616 for the width.
				holder.imgWidth = (MyApplication.screenWidth * 308) / 320;
				holder.imgHeight = (MyApplication.screenHeight * 190) / 480;
			} else {
				rowView = inflater.inflate(R.layout.article_list_other_item, null, true);
				// Square image at 9/32 of the screen width, for example 90 × 90 on a 320-wide
				// screen.
				holder.imgWidth = (MyApplication.screenWidth * 9) / 32;
				holder.imgHeight = holder.imgWidth;
			}

			holder.title = (TextView) rowView.findViewById(R.id.ListItemTitle);
			holder.author = (TextView) rowView.findViewById(R.id.ListItemAuthor);
			holder.body = (TextView) rowView.findViewById(R.id.ListItemtextSum);
			holder.image = (ImageView) rowView.findViewById(R.id.ListItemImage);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		// Both languages use a 15sp title; only the typeface of the title and author differs.
		if (Items.get(position).getLanguageID() == Article.ARABIC) {
			holder.title.setTypeface(MyApplication.faceBold);
			holder.author.setTypeface(MyApplication.faceBold);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		} else {
			holder.title.setTypeface(MyApplication.faceFrenchTitle);
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			holder.author.setTypeface(MyApplication.faceFrenchTitle);
		}
		holder.body.setGravity(Items.get(position).getGravity());
		holder.title.setGravity(Items.get(position).getGravity());
		holder.author.setGravity(Items.get(position).getGravity());
		holder.body.setTypeface(MyApplication.faceTahoma);
		holder.author.setTextColor(context.getResources().getColor(R.color.Gray));
		holder.title.setText(Items.get(position).getMainHeadline());

		// Any exception while building the author line is caught, and its message is shown in the
		// author field with a prefix.
		try {
			holder.author.setText(Items.get(position).getAuthorAndDateUI() + "");

			if (Items.get(position).getAuthorAndDateUI().length() < 1)
				holder.author.setVisibility(View.GONE);
			else {
				holder.author.setVisibility(View.VISIBLE);

			}

		} catch (NumberFormatException e) {
			holder.author.setText("e.error " + e.getMessage());
		} catch (Exception ex) {
			holder.author.setText("ex.error " + ex.getMessage());
		}

		holder.body.setText(Items.get(position).getIntroduction());

		// getIntroduction must not return null, or length() fails here.
		if (Items.get(position).getIntroduction().length() == 0) {
			holder.body.setVisibility(View.GONE);
		} else
			holder.body.setVisibility(View.VISIBLE);

		ArrayList<MediaArticle> medias = Items.get(position).getMedia();
		if (medias.isEmpty()) {

			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			Log.i("media_path", medias.get(0).getMediaPath()); 

			// The stored path is passed through Article.getPath, with the row position and
			// Article.MIX, before loading; the listener then sees that result as the image URI.
			imageLoader.displayImage(Article.getPath(medias.get(0).getMediaPath(), position, context.getResources(), Article.MIX), holder.image,
					options, animateFirstListener);

		}

		// The image's own layout params are changed in place to the size held by the holder.
		ViewGroup.LayoutParams itemParams1 = holder.image.getLayoutParams();
		itemParams1.height = holder.imgHeight;
		itemParams1.width = holder.imgWidth;
		// for remove the property setted for body in the first item
		if (position != 0) {
			// A row with an image gets a body height of image height + 7, for example 90 + 7 = 97
			// px; a row without one wraps its body.
			if (medias.isEmpty()) {
				itemParams1 = holder.body.getLayoutParams();
				itemParams1.height = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
				holder.body.setLayoutParams(itemParams1);
			} else {
				ViewGroup.LayoutParams itemParams = holder.body.getLayoutParams();
				itemParams.height = holder.imgHeight + 7;
				holder.body.setLayoutParams(itemParams);
			}
		} else {
			ViewGroup.LayoutParams itemParams = holder.body.getLayoutParams();

			itemParams.height = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
			holder.body.setLayoutParams(itemParams);
		}

		// Text resizing runs last, after every view in the row has its content.
		ViewResizing.setListRowTextResizing(rowView, context);

		return rowView;

	}

	/**
	 * Holds the row's views together with the image size worked out for its layout.
	 */
	private static class ViewHolder {
		public TextView title;
		public TextView author;
		public TextView body;
		public ImageView image;
		int imgHeight = 0;
		int imgWidth = 0;
	}

	/**
	 * Counts as cached only what is found at load start: the memory cache is checked first and the
	 * disk cache only when memory has no key.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The images that started loading from a cached copy, one entry per load, since the rows
		 * load their images at the same time.
		 */
		final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// CHECK IF IMAGE WAS NOT CACHED, REFRESH IT INSTEAD OF DOWNLOADING
			// FROM CACHE
			if (!cashing) {
				List<String> memoryCacheKeys = MemoryCacheUtils.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache());

				if (memoryCacheKeys.isEmpty()) {

					File f = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
					if (f != null && f.exists()) {

						displayedImages.add(imageUri);
					}
				} else {

					displayedImages.add(imageUri);
				}
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (!cashing) {
				// remove succeeds only for a URI recorded at load start; that image is then
				// evicted from both caches and loaded again with the loader's default options.
				if (displayedImages.remove(imageUri)) {
					MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
					DiskCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getDiscCache());
					// The reload is recorded again only if it too starts from a cached copy.
					ImageLoader.getInstance().displayImage(imageUri, (ImageView) view);
				}
			}
		}
	}
}
