/*
 * Adapter for the help list. It reads titles and texts from two string-array resources and pairs
 * them by index. Rows are recycled through a view holder stored in each row's tag.
 */
package com.galmevik.pbank.ui.userUI;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevik.pbank.R;

final class HelpAdapter extends BaseAdapter {
	final HelpFragment fragment;
	String[] titles;
	String[] documents;
	public HelpAdapter(HelpFragment f,int titleId,int documentId){
		super();
		this.fragment = f;
		// The row count comes from titles alone, and documents is read at the same index. The
		// documents array therefore needs at least as many entries as titles, or getView throws on
		// the extra rows.
		this.titles=f.getActivity().getResources().getStringArray(R.array.helptittles);
		this.documents=f.getActivity().getResources().getStringArray(R.array.helpdocment);
	}

	@Override
	public final int getCount() {
		return titles.length;
	}

	@Override
	public final Object getItem(int position) {
		// Returns the position itself, not a data object.
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HelpViewHolder holder;
		// Layouts are inflated and their views looked up only for new rows. Recycled rows get
		// their holder back from the tag.
		if (convertView == null) {
			holder = new HelpViewHolder(this);
			convertView = fragment.getActivity().getLayoutInflater().inflate(R.layout.item_help_layout, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.hitem_tittle);
			holder.valueView = (TextView) convertView.findViewById(R.id.hitem_doc);
			convertView.setTag(holder);
		} else {
			holder = (HelpViewHolder) convertView.getTag();
		}
		holder.nameView.setText(titles[position]);
		holder.valueView.setText(documents[position]);
		return convertView;
	}

}
