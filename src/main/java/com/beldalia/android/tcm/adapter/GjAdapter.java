/*
 * Binds a list of Guji items to a RecyclerView, giving rows whose id matches the fixed header id a
 * header layout and all other rows a clickable text layout. getItemViewType picks the type from
 * each item's id, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills
 * whichever TextView that layout holds. Taps on normal rows go to the ClickList set through
 * doClick, with the item's name and id.
 */
package com.beldalia.android.tcm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.beens.Guji;

import java.util.ArrayList;
import java.util.List;

public class GjAdapter extends RecyclerView.Adapter<GjAdapter.ViewHolder> {
    private Context mContext;
    private List<Guji> gjList = new ArrayList<>();
    private RecyclerView mRecyclerView;

    /**
     * Replaces the empty default list with the caller's list; every bind, type check and count
     * reads that same list.
     */
    public GjAdapter(List<Guji> list) {
        gjList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {//viewType  为view类型
        // viewType 1 inflates the header layout; any other value, in practice 2, inflates the
        // plain item layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 1 ? R.layout.header : R.layout.textview_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Guji gu = gjList.get(position);
        // Header rows fill only tv_details and get no click listener.
        if (getItemViewType(position) == 1) {
            holder.tv_details.setText(gu.getName());
        } else {
            holder.tv.setText(gu.getName());
            holder.tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickList is set only by doClick, so it must have been called before a
                    // normal row is tapped.
                    clickList.click(gjList.get(position).getName(), gjList.get(position).getId());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {//返回 1 表示为header,2 显示一般的view
        // An id equal to "00000000" gives type 1 (header) and any other id gives 2; a null id
        // would throw here.
        return gjList.get(position).getId().equals("00000000") ? 1 : 2;
    }


    @Override
    public int getItemCount() {
        return gjList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        TextView tv_details;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Both lookups run for either layout; a view absent from the inflated layout leaves
            // its field null, so each bind path touches only the view its own layout has.
            tv = itemView.findViewById(R.id.tvs);
            tv_details = itemView.findViewById(R.id.tv_details);
        }
    }

    ClickList clickList;

    /**
     * Sets the single listener for normal-row taps; a later call replaces the earlier one.
     */
    public void doClick(ClickList clicks) {
        clickList = clicks;
    }

    public interface ClickList {
        void click(String name, String id);
    }
}
