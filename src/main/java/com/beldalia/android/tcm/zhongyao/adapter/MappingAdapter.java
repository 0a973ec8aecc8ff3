/*
 * Shows herbal atlas entries as an image plus a name. Glide loads each image from a fixed base
 * address joined with the entry's pic_name1, tied to the row's ImageView, so a new load into a
 * recycled row replaces the earlier one. Tapping a row hands the name and numeric id to the
 * ClickList set through doClick, which must be set before the first tap. The list is used as
 * given, not copied.
 */
package com.beldalia.android.tcm.zhongyao.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.zhongyao.beens.Mapping;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 中药图谱的图片和名称，点击把名称和数字 id 交给 ClickList
 */
public class MappingAdapter extends RecyclerView.Adapter<MappingAdapter.ViewHolder> {
    private List<Mapping> mappingList;

    public MappingAdapter(List<Mapping> mappingList) {
        this.mappingList = mappingList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mapping_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Mapping mapping = mappingList.get(position);
        holder.tv.setText(mapping.getName());
        // 与 AtlasDetailsActivity 的图片地址相同
        Glide.with(holder.img).load("https://www.herbal-app.example/image/chem_service/cyzy_m/" + mapping.getPic_name1()).into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id is stored as a string and parsed here. It must be decimal digits within
                // int range, otherwise Integer.parseInt throws NumberFormatException on tap.
                clickList.click(mapping.getName(), Integer.parseInt(mapping.getId()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mappingList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView tv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img_mapping);
            tv = itemView.findViewById(R.id.tv_mapping);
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
        void click(String name, int id);
    }
}
