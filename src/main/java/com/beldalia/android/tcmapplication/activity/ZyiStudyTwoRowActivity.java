/*
 * Shows the entries of one directory level as a two-column grid for the code it is started with.
 * onCreate reads id, name and code from the Intent, shows name as the title and attaches a
 * ZyMenusTwoAdapter over zyiList. It registers the adapter's callback and then calls initData.
 * initData posts a Base64-encoded query (func get_dir_query, type list, level "3") and logs the
 * returned data and its length. On the UI thread it then replaces zyiList with the parsed entries
 * or shows a load-failed toast.
 */
package com.beldalia.android.tcmapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.adapter.ZyMenusTwoAdapter;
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

public class ZyiStudyTwoRowActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView img_home;
    private ImageView img_search;
    private TextView title;

    /**
     * Shared with the adapter, and only changed on the UI thread inside initData's callback.
     */
    private List<ZyiStudyFirst> zyiList = new ArrayList<>();
    ZyMenusTwoAdapter adapter;
    private String id;
    private String code;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyistudy_two_row);

        //获取intent里面存放的标题
        Intent intent=getIntent();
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
        RecyclerView recyclerView = findViewById(R.id.recycler_view_ancient_books);
        // Two columns filled top to bottom; items of different heights are packed without a shared
        // row line.
        StaggeredGridLayoutManager layoutManage = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManage);
        //此处调用Adapter
        adapter = new ZyMenusTwoAdapter(zyiList);
        recyclerView.setAdapter(adapter);
        adapter.doZyStudy(new ZyMenusTwoAdapter.ZyStudy() {
            @Override
            public void guji(String id, String name) {
            }
        });

        // Called last, once the adapter and its callback are in place.
        initData();
    }

    private void initData(){
        String url = "http://api.dev.pharmnet.com.cn/tcm/notify.php";
        // code goes in without quotes while level is the quoted "3": code "8" gives
        // {"type":"list","code":8,"level":"3"}.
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
                    // get throws JSONException when data is missing; otherwise its text is parsed
                    // below as a JSON array.
                    String data1 = dataJ.get("data").toString();
                    Log.i("测试返回数据-----", "data: " + data1);
                    JSONArray dataList = new JSONArray(data1);
                    Log.i("测试返回数据-----", "data: " + dataList.length());
                    final List<ZyiStudyFirst> dataLists = new ArrayList<>();
                    // opt returns null for an absent key, so each entry needs all eight keys. A
                    // JSON null value becomes the text "null".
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
                            // Clearing first makes each load replace the grid's contents instead
                            // of appending to them.
                            zyiList.clear();
                            zyiList.addAll(dataLists);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure the grid keeps its previous contents, which are empty on
                    // the first load, and a toast is shown.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ZyiStudyTwoRowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes this screen; search opens SearchActivity.
        switch(v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(ZyiStudyTwoRowActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
