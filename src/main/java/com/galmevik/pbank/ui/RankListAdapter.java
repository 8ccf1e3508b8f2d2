/*
 * Lists one leaderboard category, chosen by listIndex into the fragment's rankLists, starting from
 * its fourth entry; the first three entries are not shown by this adapter. Rows are inflated once,
 * their child views are cached in a RankViewHolder stored as the row's tag, and each getView
 * refills them from the matching RankItem.
 */
package com.galmevik.pbank.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmevik.pbank.R;
import com.galmevik.pbank.ui.widget.CircleImageView;
import com.galmevik.pbank.util.ImageLoader;

final class RankListAdapter extends BaseAdapter {
    final FindPaihangFragment owner;
    int listIndex;
    
    public RankListAdapter(FindPaihangFragment findpaihangfragment, int index) {
        super();
        owner = findpaihangfragment;
        listIndex = index;
    }
    
    @Override
    public final int getCount() {
        // This skips the top three entries: with 5 entries the list shows 2 rows, and with 3 or
        // fewer it shows none instead of a negative count.
        int count = 0;
        if(owner.rankLists[listIndex].size() - 3 > 0)
            count = owner.rankLists[listIndex].size() - 3;
        return count;
    }
    
    @Override
    public final Object getItem(int position) {
        // Adapter position 0 maps to list index 3.
        return owner.rankLists[listIndex].get(position + 3);
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        RankViewHolder rankviewholder = null;
        
        RankItem rankitem = (RankItem)getItem(position);
        if(view == null) {
            rankviewholder = new RankViewHolder(this);
            view = owner.getActivity().getLayoutInflater().inflate(R.layout.item_rank_layout, null);
            rankviewholder.icon = (CircleImageView)view.findViewById(R.id.ritem_icon);
            rankviewholder.name = (TextView)view.findViewById(R.id.ritem_name);
            rankviewholder.rank = (TextView)view.findViewById(R.id.ritem_rank);
            rankviewholder.msg1 = (TextView)view.findViewById(R.id.ritem_msg1);
            rankviewholder.msg2 = (TextView)view.findViewById(R.id.ritem_msg2);
            view.setTag(rankviewholder);
        } else {
            rankviewholder = (RankViewHolder)view.getTag();
        }
        // The displayed rank is position plus 4 because position 0 is the fourth entry, so it
        // shows rank 4.
        rankviewholder.rank.setText(String.valueOf(position+4));
        
        ImageLoader.setUserIcon(rankviewholder.icon, rankitem.sex, rankitem.iconUrl);

        rankviewholder.name.setText(rankitem.nickName);
        rankviewholder.msg1.setText(rankitem.headline);
        rankviewholder.msg2.setText(rankitem.detail);

        return view;
    }
}
