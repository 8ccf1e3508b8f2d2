/*
 * Adapter that shows one remote image for each URL in the list it is given. Each image is loaded
 * through the shared ImageLoader with a default placeholder drawable. A new row inflates the
 * layout and caches its ImageView in a PrtViewHolder stored as the view tag, and later calls reuse
 * that holder.
 */
package com.galmevik.pbank.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.util.DebugLog;
import com.galmevik.pbank.util.ImageLoader;

import java.util.ArrayList;

public final class PrtImageAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The list is kept as passed, so changes to it show only after notifyDataSetChanged.
	 */
	ArrayList<String> imageUrls;
    public PrtImageAdapter(Context context,ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

	public int getCount() {
		return imageUrls.size();
	}

	public Object getItem(int item) {
		return imageUrls.get(item);
	}

	public long getItemId(int id) {
		return id;
	}

	public View getView(int position, View view, ViewGroup parent) {
		// 重用convertView
	    PrtViewHolder holder;
	    if (null == view) {
		    holder = new PrtViewHolder(this);
		    view = LayoutInflater.from(context).inflate(R.layout.item_adinfo_prt, null);
		    holder.image = (ImageView) view.findViewById(R.id.prt_item_img);
		    view.setTag(holder);
	    } else{
		    holder = (PrtViewHolder) view.getTag();
	    }
		
	    
		DebugLog.log();
		// Runs on every getView, so a recycled row loads the URL for its new position.
		ImageLoader.getInstance().displayImage(holder.image, R.drawable.default_app_prt, imageUrls.get(position));	
		return view;
	}
}
