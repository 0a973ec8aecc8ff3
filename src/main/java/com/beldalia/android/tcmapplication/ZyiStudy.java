/*
 * Shows the study catalog titled 中医学习. onCreate wires the back and search buttons, requests the
 * catalog, and binds zyiList to a RecyclerView adapter whose item callback opens a screen chosen
 * by the item's type. initData posts a Base64-encoded JSON query as a form, then parses the
 * returned data array. It keeps only entries whose state is 1, sorts them by rank, and swaps them
 * into zyiList on the UI thread. The progress bar is hidden both on success and on a JSON parse
 * error.
 */
package com.beldalia.android.tcmapplication;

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

import com.beldalia.android.tcmapplication.activity.GujiActivity;
import com.beldalia.android.tcmapplication.activity.ZyiStudyDetailActivity;
import com.beldalia.android.tcmapplication.activity.ZyiStudyDetailsActivity;
import com.beldalia.android.tcmapplication.activity.ZyiStudyListActivity;
import com.beldalia.android.tcmapplication.activity.ZyiTypeOneActivity;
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

public class ZyiStudy extends BaseActivity implements View.OnClickListener {

    /**
     * The same list object is handed to the adapter and later refilled in place with clear and
     * addAll. It is never reassigned, so the object the adapter was given stays the one being
     * updated.
     */
    private List<ZyiStudyFirst> zyiList = new ArrayList<>();
    private ImageView img_back, iv_search;
    private TextView title;

    ZyMenusOneAdapter adapter;

    /**
     * Visible until the first response is handled, then hidden on success or on a JSON error.
     */
    ProgressBar pro;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyi_study_layout);

        //加载进度
        pro = findViewById(R.id.pro);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);

        title = findViewById(R.id.tv_title);
        title.setText("中医学习");

        //请求网络，获取中医名录数据
        initData();

        RecyclerView recyclerView = findViewById(R.id.recycler_view_zy_study);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // Created after initData is called, with the list still empty; rows appear once the
        // UI-thread swap fills zyiList and notifies the adapter.
        adapter = new ZyMenusOneAdapter(zyiList);
        recyclerView.setAdapter(adapter);
        //监听接口
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url, String catalog, String article) {

                /* type 判断跳转至哪个Activity
                    1：跳转至ZyiTypeOneActivity
                    2：跳转至ZyiStudyListActivity
                    3：跳转至ZyiStudyDetailsActivity
                    4：跳转至ZyiStudyDetailActivity
                    7：跳转至GujiActivity
                    */

                Log.i("-------study", "study: " + type);

                // Types are compared as strings. Any value other than 1, 2, 3, 4 or 7 opens
                // nothing.
                if (type.equals("1")) {
                    Intent intent = new Intent(ZyiStudy.this, ZyiTypeOneActivity.class);
                    // For type 1 the item's catalog value, not its code, is sent under the key
                    // code.
                    intent.putExtra("code", catalog);
                    intent.putExtra("name", name);
                    //显示类型 列表
                    startActivity(intent);
                } else if (type.equals("2")) {
                    Intent intent = new Intent(ZyiStudy.this, ZyiStudyListActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("code", code);
                    // 列表
                    startActivity(intent);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(ZyiStudy.this, ZyiStudyDetailsActivity.class);
                    // Here name carries the fixed section title and name2 the item's own name,
                    // while the article value is sent under the key id.
                    intent.putExtra("name", "中医学习");
                    intent.putExtra("id", article);
                    intent.putExtra("name2", name);
                    startActivity(intent);
                } else if (type.equals("4")) {
                    Intent intent = new Intent(ZyiStudy.this, ZyiStudyDetailActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else if (type.equals("7")) {
                    Log.i("-------", "study: ");
                    Intent intent = new Intent(ZyiStudy.this, GujiActivity.class);
                    startActivity(intent);

                }
            }
        });
    }

    // 请求网路，获取中医名录数据
    private void initData() {
        String url = "http://api.herbal-app.example/tcm/notify.php";
        // Unlike the home screen's query, this one adds level 2 alongside the same type and code.
        String content = "{\"type\":\"list\",\"code\":\"11\",\"level\":\"2\"}";
        byte[] encode = Base64.encode(content.getBytes(), Base64.DEFAULT);
        String data = new String(encode);
        // The server reads three form fields: the api and func names, plus the encoded query in
        // data.
        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", data)
                .build();
        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String dataList = obj.get("data").toString();
                    Log.i("测试返回数据-----", "data: " + response);
                    JSONArray arr = new JSONArray(dataList);
                    // Built apart from zyiList so the displayed rows stay as they were until the
                    // swap. A parse failure partway through discards this list and leaves the
                    // screen unchanged.
                    final List<ZyiStudyFirst> newList = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        ZyiStudyFirst zyi = new ZyiStudyFirst();
                        JSONObject zyObj = new JSONObject(arr.opt(i).toString());
                        zyi.setId(zyObj.opt("id").toString());
                        zyi.setCode(zyObj.opt("code").toString());
                        zyi.setName(zyObj.opt("name").toString());
                        zyi.setType(zyObj.opt("type").toString());
                        zyi.setCatalog(zyObj.opt("catalog").toString());
                        zyi.setArticle(zyObj.opt("article").toString());
                        zyi.setUrl(zyObj.opt("url").toString());
                        // A missing or non-numeric rank counts as 0.
                        zyi.setRank(zyObj.optInt("rank"));

                        // Entries whose state is anything other than "1" are dropped. For example,
                        // states "1", "0", "1" keep two entries.
                        if (zyObj.opt("state").toString().equals("1")) {
                            newList.add(zyi);
                        }
                    }

                    // Collections.sort is stable, so entries with equal rank keep the order the
                    // server sent them in.
                    Collections.sort(newList, new Comparator<ZyiStudyFirst>() {
                        @Override
                        public int compare(ZyiStudyFirst zyiStudyFirst, ZyiStudyFirst t1) {

                            // The result is negative when the first rank is smaller, so lower
                            // ranks come first. For example, ranks 3, 1, 2 become 1, 2, 3, since 1
                            // - 3 = -2 puts rank 1 ahead of rank 3.
                            return zyiStudyFirst.getRank() - t1.getRank();
                        }
                    });
                    // View and list changes go through the UI thread. If parsing fails, this is
                    // skipped and the catch below hides the progress bar and shows a message.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏加载进度
                            pro.setVisibility(View.GONE);
                            // Clearing before addAll replaces the old rows instead of appending to
                            // them, so a repeated load does not duplicate entries.
                            zyiList.clear();
                            zyiList.addAll(newList);
                            adapter.notifyDataSetChanged();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The toast and the visibility change touch views, so they also go through the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            Toast.makeText(ZyiStudy.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Back closes only this screen; search opens SearchActivity on top of it, and other ids do
        // nothing.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(ZyiStudy.this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
