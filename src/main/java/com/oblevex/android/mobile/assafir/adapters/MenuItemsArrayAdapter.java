/*
 * Supplies the rows of a menu list, each showing a MenuItem's name in the light typeface, an icon
 * chosen by GlobalFunctions.getImageMenuItem, and a divider. Rows use the view-holder pattern. A
 * new row is inflated, and its child views are looked up and stored as its tag, only when the list
 * passes no view to recycle.
 */
package com.oblevex.android.mobile.assafir.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevex.android.mobile.assafir.GlobalFunctions;
import com.oblevex.android.mobile.assafir.MyApplication;
import com.oblevex.android.mobile.assafir.R;
import com.oblevex.android.mobile.assafir.ViewResizing;
import com.oblevex.android.mobile.assafir.classes.MenuItem;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class MenuItemsArrayAdapter extends ArrayAdapter<MenuItem> {
	private final Activity context;
	private ArrayList<MenuItem> Items;
	int listHeight;

	static class ViewHolder {
		public TextView title;
		public ImageView image;
		public View devider;
		public LinearLayout layout;
	}

	public MenuItemsArrayAdapter(Activity context, ArrayList<MenuItem> Items) {
		super(context, R.layout.menu_list_item, Items);
		this.context = context;
		this.Items = Items;


	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.menu_list_item, null, true);
			holder = new ViewHolder();
			holder.title = (TextView) rowView.findViewById(R.id.textItemMenu);
			holder.image = (ImageView) rowView
					.findViewById(R.id.imageItemMenu);
			holder.devider = rowView
					.findViewById(R.id.dividerOverflow);
			holder.layout = (LinearLayout) rowView.findViewById(R.id.layoutOverFlow);

			// Text resizing is applied only at inflation; a recycled row keeps the sizing it got
			// then.
			ViewResizing.setListRowTextResizing(rowView, context);


			rowView.setTag(holder);
		} else {
			// A recycled row may still show a previous item's name, icon or divider state, so
			// everything below is reset on each call. For the divider, INVISIBLE keeps its space
			// so rows stay the same height; with 5 items, only position 4 hides it.
			holder = (ViewHolder) rowView.getTag();
		}

		// Hide the divider below the last item
		if(position==Items.size()-1)
			holder.devider.setVisibility(View.INVISIBLE);
			else
				holder.devider.setVisibility(View.VISIBLE);

	

			holder.title.setTypeface(MyApplication.faceLight);
			holder.title.setText(Items.get(position).getName());

			// The icon resource is chosen from the whole MenuItem, not from the position.
			holder.image.setImageResource(GlobalFunctions
					.getImageMenuItem(Items.get(position)));

		return rowView;
	}
}
