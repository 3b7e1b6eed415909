/*
 * Builds channel menu rows, reusing recycled rows through a holder that stores each row's title
 * view and its resized text size. Sub-channel rows use the light typeface at that stored size.
 * Top-level rows use the bold or French title face, by language, at 15sp.
 */
package com.oblevex.android.mobile.assafir.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.classes.Article;
import com.oblevex.android.mobile.assafir.classes.Channel;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class ChannelListMenuArrayAdapter extends ArrayAdapter<Channel> {
	private final Activity context;
	private ArrayList<Channel> Items;
	int listHeight;

	public ChannelListMenuArrayAdapter(Activity context, ArrayList<Channel> channListItem) {

		// The same list is given to ArrayAdapter and kept in Items, so getItem and getView read
		// identical data.
		super(context, R.layout.channel_menu_list_item, channListItem);
		this.context = context;
		this.Items = channListItem;

	}

	@Override
	public Channel getItem(int position) {
		// Returns the channel at this position from the list given to the constructor.
		return super.getItem(position);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.channel_menu_list_item, null, true);
			holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(R.id.textSectionList);
			holder.layout = (LinearLayout) rowView.findViewById(R.id.SectionLayoutbak);
			// Text sizing runs only when a row is first inflated; the holder keeps the size for
			// sub-channel rows, since a recycled row may have been set to 15sp.
			ViewResizing.setListRowTextResizing(rowView, context);
			// getTextSize returns pixels, which is why the sub-channel branch sets the size in
			// COMPLEX_UNIT_PX.
			holder.resizedTextSize = holder.title.getTextSize();
			rowView.setTag(holder);

		} else {
			holder = (ViewHolder) rowView.getTag();

		}

		// Sub-channel rows take the text size that the resize step gave them; only top-level rows
		// are set to 15sp.
		if (Items.get(position).isSubChannel()) {
			holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.resizedTextSize);
			// Colour and gravity are set in both branches, so a recycled row never keeps the other
			// kind's settings.
			holder.title.setTextColor(context.getResources().getColor(R.color.Black));
			holder.title.setGravity(Gravity.RIGHT);
			holder.title.setTypeface(MyApplication.faceLight);
			holder.title.setText(Items.get(position).getChannelName());

		} else {

			holder.title.setTextColor(context.getResources().getColor(R.color.Black));

			holder.title.setGravity(Gravity.RIGHT);

			// Only the typeface depends on the language; both cases use 15sp.
			if (Items.get(position).getLanguageID() == Article.ARABIC) {
				holder.title.setTypeface(MyApplication.faceBold);
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			} else {
				holder.title.setTypeface(MyApplication.faceFrenchTitle);
				holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}

			holder.title.setText(Items.get(position).getChannelName());

		}

		return rowView;
	}

	/**
	 * resizedTextSize is captured once, when the row is inflated, and reused each time the row is
	 * recycled.
	 */
	static class ViewHolder {
		public TextView title;
		public LinearLayout layout;
		float resizedTextSize;
	}

}
