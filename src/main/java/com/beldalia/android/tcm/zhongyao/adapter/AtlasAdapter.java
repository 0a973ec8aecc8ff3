/*
 * Lists prescriptions by name, one text row each, and passes a tapped row's name and numeric id to
 * the listener registered with doClick.
 */
package com.beldalia.android.tcm.zhongyao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.zhongyao.beens.AtlasPrescription;

import java.util.ArrayList;
import java.util.List;

public class AtlasAdapter extends RecyclerView.Adapter<AtlasAdapter.ViewHolder> {

    public AtlasAdapter(List<AtlasPrescription> list) {
        this.atlasList = list;
    }
    /**
     * The empty list from the initializer is replaced by the constructor, because initializers run
     * before the constructor body; the adapter then holds the caller's list object itself.
     */
    public List<AtlasPrescription> atlasList = new ArrayList<>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView zyao_sy;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            zyao_sy = itemView.findViewById(R.id.zyao_sy);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.textview_item_ycdd, viewGroup, false);
        return new ViewHolder(v1);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {

        viewHolder.zyao_sy.setText(atlasList.get(i).getName());
        viewHolder.zyao_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id string must parse as an int, or parseInt throws NumberFormatException,
                // and doClick must have been called before any tap. The position i is the one
                // given at bind time.
                clickList.click(atlasList.get(i).getName(),Integer.parseInt(atlasList.get(i).getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return atlasList.size();
    }


    public interface ClickList{
            void click(String name,int id);
    }

    ClickList clickList;
    public void doClick(ClickList clickList){
        this.clickList = clickList;
    }
}
