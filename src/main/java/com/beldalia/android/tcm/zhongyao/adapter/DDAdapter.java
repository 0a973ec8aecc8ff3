/*
 * Shows a list of index strings, such as pinyin letters or stroke counts, as cells. Tapping a cell
 * hands its text and position to the ClickList set through doClick, which must be set before the
 * first tap. The list is kept as given, so changes to it show only after a notify call.
 */
package com.beldalia.android.tcm.zhongyao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;

import java.util.List;

/**
 * 拼音、笔画索引的格子，点击把文字和位置交给 ClickList
 */
public class DDAdapter extends RecyclerView.Adapter<DDAdapter.ViewHolder> {
    private List<String> list;

    public DDAdapter(List<String> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_item_ycdd, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.tv.setText(list.get(position));
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read from the list at tap time, using the position captured at bind
                // time, so it is the list's current entry at that index.
                clickList.click(list.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.zyao_sy);
        }
    }

    /**
     * One receiver only; calling doClick again replaces the earlier one.
     */
    ClickList clickList;

    public void doClick(ClickList clicks) {
        clickList = clicks;
    }

    public interface ClickList {
        void click(String s, int position);
    }
}
