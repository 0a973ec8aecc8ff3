/*
 * Binds a list of Guji to a RecyclerView with two kinds of rows: headers and tappable text rows.
 * getItemViewType picks the kind of each row, onCreateViewHolder inflates the header layout for
 * kind 1 and textview_item otherwise, and onBindViewHolder fills the matching text view. Taps on
 * text rows pass the row's name and id to the ClickList set through doClick.
 */
package com.beldalia.android.tcmapplication.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.beens.Guji;

import java.util.ArrayList;
import java.util.List;

public class GjAdapter extends RecyclerView.Adapter<GjAdapter.ViewHolder> {
    private List<Guji> gjList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private Context mContext;
    ClickList clickList;
    /**
     * The caller's list is kept by reference, so later changes to it show after a notify call.
     */
    public GjAdapter(List<Guji> gjii) {
        gjList = gjii;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Each holder looks up both text view ids, but onBindViewHolder reads only the one that
        // fits its row kind.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.header : R.layout.textview_item, parent, false);

        ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Guji guji = gjList.get(position);
        if (getItemViewType(position)==1){
            holder.tv_details.setText(guji.getName());
        }else {
            holder.tv.setText(guji.getName());
            // The listener reads the list at the bound position when tapped, and it needs doClick
            // to have been called first.
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   clickList.click(gjList.get(position).getName(),gjList.get(position).getId());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        Guji guji = gjList.get(position);
        // the "00000000" id marks a header row
        if (guji.getId().equals("00000000")) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return gjList.size();
    }

   public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv, tv_details;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tvs);
            tv_details = itemView.findViewById(R.id.tv_details);

        }
    }
    public void doClick(ClickList clickList){
        this.clickList = clickList;
    }
    public interface ClickList {
        void click(String name, String id);
    }
}
