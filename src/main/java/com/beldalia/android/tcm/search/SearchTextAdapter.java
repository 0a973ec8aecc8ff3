/*
 * Shows the search category names from a string array as cells, one TextView each. Tapping a cell
 * passes its index in the array to the Search set through doSearch, which must be set before the
 * first tap. Only the index is passed, so the receiver relies on the same array order.
 */
package com.beldalia.android.tcm.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;

/**
 * 搜索类别的格子，点击把类别的序号交给 Search
 */
public class SearchTextAdapter extends RecyclerView.Adapter<SearchTextAdapter.ViewHolder> {
    private String[] strings;

    public SearchTextAdapter(String[] strings) {
        this.strings = strings;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_item_ycdd, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv.setText(strings[position]);
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is the cell's index into strings.
                search.search(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return strings.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.zyao_sy);
        }
    }

    /**
     * One receiver only; calling doSearch again replaces the earlier one.
     */
    Search search;

    public void doSearch(Search search) {
        this.search = search;
    }

    public interface Search {
        void search(int count);
    }
}
