/*
 * Shows the herb-atlas index. It has a three-column grid of categories fetched from the medicine
 * service, plus the same pinyin-initial and stroke-count grids as the dictionary index, built
 * locally. Every tap goes through to(), which opens AtlasListActivity with the label, a mode
 * ("code", "py" or "stroke") and a number. Categories arrive asynchronously: initData starts the
 * request in onCreate, and its callback refills atlasList on the main thread and refreshes the
 * adapter that already holds that list.
 */
package com.beldalia.android.tcm.zhongyao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;
import com.beldalia.android.tcm.zhongyao.adapter.AtlasAdapter;
import com.beldalia.android.tcm.zhongyao.adapter.DDAdapter;
import com.beldalia.android.tcm.zhongyao.beens.AtlasPrescription;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZyaoAtlasActivity extends BaseActivity implements View.OnClickListener {

    public String[] py = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    public String[] bh = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private TextView title;
    private ImageView img_search;
    private TextView twenty;
    private ImageView img_back;
    private ImageView img_home;
    private RecyclerView recyclerViewPy;
    private RecyclerView recyclerViewBh;
    private RecyclerView recyclerViewYf;
    /**
     * Static and shared across instances of this screen; initDatas replaces both lists on every
     * onCreate.
     */
    private static List<String> list1;
    private static List<String> list2;
    AtlasAdapter adapter1;
    DDAdapter adapters;
    DDAdapter adapter;
    /**
     * Handed to AtlasAdapter by reference, so category results appear by refilling this list
     * rather than giving the adapter new data.
     */
    List<AtlasPrescription> atlasList = new ArrayList<>();
    /**
     * Stays visible until the category request succeeds or fails, and both paths hide it.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyao_atlas);
        progressBar = findViewById(R.id.pro);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText("中药图谱");
        twenty = findViewById(R.id.twenty);
        twenty.setOnClickListener(this);
        initData();
        // Must run before the DDAdapters are created below, because they take list1 and list2 as
        // they are at that point.
        initDatas();
        recyclerViewYf = findViewById(R.id.zyao_yf);
        recyclerViewPy = findViewById(R.id.zyao_pysy);
        recyclerViewBh = findViewById(R.id.zyao_bhsy);
        StaggeredGridLayoutManager yf = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        StaggeredGridLayoutManager py = new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL);
        StaggeredGridLayoutManager bh = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewYf.setLayoutManager(yf);
        recyclerViewPy.setLayoutManager(py);
        recyclerViewBh.setLayoutManager(bh);
        adapter1 = new AtlasAdapter(atlasList);
        adapter = new DDAdapter(list1);
        adapters = new DDAdapter(list2);
        recyclerViewPy.setAdapter(adapter);
        recyclerViewBh.setAdapter(adapters);
        recyclerViewYf.setAdapter(adapter1);
        adapter1.doClick(new AtlasAdapter.ClickList() {
            @Override
            public void click(String s, int code) {
                // Category taps send the category's code, with from "code".
                to(s, "code", code);

            }
        });
        adapter.doClick(new DDAdapter.ClickList() {
            @Override
            public void click(String s, int position) {
                // The zero-based index is forwarded, but in "py" mode the label is the meaningful
                // key.
                to(s, "py", position);

            }
        });
        adapters.doClick(new DDAdapter.ClickList() {
            @Override
            public void click(String s, int position) {
                // Turns the zero-based index into a stroke count, so "一划" at index 0 sends 1.
                to(s, "stroke", position+1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.twenty:
                // 20 stands for twenty strokes or more, one past 19, the count of the grid's last
                // label.
                to("二十划以上", "stroke", 20);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(ZyaoAtlasActivity.this, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    private void initData() {

        // Asks for the category list; the data field of the request body carries this JSON in
        // Base64.
        String s = "{\"type\":\"list\",\"model\":\"2\"}";
        String s1 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        HttpUtils.postUrlString("https://api.medicine-data.example/tcm/notify.php", new FormBody.Builder().add("api", "tcm").add("func", "get_cate_query").add("data", s1).build(), new HttpUtils.ReadData() {
            @Override
            public void readingData(String respon) {
                try {
                    JSONObject jsonObject = new JSONObject(respon);
                    // Read as a generic value and parsed again from its text, so data may be an
                    // array or a string that holds one.
                    Object data = jsonObject.get("data");
                    String s = data.toString();
                    Log.i("--------------tpid", "readingData: " + s);
                    JSONArray jsonArray = new JSONArray(s);
                    final List<AtlasPrescription> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        AtlasPrescription prescription = new AtlasPrescription();
                        JSONObject jsonObject1 = new JSONObject(jsonArray.opt(i).toString());
                        // The category's code, not its id, is stored as the prescription id.
                        prescription.setId(jsonObject1.opt("code").toString());
                        Log.i("--------------tpid", "readingData: "+ jsonObject1.opt("id").toString() + "*--*" +jsonObject1.opt("code").toString());
                        prescription.setName(jsonObject1.opt("name").toString());
                        list.add(prescription);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // Cleared before adding, so a repeated response cannot duplicate
                            // categories.
                            atlasList.clear();
                            atlasList.addAll(list);
                            adapter1.notifyDataSetChanged();
                        }
                    });

                } catch (JSONException e) {
                    // Only JSON parse errors are caught, and the grids of initials and strokes
                    // still work after a failure.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ZyaoAtlasActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });

    }


    private void initDatas() {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        for (int i = 0; i < py.length; i++) {
            list1.add(py[i]);
        }
        // Builds the same 19 labels as the dictionary index: 一划 to 十划, then 十一划 to 十九划, so i = 15
        // gives 十六划.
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


    /**
     * position carries the category code, the initial's index or the stroke count, depending on
     * from, and "中药图谱" is forwarded as name.
     */
    private void to(String name1, String from, int position) {
        Log.i("-----------------", "to: " + name1);
        Intent intent = new Intent(this, AtlasListActivity.class);
        intent.putExtra("name", "中药图谱");
        intent.putExtra("name1", name1);
        intent.putExtra("from", from);
        intent.putExtra("position", position);
        Log.i("------------tpid", "to: " + position);
        startActivity(intent);
    }
}
