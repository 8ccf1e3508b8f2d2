/*
 * RecyclerView adapter that renders the shared appIncomeList from the UserManager singleton. Each
 * row is inflated from one layout into an AppViewHolder, and binding picks the icon from the
 * entry's type. The count and the row data are read live from that list, so any change to the list
 * must be followed by a notify call on this adapter.
 */
package com.galmevik.pbank.ui.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmevik.pbank.R;
import com.galmevik.pbank.UserManager;
import com.galmevik.pbank.bean.AppIncome;
import com.galmevik.pbank.util.ImageLoader;

public final class AppListAdapter extends RecyclerView.Adapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Row click listeners are attached only while this is non-null.
     */
    ItemClickCallback listener;
    
    public AppListAdapter(Context c) {
    	this.context = c;
    	inflater = LayoutInflater.from(this.context);
    }

	@Override
	public int getItemCount() {
		return UserManager.getInstance().appIncomeList.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		AppViewHolder app = (AppViewHolder) holder;
		// Only TYPE_APP rows load a remote icon; all other rows get the static product image.
		if(UserManager.getInstance().appIncomeList.get(position).type == AppIncome.TYPE_APP){
			ImageLoader.getInstance().displayImage(app.image, R.drawable.cunbar_defalut_appicon, UserManager.getInstance().appIncomeList.get(position).AppIcon);
		} else{
			app.image.setImageResource(R.drawable.default_product);
		}
		if(listener != null){
			// A new listener is made on each bind and captures the position at bind time; a row
			// that moves without being rebound keeps its old position.
			app.itemView.setOnClickListener(new AppItemClickListener(this, position));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with attachToRoot false, because RecyclerView attaches the item view itself.
		View v = inflater.inflate(R.layout.cunbar_applist_item, parent, false);
		AppViewHolder app = new AppViewHolder(this, v);
		return app;
	}

}
