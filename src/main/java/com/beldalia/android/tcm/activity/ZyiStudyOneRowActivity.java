/*
 * Shows the entries of one directory level as a vertical list. onCreate reads the title and code
 * from the intent, wires the back and search buttons and attaches ZyMenusOneAdapter to zyiList,
 * then initData posts one get_dir_query request for that code. The response callback turns each
 * element of the response's data array into a ZyiStudyFirst. It then swaps the whole list into the
 * adapter on the UI thread. A parse failure is only printed and leaves the list as it was.
 */
package com.beldalia.android.tcm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.adapter.ZyMenusOneAdapter;
import com.beldalia.android.tcm.beens.ZyiStudyFirst;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//中医
public class ZyiStudyOneRowActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    ZyMenusOneAdapter adapter;
    private ImageView img_back, img_search, img_home;

    private TextView title;
    /**
     * Backing list shared with ZyMenusOneAdapter. It changes only inside the UI-thread runnable in
     * initData.
     */
    private List<ZyiStudyFirst> zyiList = new ArrayList<>();
    private String id, code, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyistudy_one_row);
        Intent i = getIntent();
        id = i.getStringExtra("id");
        name = i.getStringExtra("name");
        code = i.getStringExtra("code");
        title = findViewById(R.id.tv_title);
        title.setText(name);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        recyclerView = findViewById(R.id.recycler_view_zy_study_one_row);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ZyMenusOneAdapter(zyiList);
        recyclerView.setAdapter(adapter);
        initData();
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url, String catalog, String article) {
            }
        });



    }

    private void initData() {
        // The code extra goes in unquoted and level is fixed at "3". For code 5 the payload is
        // {"type":"list","code":5,"level":"3"}, which is Base64-encoded and sent as the data
        // field.
        String s = "{\"type\":\"list\",\"code\":" + code + ",\"level\":\"3\"}";
        String url = "https://api.dev.sample-host.example/tcm/notify.php";
        String base64 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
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
                    // get throws JSONException when data is missing, and JSONArray rejects
                    // anything but an array. Either case ends in the catch below with no change to
                    // the screen.
                    String data = jsonObject.get("data").toString();
                    JSONArray array = new JSONArray(data);
                    final List<ZyiStudyFirst> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ZyiStudyFirst zyiStudyFirst = new ZyiStudyFirst();
                        jsonObject = new JSONObject(array.opt(i).toString());
                        // Each element must carry all eight keys, since opt returns null for an
                        // absent key and toString is called on the result. A JSON null value
                        // becomes the string "null".
                        zyiStudyFirst.setId(jsonObject.opt("id").toString());
                        zyiStudyFirst.setCode(jsonObject.opt("code").toString());
                        zyiStudyFirst.setName(jsonObject.opt("name").toString());
                        zyiStudyFirst.setType(jsonObject.opt("type").toString());
                        zyiStudyFirst.setCatalog(jsonObject.opt("catalog").toString());
                        zyiStudyFirst.setArticle(jsonObject.opt("article").toString());
                        zyiStudyFirst.setUrl(jsonObject.opt("url").toString());
                        zyiStudyFirst.setLeaf(jsonObject.opt("leaf").toString());

                        list.add(zyiStudyFirst);
                    }
                    for (ZyiStudyFirst z : list) {


                    }
                    // The list is rebuilt and the adapter notified on the UI thread. Each response
                    // replaces the whole list instead of adding to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            zyiList.clear();
                            zyiList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    });


                } catch (JSONException e) {
                    // On a parse failure the user sees nothing, and the list keeps its previous
                    // contents.
                    e.printStackTrace();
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
