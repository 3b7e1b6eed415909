/*
 * Builds each row of a list of saved articles. A row has an optional thumbnail taken from the
 * article's first media item, a headline, an author-and-date line and an introduction. getView
 * reads the Article at the given position from the list passed to the constructor. It picks
 * typefaces and title size by language, hides the author, introduction or image when they are
 * empty, and sizes the image and introduction from MyApplication.screenWidth. Thumbnails load
 * asynchronously through the shared ImageLoader, using the display options built once in the
 * constructor.
 */
package com.oblevex.android.mobile.assafir.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class FavoritesNewsArrayAdapter extends ArrayAdapter<Article> 
{
	private final Activity context;
	private ArrayList<Article> Items;
	DisplayImageOptions options;
	ImageLoader imageLoader =ImageLoader.getInstance();

	ArrayList<String> imageUrls = new ArrayList<String>();
	int listHeight;


	
	public FavoritesNewsArrayAdapter(Activity context,
			ArrayList<Article> Items) {
		super(context, R.layout.article_list_other_item, Items);

		this.context = context;
		this.Items = Items;
		// Built once and reused for every row. The safir drawable shows while loading and on
		// failure, and ic_empty_white shows for an empty path. The view is cleared before each
		// load, and images are cached on disc, scaled exactly to the view, decoded as RGB_565 (two
		// bytes per pixel) and faded in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.safir)
		.showImageForEmptyUri(R.drawable.ic_empty_white)
		.showImageOnFail(R.drawable.safir)
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	}
	
	private static class ViewHolder {
		public ImageView image;
		public TextView title;
		public TextView author;
		public TextView body;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// Rows are always inflated anew; convertView is not reused
		View rowView = null;
		ViewHolder holder;
		if (rowView == null) 
		{
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.article_list_other_item, null, true);
			holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(R.id.ListItemTitle);
			holder.author = (TextView) rowView.findViewById(R.id.ListItemAuthor);
			holder.body = (TextView) rowView.findViewById(R.id.ListItemtextSum);
			holder.image = (ImageView) rowView.findViewById(R.id.ListItemImage);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		// Resizing Image View according to screen width
		android.view.ViewGroup.LayoutParams itemParams = holder.image.getLayoutParams();
		// The thumbnail is a square 9/32 of the screen width, using integer division; for a 1080
		// px screen, 1080*9/32 = 303 px on each side.
		itemParams.height=MyApplication.screenWidth*9/32;
		itemParams.width=itemParams.height;
		
		holder.body.setTypeface(MyApplication.faceTahoma);

		if (Items.get(position).getLanguageID() == Article.ARABIC) {
			holder.title.setTypeface(MyApplication.faceBold);
			holder.author.setTypeface(MyApplication.faceBold);
				
			// This title size is provisional; the language check near the end of getView sets the
			// final one.
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
				
			} else {
				holder.title.setTypeface(MyApplication.faceFrenchTitle);
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);

				holder.author.setTypeface(MyApplication.faceFrenchTitle);
			}

		holder.author.setTextColor(context.getResources().getColor(R.color.Gray));


		holder.title.setGravity(Items.get(position).getGravity());
		holder.title.setText(Items.get(position).getMainHeadline());

		// Any exception while building the author-and-date text hides the author line instead of
		// failing the row, and an empty string hides it too.
		try
		{
			holder.author.setText(Items.get(position).getAuthorAndDateUI());
			holder.author.setGravity(Items.get(position).getGravity());
			if(Items.get(position).getAuthorAndDateUI().length()<1)
				holder.author.setVisibility(View.GONE);
			else
				holder.author.setVisibility(View.VISIBLE);

		}
		catch(NumberFormatException numberFormatException)
		{
			holder.author.setVisibility(View.GONE);
		}
		catch(Exception generalException)
		{
			holder.author.setVisibility(View.GONE);
		}



		holder.body.setText(Items.get(position).getIntroduction());
		holder.body.setGravity(Items.get(position).getGravity());
		if(Items.get(position).getIntroduction().length()==0)
		{
			holder.body.setVisibility(View.GONE);
		}
		else
			holder.body.setVisibility(View.VISIBLE);


		ArrayList<MediaArticle> medias=Items.get(position).getMedia();

		if(medias.isEmpty())
		{
		   // Without media the introduction wraps its text and the image is removed from the
		   // layout.
		   android.view.ViewGroup.LayoutParams itemParams1 = holder.body.getLayoutParams();
		   itemParams1.height=ViewGroup.LayoutParams.WRAP_CONTENT;
		   holder.body.setLayoutParams(itemParams1);
			holder.image.setVisibility(View.GONE);

		}
		else
		{
			android.view.ViewGroup.LayoutParams itemParams1 = holder.body.getLayoutParams();
			// With media the introduction is made 7 px taller than the thumbnail, e.g. 303 + 7 =
			// 310 px on a 1080 px screen. Only the first media item's path is loaded, resolved by
			// Article.getPath with the row position and the OTHER type.
			itemParams1.height=MyApplication.screenWidth*9/32+7;
			holder.body.setLayoutParams(itemParams1);
			holder.image.setVisibility(View.VISIBLE);
			imageLoader.displayImage(Article.getPath(medias.get(0).getMediaPath(), position,context.getResources(),Article.OTHER), holder.image, options, new SimpleImageLoadingListener());
			
		}



		// Final title size: 17 dip for non-Arabic articles and 15 dip for Arabic, replacing the
		// sizes set earlier.
		if(Items.get(position).getLanguageID()!=Article.ARABIC)
		{
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);	
		}
		else
		{
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		}
			
		// Runs after every text size above is set, so whatever ViewResizing changes is applied to
		// the finished row.
		ViewResizing.setListRowTextResizing(rowView,  context);

		return rowView;
	}
	
	
	
}
