/*
 * Turns a list of Guji, or of a subclass such as ZyiStudyFirst, into a column of buttons labelled
 * with each name. Tapping a button passes that item's id and name to the ZyStudy set through
 * doZyStudy, which must be set before the first tap. The list is kept as given, so changes to it
 * show only after a notify call.
 */
package com.beldalia.android.tcm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.beens.Guji;

import java.util.List;

/**
 * 每本古籍（或每个目录项）一个按钮，点击把它的 id 和名称交给 ZyStudy
 */
public class ZyMenusTwoAdapter extends RecyclerView.Adapter<ZyMenusTwoAdapter.ViewHolder> {
    /**
     * The wildcard type lets callers pass a List of ZyiStudyFirst without converting it to a List
     * of Guji.
     */
    private List<? extends Guji> gujiList;

    public ZyMenusTwoAdapter(List<? extends Guji> gujiList) {
        this.gujiList = gujiList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zyi_menus_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The item is fetched again on every bind, so a recycled button reports the book it
        // currently shows.
        final Guji guji = gujiList.get(position);
        holder.button.setText(guji.getName());
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zyStudy.guji(guji.getId(), guji.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return gujiList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.btn_zy_item);
        }
    }

    ZyStudy zyStudy;

    public void doZyStudy(ZyStudy study) {
        zyStudy = study;
    }

    public interface ZyStudy {
        void guji(String id, String name);
    }
}
