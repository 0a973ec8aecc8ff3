/*
 * Shows a list of Medicine items as a RecyclerView of single TextViews, each displaying the item's
 * name, and forwards a tap to the ClickList registered through doClick with that item's name and
 * id. The adapter keeps the caller's list reference, so row count and contents are read from it on
 * every bind.
 */
package com.beldalia.android.tcm.zhongyao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.zhongyao.beens.Medicine;

import java.util.List;

/**
 * 药名列表，点击把药名和 id 交给 ClickList
 */
public class TextViewAdapter extends RecyclerView.Adapter<TextViewAdapter.ViewHolder> {
    private List<Medicine> medicineList;

    public TextViewAdapter(List<Medicine> medicineList) {
        this.medicineList = medicineList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Medicine medicine = medicineList.get(position);
        holder.tv.setText(medicine.getName());
        // A fresh listener is set on each bind and captures this position's medicine, so a
        // recycled holder reports the row it currently shows.
        holder.tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at tap time, so doClick may be called before or after the rows
                // are bound.
                clickList.click(medicine.getName(), medicine.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return medicineList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tvs);
        }
    }

    ClickList clickList;

    public void doClick(ClickList clicks) {
        clickList = clicks;
    }

    public interface ClickList {
        void click(String name, String id);
    }
}
