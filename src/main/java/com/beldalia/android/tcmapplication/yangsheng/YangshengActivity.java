/*
 * Lists the health-care catalog: onCreate posts one request for it, and the response is parsed,
 * filtered and sorted into ZyiStudyFirst rows shown through ZyMenusOneAdapter in a RecyclerView.
 * ysList is shared with the adapter and is only changed inside a runOnUiThread block. Tapping a
 * row opens one of four screens chosen by the row's type, passing the name plus the catalog, code,
 * article or url value that screen needs. The back icon finishes the activity and the search icon
 * opens SearchActivity.
 */
package com.beldalia.android.tcmapplication.yangsheng;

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

public class YangshengActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView title;
    private ImageView iv_search;
    private ImageView img_home;

    ZyMenusOneAdapter adapter;
    ProgressBar pro;
    /**
     * Starts empty, so the list shows no rows until the first successful response.
     */
    private List<ZyiStudyFirst> ysList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the findViewById calls, which look views up in
        // zyi_study_layout.
        setContentView(R.layout.zyi_study_layout);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText("保健养生");
        pro = findViewById(R.id.pro);
        // ysList is the same list object that is handed to the adapter below. Entries from the
        // response are put into it on the UI thread just before notifyDataSetChanged runs.
        initData();
        RecyclerView recyclerView = findViewById(R.id.recycler_view_zy_study);
        // A vertical LinearLayoutManager shows one row per entry.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // adapter must be assigned before the response's UI-thread update runs, because that
        // update calls adapter.notifyDataSetChanged.
        adapter = new ZyMenusOneAdapter(ysList);
        recyclerView.setAdapter(adapter);
        // Type "1" sends catalog under the key "code", and type "2" sends code. Type "3" sends
        // article as "id", the fixed section name as "name" and the row name as "name2". Type "4"
        // sends url. Any other type matches no branch, so the tap does nothing.
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url, String catalog, String article) {
                //根据类型跳转到不同页面
                if (type.equals("1")) {
                    Intent intent = new Intent(YangshengActivity.this, ZyiTypeOneActivity.class);
                    intent.putExtra("code", catalog);
                    intent.putExtra("name", name);
                    startActivity(intent);
                } else if (type.equals("2")) {
                    Intent intent = new Intent(YangshengActivity.this, ZyiStudyListActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("code", code);
                    startActivity(intent);
                } else if (type.equals("3")) {
                    Intent intent = new Intent(YangshengActivity.this, ZyiStudyDetailsActivity.class);
                    intent.putExtra("name", "保健养生");
                    intent.putExtra("id", article);
                    intent.putExtra("name2", name);
                    startActivity(intent);
                } else if (type.equals("4")) {
                    Intent intent = new Intent(YangshengActivity.this, ZyiStudyDetailActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        });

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

        }

    }

    //得到保健养生目录
    private void initData() {
        //第一个参数为访问的接口，
        String url = "http://api.medsite.example/tcm/notify.php";
        //第二个参数
        String json = "{\"type\":\"list\",\"code\":\"13\",\"level\":\"2\"}";
        // The JSON request body is Base64-encoded and sent as the "data" form field next to the
        // fixed "api" and "func" fields; Base64.DEFAULT wraps long output and ends it with a
        // newline.
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", data)
                .build();

        // The callback gets the raw response text; parsing is done in the callback and only the
        // finished list is handed to the UI thread.
        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String str) {

                try {
                    JSONObject obj = new JSONObject(str);
                    // The "data" value must be a JSON array. If it is missing or malformed,
                    // JSONException is caught below, the spinner is hidden and a toast is shown.
                    String data = obj.get("data").toString();  //整个大数组
                    Log.i("测试返回数据-----", "data: "+str);

                    // data is parsed again from its string form, so a "data" value that is an
                    // object or a scalar fails here with JSONException.
                    JSONArray arr = new JSONArray(data);

                    Log.i("测试返回数据-----", "data: "+arr.length());
                    // Rows are collected in this local list, so ysList itself is only changed
                    // inside the runOnUiThread block below.
                    final List<ZyiStudyFirst> list = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        ZyiStudyFirst zyi = new ZyiStudyFirst();
                        // Each element is likewise turned back into text and parsed again as an
                        // object.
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
                        // Only entries whose state reads "1" are kept; every other entry, such as
                        // state "0", is dropped before sorting.
                        if (zyObj.opt("state").toString().equals("1")) {
                            list.add(zyi);
                        }
                    }
                    // Sorts ascending by rank: ranks 3, 1, 2 become 1, 2, 3. Collections.sort is
                    // stable, so entries with equal ranks, including every missing rank that
                    // became 0, keep their response order.
                    Collections.sort(list, new Comparator<ZyiStudyFirst>() {
                        @Override
                        public int compare(ZyiStudyFirst zyiStudyFirst, ZyiStudyFirst t1) {
                            return zyiStudyFirst.getRank() - t1.getRank();
                        }
                    });

                    // The progress bar, adapter and its list are view-side objects, so they are
                    // updated on the UI thread. Cleared before refilling, so a repeated response
                    // does not duplicate rows.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            ysList.clear();
                            ysList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    // On a parse failure the spinner is hidden, a toast is shown and the list
                    // keeps its earlier content.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            Toast.makeText(YangshengActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
