/*
 * Lists article titles from a list of ZyiInfo, one TextView row each. The adapter keeps the list
 * passed in rather than a copy, so changes to that list show only after a notify call. A tap hands
 * the row's title, id and url to the ClickList set through doClick, which must be set before the
 * first tap.
 */
package com.beldalia.android.tcm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.beens.ZyiInfo;

import java.util.List;

/**
 * 文章标题列表，点击把标题、id 和地址交给 ClickList
 */
public class TextViewAdapter extends RecyclerView.Adapter<TextViewAdapter.ViewHolder> {
    private List<ZyiInfo> infoList;

    public TextViewAdapter(List<ZyiInfo> infoList) {
        this.infoList = infoList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is fetched on every bind and captured by the listener, so a recycled row always
        // reports the item it was last bound to.
        final ZyiInfo info = infoList.get(position);
        holder.tv.setText(info.getTitle());
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickList.click(info.getTitle(), info.getId(), info.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tvs);
        }
    }

    /**
     * Single receiver for row taps; calling doClick again replaces the earlier one.
     */
    ClickList clickList;

    public void doClick(ClickList clicks) {
        clickList = clicks;
    }

    public interface ClickList {
        void click(String name, String id, String url);
    }
}
