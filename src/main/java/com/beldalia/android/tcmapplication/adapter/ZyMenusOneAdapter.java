/*
 * Shows each ZyiStudyFirst as a button with its name in an asset font. On a tap it hands the
 * entry's name, code, type, url, catalog and article to the ZyStudy set through doZyStudy. The
 * list given to the constructor is kept by reference, so its owner refills it in place and calls
 * notifyDataSetChanged.
 */
package com.beldalia.android.tcmapplication.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.beens.ZyiStudyFirst;

import java.util.List;

public class ZyMenusOneAdapter extends RecyclerView.Adapter<ZyMenusOneAdapter.ViewHolder> {
    private List<ZyiStudyFirst> zyiStudyFirsts;
    private Context context;
    public ZyStudy zyStudy;

    public ZyMenusOneAdapter(List<ZyiStudyFirst> zyiStudy) {
        zyiStudyFirsts = zyiStudy;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The context is captured here because onCreateViewHolder runs before any bind of its
        // holder, and onBindViewHolder needs it to reach the assets.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zyi_menus_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ZyiStudyFirst zyiStudyFirst = zyiStudyFirsts.get(position);
        // The font is loaded again from the assets on every bind.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/hwls.ttf");
        holder.button.setText(zyiStudyFirst.getName());
        holder.button.setTypeface(tf);
        // The listener captures the entry bound at this moment, so a recycled holder reports
        // whichever entry it was bound to last.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // zyStudy must be set through doZyStudy before any tap.
                zyStudy.study(zyiStudyFirst.getName(), zyiStudyFirst.getCode(), zyiStudyFirst.getType(),
                        zyiStudyFirst.getUrl(), zyiStudyFirst.getCatalog(), zyiStudyFirst.getArticle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return zyiStudyFirsts.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_zy_item);
        }
    }

    public void doZyStudy(ZyStudy zyStudy) {
        this.zyStudy = zyStudy;
    }

    public interface ZyStudy {
        void study(String name, String code, String type, String url, String catalog, String article);
    }
}
