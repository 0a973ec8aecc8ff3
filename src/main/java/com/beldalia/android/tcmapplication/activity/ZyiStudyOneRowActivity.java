/*
 * Shows the entries of one directory level for the code it is started with. onCreate reads id,
 * name and code from the Intent and shows name as the title. It then attaches a ZyMenusOneAdapter
 * over zyiList to a vertical list and calls initData. initData posts a Base64-encoded query (func
 * get_dir_query, type list, level "3"). On the UI thread it either replaces zyiList with the
 * parsed entries or shows a load-failed toast.
 */
package com.beldalia.android.tcmapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.adapter.ZyMenusOneAdapter;
import com.beldalia.android.tcmapplication.beens.ZyiStudyFirst;
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZyiStudyOneRowActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView img_home;
    private ImageView img_search;
    private TextView title;

    /**
     * Shared with the adapter, and only changed on the UI thread inside initData's callback.
     */
    private List<ZyiStudyFirst> zyiList = new ArrayList<>();
    ZyMenusOneAdapter adapter;
    RecyclerView recyclerView;
    private String id;
    private String code;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyistudy_one_row);

        //获取intent里面存放的标题
        Intent intent = getIntent();
        //标题所对应的id
        id = intent.getStringExtra("id");
        //标题
        name = intent.getStringExtra("name");
        //标题对应的code
        code = intent.getStringExtra("code");

        title = findViewById(R.id.tv_title);
        title.setText(name);

        //返回
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);

        //传递数据
        recyclerView = findViewById(R.id.recycler_view_zy_study_one_row);
        LinearLayoutManager layoutManage = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManage);
        //此处调用Adapter
        adapter = new ZyMenusOneAdapter(zyiList);
        recyclerView.setAdapter(adapter);
        // Runs after the adapter is attached, so the later notifyDataSetChanged reaches it.
        initData();
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url, String catalog, String article) {
            }
        });
    }

    private void initData() {
        String url = "http://api.dev.pharmnet.com.cn/tcm/notify.php";
        // code is put in without quotes while level is the quoted "3": code "5" gives
        // {"type":"list","code":5,"level":"3"}.
        String json = "{\"type\":\"list\",\"code\":" + code + ",\"level\":\"3\"}";
        // The Base64.DEFAULT text, trailing newline included, is sent as the data form field.
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        FormBody requestBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", data)
                .build();
        HttpUtils.postUrlString(url, requestBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String responseData) {
                try {
                    JSONObject dataJ = new JSONObject(responseData);
                    String data1 = dataJ.get("data").toString();
                    JSONArray dataList = new JSONArray(data1);
                    final List<ZyiStudyFirst> dataLists = new ArrayList<>();
                    // opt returns null for an absent key, so each entry needs all eight keys. A
                    // JSON null value comes back as JSONObject.NULL and is stored as the text
                    // "null".
                    for (int i = 0; i < dataList.length(); i++) {
                        ZyiStudyFirst first = new ZyiStudyFirst();
                        JSONObject jsonObject = new JSONObject(dataList.opt(i).toString());
                        first.setId(jsonObject.opt("id").toString());
                        first.setCode(jsonObject.opt("code").toString());
                        first.setName(jsonObject.opt("name").toString());
                        first.setType(jsonObject.opt("type").toString());
                        first.setCatalog(jsonObject.opt("catalog").toString());
                        first.setArticle(jsonObject.opt("article").toString());
                        first.setUrl(jsonObject.opt("url").toString());
                        first.setLeaf(jsonObject.opt("leaf").toString());
                        dataLists.add(first);
                    }
                    for (ZyiStudyFirst zyiStudyFirst : dataLists) {
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before adding replaces the contents, so a repeated load
                            // does not duplicate entries.
                            zyiList.clear();
                            zyiList.addAll(dataLists);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure zyiList is left as it was, which is empty on the first
                    // load, and only a toast is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZyiStudyOneRowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen; search opens SearchActivity.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(ZyiStudyOneRowActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
