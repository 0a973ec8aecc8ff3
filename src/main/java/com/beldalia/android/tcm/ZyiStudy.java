/*
 * Lists study menu entries fetched from the server in a RecyclerView and opens a different screen
 * depending on each entry's type. onCreate starts initData and then binds a ZyMenusOneAdapter to
 * the zyiList field. The response handler filters and sorts the entries, then moves them into that
 * same list on the UI thread, hiding the progress bar both on success and on a JSON error. The
 * adapter's study callback turns a tapped entry's type into the target activity and its extras.
 */
package com.beldalia.android.tcm;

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

import com.beldalia.android.tcm.activity.GujiActivity;
import com.beldalia.android.tcm.activity.ZyiStudyDetailActivity;
import com.beldalia.android.tcm.activity.ZyiStudyDetailsActivity;
import com.beldalia.android.tcm.activity.ZyiStudyListActivity;
import com.beldalia.android.tcm.activity.ZyiTypeOneActivity;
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

public class ZyiStudy extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to the adapter and never reassigned; each response refills it in place with clear and
     * addAll.
     */
    private List<ZyiStudyFirst> zyiList = new ArrayList<>();
    private ImageView img_back;
    private ImageView iv_search;
    private TextView title;
    ZyMenusOneAdapter adapter;
    /**
     * Visible while the list loads, and hidden after a successful parse or a JSON error.
     */
    ProgressBar pro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyi_study_layout);

        pro = findViewById(R.id.pro);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);

        title = findViewById(R.id.tv_title);
        title.setText("中医学习");

        initData();

        // The adapter receives zyiList while it is still empty; entries show once the response has
        // been copied in and notifyDataSetChanged runs.
        RecyclerView recyclerView = findViewById(R.id.recycler_view_zy_study);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ZyMenusOneAdapter(zyiList);
        recyclerView.setAdapter(adapter);

        //设置ZyMenusOneAdapter实现的接口
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url,String catalog,String article) {
                Log.i("-------study", "study: " + type);
                // Types 1 to 4 and 7 each open one activity, and any other type does nothing. Type
                // 1 passes catalog under the code key, while type 2 passes the entry's own code.
                if (type.equals("1")) {
                    Intent intent = new Intent(ZyiStudy.this, ZyiTypeOneActivity.class);
                    intent.putExtra("code", catalog);
                    intent.putExtra("name", name);
                    startActivity(intent);
                } else if (type.equals("2")) {
                    Intent intent = new Intent(ZyiStudy.this, ZyiStudyListActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("code", code);
                    startActivity(intent);
                } else if (type.equals("3")) {
                    // Type 3 sends a fixed title as name, the entry's name as name2 and its
                    // article as id.
                    Intent intent = new Intent(ZyiStudy.this, ZyiStudyDetailsActivity.class);
                    intent.putExtra("name", "中医学习");
                    intent.putExtra("id", article);
                    intent.putExtra("name2", name);
                    startActivity(intent);
                } else if (type.equals("4")) {
                    Intent intent = new Intent(ZyiStudy.this, ZyiStudyDetailActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }else if (type.equals("7")) {
                    Log.i("-------", "study: ");
                    Intent intent = new Intent(ZyiStudy.this, GujiActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 获取数据
     */
    private void initData() {
        Log.i("1--------------", ": ");

        // Same request as the home screen's, with level 2 added; the JSON is Base64-encoded into
        // the data form field.
        String ss = "{\"type\":\"list\",\"code\":\"11\",\"level\":\"2\"}";
        String data = Base64.encodeToString(ss.getBytes(), Base64.DEFAULT);

        Log.i("1--------------", "data: " + data);

        HttpUtils.postUrlString("https://api.tcm-service.example/tcm/notify.php", new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", data)
                .build(), new HttpUtils.ReadData() {
            @Override
            public void readingData(final String json) {
                Log.i("测试返回数据1-------", "data: " + json);
                try {
                    JSONObject jo = new JSONObject(json);
                    String s = jo.get("data").toString();

                    Log.i("测试返回数据1-------", "data: " + json);

                    // The data value is parsed from its string form, so an array or a string
                    // holding one both work.
                    JSONArray jsonArray = new JSONArray(s);
                    // Built apart from zyiList, so an error partway through the array leaves
                    // zyiList untouched instead of half filled.
                    final List<ZyiStudyFirst> list = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ZyiStudyFirst zyiStudyFirst = new ZyiStudyFirst();
                        JSONObject jsonObject = new JSONObject(jsonArray.opt(i).toString());

                        zyiStudyFirst.setId(jsonObject.opt("id").toString());
                        zyiStudyFirst.setCode(jsonObject.opt("code").toString());
                        zyiStudyFirst.setName(jsonObject.opt("name").toString());
                        zyiStudyFirst.setType(jsonObject.opt("type").toString());
                        zyiStudyFirst.setCatalog(jsonObject.opt("catalog").toString());
                        zyiStudyFirst.setArticle(jsonObject.opt("article").toString());
                        zyiStudyFirst.setUrl(jsonObject.opt("url").toString());
                        // A missing or non-numeric rank counts as 0.
                        zyiStudyFirst.setRank(jsonObject.optInt("rank"));
                        // Only entries whose state reads "1" are kept, so the list can be shorter
                        // than the array.
                        if (jsonObject.opt("state").toString().equals("1"))
                            list.add(zyiStudyFirst);
                    }
                    // Sorts by rank in ascending order. Collections.sort is stable, so equal ranks
                    // keep the server's order. Example: ranks 3, 1 and a missing rank (0) end up
                    // as 0, 1, 3.
                    Collections.sort(list, new Comparator<ZyiStudyFirst>() {
                        @Override
                        public int compare(ZyiStudyFirst o1, ZyiStudyFirst o2) {
                            return o1.getRank() - o2.getRank();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            // The adapter's list is replaced on the UI thread.
                            zyiList.clear();
                            zyiList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    // A JSON error, including a reply without a data key, leaves zyiList as it was
                    // and shows a "load failed" toast.
                    e.printStackTrace();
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
    public void onClick(View v) {
        // Back closes this screen and the search icon opens SearchActivity; other ids are ignored.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }
}
