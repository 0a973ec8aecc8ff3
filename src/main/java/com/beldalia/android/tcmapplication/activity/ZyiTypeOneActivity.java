/*
 * Shows one level of a catalogue menu. It reads a catalogue code and a title from the launching
 * Intent, posts a Base64-encoded JSON query for that code, and lists the returned entries as
 * buttons. Parsing runs in the HTTP callback: rows with state "1" are kept, sorted by rank and
 * copied into the list the adapter shares. A tap on a row goes through the adapter's callback to
 * doStudy, which picks the next screen by the entry's type. Type "1" reopens this same activity
 * with the entry's catalog as the new code, so menus can nest to any depth.
 */
package com.beldalia.android.tcmapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.adapter.ZyMenusOneAdapter;
import com.beldalia.android.tcmapplication.beens.ZyiStudyFirst;
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZyiTypeOneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_search, img_back, img_home;
    private TextView title;
    private String names, code;
    ZyMenusOneAdapter adapter;
    RecyclerView recyclerView1, recyclerView2;
    /**
     * This is the same list instance the adapter holds, so it is refilled in place with clear and
     * addAll rather than reassigned; a new list would not reach the adapter.
     */
    private List<ZyiStudyFirst> zyiList = new ArrayList<>();
    /**
     * The spinner stays visible until the request ends and is hidden on both the success and the
     * failure path.
     */
    ProgressBar pro;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_one_activity);
        Intent intent = getIntent();
        // The code is spliced as raw text into the query JSON built in initData.
        code = intent.getStringExtra("code");
        names = intent.getStringExtra("name");
        Log.i("------", "onCreate: " + code);
        pro = findViewById(R.id.pro);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText(names);
        recyclerView1 = findViewById(R.id.recycler_view_zy_study_one_row);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView1.setLayoutManager(manager);
        adapter = new ZyMenusOneAdapter(zyiList);
        recyclerView1.setAdapter(adapter);
        // The callback is registered before any data arrives, and the adapter calls it on every
        // tap without a null check, so it must be set before rows can be clicked.
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url, String catalog, String article) {
                doStudy(name, code, type, url, catalog, article);
            }
        });
        // This view gets no adapter or layout manager here; it is only hidden once data loads.
        recyclerView2 = findViewById(R.id.recycler_view_zy_study_two_row);
        initData();
    }

    /**
     * Each type reads a different field. Type 1 passes catalog on as the next code, 2 passes code,
     * 3 passes article as the id and 7 passes code, which parsing filled from "classical". Type 4
     * and any other type open nothing.
     */
    private void doStudy(String name, String code, String type, String url, String catalog, String article) {
        if (type.equals("1")) {
            Intent intent = new Intent(this, ZyiTypeOneActivity.class);
            intent.putExtra("code", catalog);
            intent.putExtra("name", name);
            startActivity(intent);
        } else if (type.equals("2")) {
            Intent intent = new Intent(this, ZyiStudyListActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("code", code);
            startActivity(intent);
        } else if (type.equals("3")) {
            Intent intent = new Intent(this, ZyiStudyDetailsActivity.class);
            // The first extra is this screen's title, not the tapped entry's name, which goes in
            // "name2".
            intent.putExtra("name", names);
            intent.putExtra("name2", name);
            intent.putExtra("id", article);
            startActivity(intent);
        } else if (type.equals("4")) {
            // type 4 entries open nothing
        } else if (type.equals("7")) {
            Intent intent = new Intent(this, GujiListActivity.class);
            Log.i("测试返回数据", "doStudy:code " + code);
            intent.putExtra("code", code);
            intent.putExtra("name", name);
            startActivity(intent);
        }
    }

    private void initData() {
        String url = "http://api.herbal.example/tcm/notify.php";
        // For example, a code of 12 gives {"type":"list","code":12}; the value is inserted without
        // quotes.
        String s = "{\"type\":\"list\",\"code\":" + code + "}";
        Log.i("--------", "initData: " + s);
        String data = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        // The query travels Base64-encoded in the "data" form field, next to the fixed api and
        // func fields.
        FormBody requestBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", data)
                .build();
        HttpUtils.postUrlString(url, requestBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // The "data" value is turned back into text and parsed again as an array. If
                    // the key is absent, get throws JSONException and the failure branch below
                    // shows a toast.
                    String dataList = jsonObject.get("data").toString();
                    Log.i("测试返回数据-----", "data: " + dataList);
                    JSONArray jsonArray = new JSONArray(dataList);
                    final List<ZyiStudyFirst> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ZyiStudyFirst zyi = new ZyiStudyFirst();
                        JSONObject jsonObject1 = new JSONObject(jsonArray.opt(i).toString());
                        zyi.setId(jsonObject1.opt("id").toString());
                        zyi.setName(jsonObject1.opt("name").toString());
                        zyi.setType(jsonObject1.opt("type").toString());
                        // The type decides which key fills which field. A type 7 entry stores its
                        // "classical" value as its code, which doStudy later hands on.
                        if (jsonObject1.opt("type").toString().equals("1")) {
                            zyi.setCatalog(jsonObject1.opt("catalog").toString());
                        } else if (jsonObject1.opt("type").toString().equals("2")) {
                            zyi.setCode(jsonObject1.opt("code").toString());
                        } else if (jsonObject1.opt("type").toString().equals("7")) {
                            zyi.setCode(jsonObject1.opt("classical").toString());
                        } else if (jsonObject1.opt("type").toString().equals("3")) {
                            zyi.setArticle(jsonObject1.opt("article").toString());
                        }
                        // Article and url are copied for every row, whatever its type.
                        zyi.setArticle(jsonObject1.opt("article").toString());
                        zyi.setUrl(jsonObject1.opt("url").toString());
                        // A missing or non-numeric rank counts as 0.
                        zyi.setRank(jsonObject1.optInt("rank"));
                        // Rows with any other state are dropped before sorting and are never
                        // shown.
                        if (jsonObject1.opt("state").toString().equals("1")) {//条件===》state"=1"==显示
                            list.add(zyi);
                        }
                    }
                    // Sorts in ascending rank, so ranks 3, 1, 2 come out as 1, 2, 3.
                    // Collections.sort is stable, so rows with equal rank keep the order the
                    // response gave them.
                    Collections.sort(list, new Comparator<ZyiStudyFirst>() {
                        @Override
                        public int compare(ZyiStudyFirst zyiStudyFirst, ZyiStudyFirst t1) {
                            Log.i("测试返回数据----", "compare: " + (zyiStudyFirst.getRank() - t1.getRank()));
                            return zyiStudyFirst.getRank() - t1.getRank();
                        }
                    });
                    // The rows are parsed inside the callback, but the shown list and the views are
                    // touched only through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            recyclerView1.setVisibility(View.VISIBLE);
                            recyclerView2.setVisibility(View.GONE);
                            // The whole list is replaced and notifyDataSetChanged redraws every
                            // row.
                            zyiList.clear();
                            zyiList.addAll(list);
                            adapter.notifyDataSetChanged();                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            Toast.makeText(ZyiTypeOneActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Taps on the search and back icons are handled; any other view id is ignored.
        switch (view.getId()) {

            case R.id.img_search:
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.img_back:
                finish();
                break;

        }
    }
}
