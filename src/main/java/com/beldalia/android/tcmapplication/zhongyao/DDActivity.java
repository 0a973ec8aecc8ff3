/*
 * Shows an index screen with two grids, one of pinyin initials and one of stroke-count labels.
 * Tapping a cell opens DDListActivity with the tapped label, a mode string ("py" or "stroke") and
 * a number. initData fills the label lists, and it must run before the adapters are built from
 * them. The back button finishes the screen, the search button opens SearchActivity, and the
 * separate "twenty" view asks for stroke count 20.
 */
package com.beldalia.android.tcmapplication.zhongyao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.zhongyao.adapter.DDAdapter;

import java.util.ArrayList;
import java.util.List;

public class DDActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerViewPy;
    private RecyclerView recyclerViewBh;
    private ImageView img_back;
    private ImageView img_search;
    private ImageView img_home;
    /**
     * Static, so every instance of this activity shares these two lists; each onCreate assigns new
     * lists to them in initData.
     */
    private static List<String> list1;
    private static List<String> list2;
    private TextView title;
    private TextView twenty;
    /**
     * 23 letters, one grid cell each; I, U and V are not included.
     */
    public String[] py = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    DDAdapter adapter;
    DDAdapter adapters;
    /**
     * Chinese numerals one to ten, which initData combines to build the 19 stroke labels.
     */
    public String[] bh = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyaostudy_zydd);

        // Must run before the adapters are constructed below, because they take list1 and list2;
        // called later, they would receive null lists.
        initData();
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText("药材大典");
        twenty = findViewById(R.id.twenty);
        twenty.setOnClickListener(this);

        //拼音
        recyclerViewPy = findViewById(R.id.zyao_pysy);
        //笔画
        recyclerViewBh = findViewById(R.id.zyao_bhsy);

        //获取布局管理器
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL);
        StaggeredGridLayoutManager managers = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewPy.setLayoutManager(manager);
        recyclerViewBh.setLayoutManager(managers);

        //获取适配器
        adapter = new DDAdapter(list1);
        adapters = new DDAdapter(list2);

        recyclerViewPy.setAdapter(adapter);
        recyclerViewBh.setAdapter(adapters);

        //信息传到下一页的回调
        adapter.doClick(new DDAdapter.ClickList() {
            @Override
            public void click(String s, int position) {
                // Pinyin mode forwards the zero-based grid position unchanged, e.g. tapping "C"
                // sends s "C" and position 2.
                to(s, "py", position);
            }
        });

        adapters.doClick(new DDAdapter.ClickList() {
            @Override

            public void click(String s, int position) {
                // Stroke cells are zero-based, so adding 1 turns the position into the stroke
                // count: cell 0 ("一划") sends 1 and cell 18 ("十九划") sends 19.
                to(s, "stroke", position + 1);
            }
        });

    }

    private void initData() {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();

        int i;
        for (i = 0; i < py.length; i++) {
            list1.add(py[i]);
        }

        // i from 0 to 9 yields bh[i]+"划" (one to ten strokes); i from 10 to 18 prefixes "十" to
        // bh[i-10], e.g. i=12 gives "十"+bh[2] = "十三划", thirteen strokes.
        for (i = 0; i < 19; i++) {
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
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);
                break;
            // Sends 20, the next count after the grid's last cell (19), for the "twenty and above"
            // label.
            case R.id.twenty:
                /*代码写死了*/
                to("二十划以上", "stroke", 20);
                break;
            default:
                break;
        }
    }

    /**
     * Single exit to the list screen: "name" carries the fixed screen title, "name1" the tapped
     * label, "from" the query mode, and "position" the number that DDListActivity sends for stroke
     * queries.
     */
    private void to(String s, String from, int position) {
        Log.i("-----------------", "to: " + s);
        Intent intent = new Intent(this, DDListActivity.class);
        intent.putExtra("name", "药材大典");
        intent.putExtra("name1", s);
        intent.putExtra("from", from);
        intent.putExtra("position", position);
        startActivity(intent);
    }

}
