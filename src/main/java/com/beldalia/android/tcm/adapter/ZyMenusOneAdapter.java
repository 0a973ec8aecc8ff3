/*
 * Shows a list of ZyiStudyFirst entries as a RecyclerView of buttons drawn in a font loaded from
 * the app assets. onCreateViewHolder stores the parent's Context, which onBindViewHolder then
 * needs to reach the assets, so binding relies on a holder having been created first. Each button
 * tap hands all six of its entry's fields to the ZyStudy listener set through doZyStudy.
 */
package com.beldalia.android.tcm.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.beens.ZyiStudyFirst;

import java.util.List;

public class ZyMenusOneAdapter extends RecyclerView.Adapter<ZyMenusOneAdapter.ViewHolder> {
    private List<ZyiStudyFirst> zyiStudyFirsts;
    private Context context;

    public ZyMenusOneAdapter(List<ZyiStudyFirst> zyiStudyFirsts) {
        this.zyiStudyFirsts = zyiStudyFirsts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for onBindViewHolder, which has no parent of its own to take a Context from.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zyi_menus_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener below can capture this row's entry.
        final ZyiStudyFirst zyiStudyFirst = zyiStudyFirsts.get(position);

        // Loaded from assets again on every bind, using the Context saved in onCreateViewHolder.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/hwls.ttf");

        holder.button.setText(zyiStudyFirst.getName());
        holder.button.setTypeface(typeface);
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the fields in the interface's order: name, code, type, url, catalog,
                // article; zyStudy must already be set by doZyStudy.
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

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_zy_item);
        }
    }

    public ZyStudy zyStudy;

    /**
     * Sets the one listener for button taps; calling again replaces it.
     */
    public void doZyStudy(ZyStudy study) {
        zyStudy = study;
    }

    public interface ZyStudy {
        void study(String name, String code, String type, String url, String catalog, String article);
    }
}
