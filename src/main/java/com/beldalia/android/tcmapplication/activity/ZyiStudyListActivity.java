/*
 * Shows a paged list of titles for one code and opens a detail screen for a tapped row. onCreate
 * reads name and code, resets paging, builds the RecyclerView and calls addData for page 1.
 * addData posts code and page as Base64-encoded JSON with func get_list, parses each row's id and
 * title, and appends them to infoList on the UI thread. A scroll listener asks for the next page
 * when the list comes to rest on its last row. That request is gated by already and capped by
 * maxPage, which is lowered once a page comes back short.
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
import com.beldalia.android.tcmapplication.adapter.TextViewAdapter;
import com.beldalia.android.tcmapplication.beens.ZyiInfo;
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此为中医基础理论列表页
 */
public class ZyiStudyListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView img_home;
    private ImageView iv_search;
    private TextView tv_title;

    //获取名称对应id
    private String name;
    private String code;
    private String id;
    private String type;

    private RecyclerView recyclerView;
    private TextViewAdapter adapters;
    private List<ZyiInfo> infoList = new ArrayList<>();

    ProgressBar pro;
    /**
     * 1-based page number sent with each request; it is raised before each further load and
     * lowered again if that load fails.
     */
    private int page = 1;
    private boolean already = false; // 当前页数据加载完成后变为true，才允许滚动到底部时加载下一页
    /**
     * Upper page bound. It starts high and drops to the current page once a response has fewer
     * than 30 rows.
     */
    private int maxPage = 1000;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyout_list);

        Intent intent = getIntent();

        name = intent.getStringExtra("name");
        code = intent.getStringExtra("code");

        // Reset so that each create starts from page 1 with no rows.
        page = 1;
        infoList.clear();
        initView();
        addData();


    }

    private void initView() {
        //进度条
        pro = findViewById(R.id.pro);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);

        //动态设置页面title
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);


        recyclerView = findViewById(R.id.list_one_row);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        //此处调用Adapter
        adapters = new TextViewAdapter(infoList);
        recyclerView.setAdapter(adapters);
        // A tapped row opens the detail screen with this list's name as the first title and the
        // row's name2 as the second; id selects the article there.
        adapters.doClick(new TextViewAdapter.ClickList() {
            @Override
            public void click(String name2, String id, String url) {
                Intent intent = new Intent(ZyiStudyListActivity.this, ZyiStudyDetailsActivity.class);
                Log.i("", "click: " + id);
                intent.putExtra("name", name);
                intent.putExtra("name2", name2);
                intent.putExtra("id", id);
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // dy from the latest onScrolled call; y >= 0 means the last movement was not back
            // toward the top.
            int y = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int e = manager.findLastVisibleItemPosition();
                int lp = manager.getItemCount();
                // Loads more only when all of these hold: scrolling has stopped, the last visible
                // position is the final item, the last movement was downward or none, and no load
                // is in flight. Example: with 60 rows loaded, the last visible position 59 equals
                // 60 - 1. An empty list also matches, since the last visible position is then -1
                // and the item count minus 1 is -1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && e == lp - 1
                        && y >= 0 && already) {
                    // Once a short page has set maxPage to the current page, further scrolls to
                    // the end only show the no-more toast.
                    if (page == maxPage) {
                        Toast.makeText(ZyiStudyListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                    } else {
                        page++;
                        addData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                y = dy;
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Back closes this list; search opens SearchActivity.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(ZyiStudyListActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    //获取当前页的列表数据
    private void addData() {
        // Stays false until the UI thread has shown this page's rows or reported its failure.
        already = false;
        String url = "http://api.pharmnet.com.cn/tcm/notify.php";

        // code and page go in without quotes, so code must be numeric text: code "12" on page 2
        // gives {"code":12,"page":2}.
        String json = "{\"code\":" + code + ",\"page\":" + page + "}";
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        FormBody requestBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_list")
                .add("data", data)
                .build();
        HttpUtils.postUrlString(url, requestBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String responseData) {
                try {
                    Log.i("-------", "readingData: " + responseData);
                    JSONObject responseData1 = new JSONObject(responseData);
                    String data1 = responseData1.get("data").toString();
                    Log.i("------", "readingData: " + data1);
                    JSONArray jsonArr = new JSONArray(data1);
                    Log.i("-------", "readingData: " + jsonArr.length());
                    // Fewer than 30 rows marks the last page: page 4 returning 12 rows sets
                    // maxPage to 4.
                    if (jsonArr.length() < 30) {
                        maxPage = page;
                    }
                    // Rows are gathered in a local list and only added to infoList on the UI
                    // thread, where the adapter reads it.
                    final List<ZyiInfo> list = new ArrayList<>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        ZyiInfo info = new ZyiInfo();
                        String obj = jsonArr.opt(i).toString();
                        JSONObject jsonObject = new JSONObject(obj);
                        // getString throws JSONException if a row lacks id or title, so one bad
                        // row fails the whole page.
                        info.setId(jsonObject.getString("id"));
                        info.setTitle(jsonObject.getString("title"));
                        list.add(info);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            // Appends, so earlier pages stay above the new rows.
                            infoList.addAll(list);
                            adapters.notifyDataSetChanged();
                            already = true;
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The same page is asked for again on the next scroll to the end.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            // Undoes the page++ made before this load: a failed page 3 sets page
                            // back to 2, and a failed first page leaves it at 0.
                            page--;
                            already = true;
                            Toast.makeText(ZyiStudyListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
