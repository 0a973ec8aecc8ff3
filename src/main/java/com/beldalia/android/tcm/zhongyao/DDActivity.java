/*
 * Shows the medicine-dictionary index screen. It has a six-column grid of pinyin initials, a
 * four-column grid of stroke-count labels, and a separate view for twenty strokes or more.
 * initData builds the labels locally before the adapters wrap them. Every tap, from either grid or
 * the twenty view, goes to to(), which opens DDListActivity with the label, a mode string ("py" or
 * "stroke") and a number. The dictionary title is passed along so the list and detail screens
 * reuse it.
 */
package com.beldalia.android.tcm.zhongyao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.zhongyao.adapter.DDAdapter;

import java.util.ArrayList;
import java.util.List;

public class DDActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Twenty-three initials, without I, U and V; initData copies them in this order into list1.
     */
    public String[] py = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    /**
     * Chinese numerals one to ten, which initData combines into the stroke labels.
     */
    public String[] bh = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private TextView title;
    private ImageView img_search;
    private TextView twenty;
    private ImageView img_back;
    private ImageView img_home;
    /**
     * These lists are static, so every instance of this screen shares them, and each onCreate
     * rebuilds them.
     */
    private static List<String> list1;
    private static List<String> list2;
    DDAdapter adapters;
    private RecyclerView recyclerViewPy;
    private RecyclerView recyclerViewBh;
    DDAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyaostudy_zydd);
        // This must run before the adapters are built below, because each DDAdapter takes list1 or
        // list2 as it is at construction.
        initData();
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText("药材大典");
        twenty = findViewById(R.id.twenty);
        twenty.setOnClickListener(this);
        recyclerViewPy = findViewById(R.id.zyao_pysy);
        recyclerViewBh = findViewById(R.id.zyao_bhsy);
        StaggeredGridLayoutManager py = new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL);
        StaggeredGridLayoutManager bh = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewPy.setLayoutManager(py);
        recyclerViewBh.setLayoutManager(bh);
        adapter = new DDAdapter(list1);
        adapters = new DDAdapter(list2);
        recyclerViewPy.setAdapter(adapter);
        recyclerViewBh.setAdapter(adapters);
        adapter.doClick(new DDAdapter.ClickList() {
            @Override
            public void click(String s, int position) {
                // For initials the zero-based index is passed on, but DDListActivity builds its
                // "py" query from the label, not from this number.
                to(s, "py", position);

            }
        });
        adapters.doClick(new DDAdapter.ClickList() {
            @Override
            public void click(String s, int position) {
                // Index 0 is "一划", so adding one turns the zero-based position into the stroke
                // count, from 1 to 19.
                to(s, "stroke", position + 1);
            }
        });

    }

    private void initData() {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        for (int i = 0; i < py.length; i++) {
            list1.add(py[i]);
        }
        // Builds nineteen labels: indices 0 to 9 give 一划 to 十划, and indices 10 to 18 put 十 before
        // bh[0..8], so i = 12 gives 十三划.
        for (int i = 0; i < 19; i++) {
            if (i < 10) {
                String s = bh[i] + "划";
                list2.add(s);
            } else {
                String s = "十" + bh[i - 10] + "划";
                list2.add(s);
            }

        }


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.twenty:
                // The twenty-plus case sends 20, one past 19, the count of the last grid label.
                to("二十划以上", "stroke",20);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(DDActivity.this, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * position reaches DDListActivity as the "position" extra, which that screen uses only when
     * from is not "py".
     */
    private void to(String name1,String from,int position) {
        Log.i("-----------------", "to: " + name1);
        Intent intent = new Intent(this, DDListActivity.class);
        intent.putExtra("name", "药材大典");
        intent.putExtra("name1", name1);
        intent.putExtra("from", from);
        intent.putExtra("position", position);

        startActivity(intent);
    }
}
