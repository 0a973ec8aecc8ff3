/*
 * Shows one level of the study directory and routes each tapped entry to the screen for its type.
 * onCreate reads the code and title from the intent, sets up recyclerView1 with ZyMenusOneAdapter
 * and calls initData, which posts a get_dir_query request for that code. The response is filtered
 * to entries whose state is "1", sorted by rank and swapped into zyiList on the UI thread. A tap
 * reaches doStudy, which may start this same activity again for a nested catalog. The directory
 * can therefore be browsed to any depth before a list, detail or classical-text screen opens.
 */
package com.beldalia.android.tcm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.adapter.ZyMenusOneAdapter;
import com.beldalia.android.tcm.beens.ZyiStudyFirst;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//中医
public class ZyiTypeOneActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView, recyclerView1, recyclerView2;
    ZyMenusOneAdapter adapter;
    private ImageView img_back, iv_search, img_home;

    private TextView title;
    /**
     * Backing list of ZyMenusOneAdapter. It is filled only by the UI-thread runnable in initData.
     */
    private List<ZyiStudyFirst> zyiList = new ArrayList<>();
    private String names, code;
    ProgressBar pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_one_activity);
        Intent i = getIntent();
        code = i.getStringExtra("code");
        names = i.getStringExtra("name");
        Log.i("------", "onCreate: " + code);
        pro = findViewById(R.id.pro);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText(names);
        recyclerView1 = findViewById(R.id.recycler_view_zy_study_one_row);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView1.setLayoutManager(linearLayoutManager);
        adapter = new ZyMenusOneAdapter(zyiList);
        recyclerView1.setAdapter(adapter);
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url, String catalog, String article) {
                //这里是进行下一级学习，也就是中医一级目录种每一项被点击后进行下一级学习

                doStudy(name, code, type, url, catalog, article);
            }
        });
        // Looked up only so it can be hidden once data arrives; no adapter is attached to it here.
        recyclerView2 = findViewById(R.id.recycler_view_zy_study_two_row);
        initData();

    }

    /**
     * Picks the next screen from type: "1" reopens this activity with catalog as the new code, "2"
     * opens the paged list for code, "3" opens the detail view for article, and "7" opens
     * GujiListActivity with code. Any other type starts nothing. type must be non-null, because
     * equals is called on it.
     */
    private void doStudy(String name, String code, String type, String url, String catalog, String article) {
        if (type.equals("1")) {
            Intent i = new Intent(ZyiTypeOneActivity.this, ZyiTypeOneActivity.class);
            i.putExtra("code", catalog);
            i.putExtra("name", name);
            startActivity(i);
        } else if (type.equals("2")) {
            // Example: an entry with type 2 and code 15 opens ZyiStudyListActivity, which then
            // requests page 1 of code 15.
            Intent i = new Intent(ZyiTypeOneActivity.this, ZyiStudyListActivity.class);
            i.putExtra("name", name);
            i.putExtra("code", code);
            startActivity(i);
        } else if (type.equals("3")) {
            Intent i = new Intent(ZyiTypeOneActivity.this, ZyiStudyDetailsActivity.class);
            // this.names is the current screen's title. The name parameter is the tapped entry's
            // name, sent as name2.
            i.putExtra("name", this.names);
            i.putExtra("name2", name);
            i.putExtra("id", article);
            startActivity(i);
        } else if (type.equals("4")) {

        } else if (type.equals("7")) {
            // For type 7, the code passed here was read from the classical key in initData.
            Intent i = new Intent(ZyiTypeOneActivity.this, GujiListActivity.class);
            Log.i("测试返回数据", "doStudy:code " + code);
            i.putExtra("code", code);
            i.putExtra("name", name);
            startActivity(i);

        }
    }

    private void initData() {
        // Unlike the row screens, no level is sent. The code goes in unquoted, so code 8 gives
        // {"type":"list","code":8}.
        String s = "{\"type\":\"list\",\"code\":" + code + "}";
        Log.i("--------", "initData: " + s);
        String base64 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        String url = "https://api.sample-host.example/tcm/notify.php";
        FormBody body = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", base64)
                .build();
        HttpUtils.postUrlString(url, body, new HttpUtils.ReadData() {
            @Override
            public void readingData(final String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String data = jsonObject.get("data").toString();
                    Log.i("测试返回数据-----", "data: " + data);
                    JSONArray array = new JSONArray(data);
                    final List<ZyiStudyFirst> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ZyiStudyFirst zyiStudyFirst = new ZyiStudyFirst();
                        jsonObject = new JSONObject(array.opt(i).toString());
                        zyiStudyFirst.setId(jsonObject.opt("id").toString());
                        zyiStudyFirst.setName(jsonObject.opt("name").toString());
                        // Which field feeds the next screen depends on type: catalog for 1, code
                        // for 2, classical stored as code for 7, and article for 3. doStudy reads
                        // the same field back for each type.
                        zyiStudyFirst.setType(jsonObject.opt("type").toString());
                        if (jsonObject.opt("type").toString().equals("1")) {
                            zyiStudyFirst.setCatalog(jsonObject.opt("catalog").toString());
                        } else if (jsonObject.opt("type").toString().equals("2")) {
                            zyiStudyFirst.setCode(jsonObject.opt("code").toString());
                        } else if (jsonObject.opt("type").toString().equals("7")) {
                            zyiStudyFirst.setCode(jsonObject.opt("classical").toString());
                        } else if (jsonObject.opt("type").toString().equals("3")) {
                            zyiStudyFirst.setArticle(jsonObject.opt("article").toString());
                        }
                        zyiStudyFirst.setArticle(jsonObject.opt("article").toString());
                        zyiStudyFirst.setUrl(jsonObject.opt("url").toString());
                        // A missing or non-numeric rank counts as 0.
                        zyiStudyFirst.setRank(jsonObject.optInt("rank"));
                        // Only entries whose state is "1" reach the list. Others are parsed and
                        // then dropped.
                        if (jsonObject.opt("state").toString().equals("1")) {//是否有效
                            list.add(zyiStudyFirst);
                        }

                    }
                    // Sorts in ascending rank order. For ranks 3 and 1 the comparator gives 3 - 1
                    // = 2, so the rank-1 entry comes first. Collections.sort is stable, so equal
                    // ranks keep the server's order. The sort runs on the local list before the
                    // list is handed to the UI thread.
                    Collections.sort(list, new Comparator<ZyiStudyFirst>() {
                        @Override
                        public int compare(ZyiStudyFirst z1, ZyiStudyFirst z2) {
                            Log.i("测试返回数据----", "compare: " + (z1.getRank() - z2.getRank()));
                            return (z1.getRank() - z2.getRank());

                        }
                    });

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress bar is hidden on both success and failure. Only success
                            // shows recyclerView1 and hides recyclerView2.
                            pro.setVisibility(View.GONE);
                            recyclerView1.setVisibility(View.VISIBLE);
                            recyclerView2.setVisibility(View.GONE);
                            // The adapter's list is replaced on the UI thread.
                            zyiList.clear();
                            zyiList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    });


                } catch (JSONException e) {
                    // On failure the list keeps whatever it held before, and a toast reports the
                    // failure.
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
        // Back finishes this screen. Search opens SearchActivity above it.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(this, SearchActivity.class));
        }

    }
}
