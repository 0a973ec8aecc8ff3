/*
 * Binds a list of AtlasPrescription items to a RecyclerView, with one text row per item showing
 * its name. A listener registered through doClick is told the tapped item's name and its id,
 * parsed from a string to an int.
 */
package com.beldalia.android.tcmapplication.zhongyao.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.zhongyao.beens.AtlasPrescription;

import java.util.ArrayList;
import java.util.List;

public class AtlasAdapter extends RecyclerView.Adapter<AtlasAdapter.ViewHolder>{
    public List<AtlasPrescription> atlasList=new ArrayList<>();
    ClickList clickList;
    /**
     * The empty list the field starts with is replaced by the caller's list. That list is then
     * read directly for the row count and for binding.
     */
    public AtlasAdapter(List<AtlasPrescription> atlasList){
        this.atlasList=atlasList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.textview_item_ycdd,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.zyao_sy.setText(atlasList.get(position).getName());
        // A new listener is set on the row's text each time it is bound. A tap calls clickList, so
        // doClick must have been called before any row is tapped. The item's id string is
        // converted with Integer.parseInt before it is passed on.
        holder.zyao_sy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickList.click(atlasList.get(position).getName(),Integer.parseInt(atlasList.get(position).getId()));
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
    public void doClick(ClickList clickList){
        this.clickList=clickList;
    }
    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView zyao_sy;
        public ViewHolder(View itemView) {
            super(itemView);
            zyao_sy=itemView.findViewById(R.id.zyao_sy);
        }
    }
}
