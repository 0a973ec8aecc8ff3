/*
 * Runs one search category against a remote endpoint and lists the results. onCreate reads the
 * "content" and "count" extras and picks a server function name and a one-field JSON body from
 * count. initView then sets up a layout manager, an adapter and an item-tap handler for that same
 * count, and initData posts the Base64-encoded body through HttpUtils. The reply's "data" array is
 * parsed into ZyiInfo, Guji, Medicine or Mapping rows, which are appended to the matching list,
 * and that adapter is refreshed on the UI thread. Searching again from this screen's own bar
 * rebuilds the body, empties all four lists and reloads.
 */
package com.beldalia.android.tcmapplication.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.activity.GujiDetailsActivity;
import com.beldalia.android.tcmapplication.activity.ZyiStudyDetailsActivity;
import com.beldalia.android.tcmapplication.adapter.GjAdapter;
import com.beldalia.android.tcmapplication.adapter.TextViewAdapter;
import com.beldalia.android.tcmapplication.beens.Guji;
import com.beldalia.android.tcmapplication.beens.ZyiInfo;
import com.beldalia.android.tcmapplication.utils.HttpUtils;
import com.beldalia.android.tcmapplication.zhongyao.AtlasDetailsActivity;
import com.beldalia.android.tcmapplication.zhongyao.DDDetailsActivity;
import com.beldalia.android.tcmapplication.zhongyao.adapter.MappingAdapter;
import com.beldalia.android.tcmapplication.zhongyao.beens.Mapping;
import com.beldalia.android.tcmapplication.zhongyao.beens.Medicine;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView iv_search;
    private ImageView iv_clean;
    private EditText et_search;
    /**
     * Starts as the "content" extra and is replaced by the field text on each new search from this
     * screen.
     */
    private String searchContent;
    // 中医学习
    private TextViewAdapter adapters;
    private RecyclerView recyclerView;
    /**
     * Backs the TextViewAdapter for count 0. Only the list for the active count gets an adapter;
     * the other three stay empty.
     */
    private List<ZyiInfo> infoList = new ArrayList<>();

    // 中医古籍
    private List<Guji> gjList = new ArrayList<>();
    private GjAdapter gjAdapter;

    // 中药大典
    private List<Medicine> medicineList = new ArrayList<>();
    /**
     * The full name is needed because this TextViewAdapter is a different class from the one
     * imported for count 0.
     */
    private com.beldalia.android.tcmapplication.zhongyao.adapter.TextViewAdapter zyAdapter;

    // 中药图谱
    List<Mapping> mapping = new ArrayList<>();
    /**
     * Used for the count 3 grid. initData also refreshes this adapter for any count above 2.
     */
    MappingAdapter mappingAdapter;

    /**
     * Values 0 to 3 pick the branches in onCreate and initView. initData handles every value other
     * than 0, 1 and 2 in its last branch.
     */
    int searchCount = 0;

    // 进度条
    ProgressBar pro;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_activity);
        Intent intent = getIntent();
        searchContent = intent.getStringExtra("content");
        // Defaults to 0, the get_list branch, when the extra is absent.
        searchCount = intent.getIntExtra("count", 0);

        // Each category builds the JSON body from the incoming "content". For example, count 1
        // with "本草" gives {"title":"本草"}. For any other count, func and s
        // keep their field initializers, "get_list" and "". Those fields are declared further down
        // but are set at construction, so the values assigned here take effect.
        if (searchCount == 0) {
            func = "get_list";
            s = "{\"name\":\"" + searchContent + "\"}";
        } else if (searchCount == 1) {
            func = "get_classical_list";
            s = "{\"title\":\"" + searchContent + "\"}";
        } else if (searchCount == 2) {
            func = "get_medicine_ceremony_list";
            s = "{\"title\":\"" + searchContent + "\"}";
        } else if (searchCount == 3) {
            func = "get_medicine_mapping_list";
            s = "{\"title\":\"" + searchContent + "\"}";
        }

        // initView must run before initData, because the reply callbacks use pro and the adapter
        // that initView creates.
        initView();

        initData();
    }

    private void initView() {
        // 进度条
        pro = findViewById(R.id.pro);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_clean = findViewById(R.id.iv_clean);
        iv_clean.setOnClickListener(this);
        iv_clean.setVisibility(View.GONE);

        et_search = findViewById(R.id.et_search);

        et_search.setText(searchContent);
        // Puts the cursor after the prefilled text. Content must be non-null here, which
        // SearchActivity meets by sending only non-empty text.
        et_search.setSelection(searchContent.length());

        // A view keeps only one click listener, so this replaces the `this` listener set above. A
        // tap on iv_search clears focus and then runs the search in onClick.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search.clearFocus();
                // Passing v keeps the iv_search id, so the shared switch runs its search case.
                SearchListActivity.this.onClick(v);
            }
        });

        recyclerView = findViewById(R.id.recycler_view_search);
        // The adapter chosen here must match the branch initData takes for the same searchCount,
        // because each reply branch refreshes its own adapter field.
        if (searchCount == 0) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            adapters = new TextViewAdapter(infoList);
            recyclerView.setAdapter(adapters);

            adapters.doClick(new TextViewAdapter.ClickList() {
                @Override
                public void click(String name2, String id, String url) {
                    Intent intent = new Intent(SearchListActivity.this, ZyiStudyDetailsActivity.class);
                    Log.i("", "click: " + id);
                    // name is a fixed label for the detail screen. name2 and id come from the
                    // tapped row, and only this category also sends url.
                    intent.putExtra("name", "搜索内容");
                    intent.putExtra("name2", name2);
                    intent.putExtra("id", id);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        } else if (searchCount == 1) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            gjAdapter = new GjAdapter(gjList);
            recyclerView.setAdapter(gjAdapter);

            gjAdapter.doClick(new GjAdapter.ClickList() {
                @Override
                public void click(String name2, String id) {
                    Intent intent = new Intent(SearchListActivity.this, GujiDetailsActivity.class);
                    Log.i("", "click: " + id);
                    intent.putExtra("name2", name2);
                    intent.putExtra("name", "搜索内容");
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
        } else if (searchCount == 2) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
            zyAdapter = new com.beldalia.android.tcmapplication.zhongyao.adapter.TextViewAdapter(medicineList);
            recyclerView.setAdapter(zyAdapter);
            zyAdapter.doClick(new com.beldalia.android.tcmapplication.zhongyao.adapter.TextViewAdapter.ClickList() {
                @Override
                public void click(String name2, String id) {
                    Intent intent = new Intent(SearchListActivity.this, DDDetailsActivity.class);
                    Log.i("", "click: " + id);
                    intent.putExtra("name2", name2);
                    intent.putExtra("name", "搜索内容");
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
        } else if (searchCount == 3) {
            // Three columns for the image grid of the mapping results, unlike the single-column
            // lists of the other three categories.
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(manager);
            mappingAdapter = new MappingAdapter(mapping);
            recyclerView.setAdapter(mappingAdapter);
            mappingAdapter.doClick(new MappingAdapter.ClickList() {
                @Override
                public void click(String text, int num) {
                    Intent intent = new Intent(SearchListActivity.this, AtlasDetailsActivity.class);
                    Log.i("", "click: " + num);
                    intent.putExtra("name2", text);
                    intent.putExtra("name", "搜索内容");
                    // num is an int here, so it is turned into a string to match the String id
                    // extra the other categories send.
                    intent.putExtra("id", num + "");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * page, already and maxPage are static, so every instance of this activity shares them and
     * they outlive any one screen.
     */
    private static int page = 1;

    /**
     * Sent as the "func" form field. onCreate sets it, and later searches on this screen leave it
     * unchanged.
     */
    private String func = "get_list";
    /**
     * JSON body text before encoding; onCreate and onClick build it by wrapping the search text in
     * a single-key object.
     */
    String s = "";
    private static boolean already = false;
    /**
     * Starts at 1000 and is only ever lowered, in initData.
     */
    private static int maxPage = 1000;

    /**
     * Posts the body in s and appends the parsed rows to the list for searchCount.
     * already is false while a request is in flight and becomes true once the list is refreshed.
     */
    private void initData() {
        already = false;

        String url = "http://api.herbal-data.example/tcm/notify.php";
        String data = "";

        // On Android, s.getBytes() uses UTF-8, so non-ASCII search text is sent as UTF-8 bytes
        // inside the Base64.
        data = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);

        // The form carries three fields: a fixed api name, the function from func and the Base64
        // body.
        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", func)
                .add("data", data)
                .build();

        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String object) {
                try {
                    JSONObject o = new JSONObject(object);
                    // Calling get("data").toString() and then new JSONArray accepts data as either
                    // a JSON array or a string holding one. A reply without data, or one that is
                    // not JSON at all, throws and lands in the catch.
                    String dataList = o.get("data").toString();
                    JSONArray jsonArr = new JSONArray(dataList);

                    // Fewer than 30 rows is read as the last page. For example, 12 rows while page
                    // is 1 sets maxPage to 1.
                    if (jsonArr.length() < 30) {
                        maxPage = page;
                    }

                    // Rows are appended on the UI thread and the lists are never cleared here, so
                    // each call adds to what is already shown.
                    if (searchCount == 0) {
                        // Rows are parsed into a local list first, so the shared infoList is
                        // touched only on the UI thread, inside the Runnable.
                        final List<ZyiInfo> list = new ArrayList<>();
                        //循环遍历
                        for (int i = 0; i < jsonArr.length(); i++) {
                            ZyiInfo zyiInfo = new ZyiInfo();
                            // 每个json对象
                            JSONObject jsonObj = new JSONObject(jsonArr.opt(i).toString());

                            // Each element is parsed again from its string form, so an element
                            // that is not an object throws. Only id and title are read here, and
                            // both must be present.
                            zyiInfo.setId(jsonObj.getString("id"));
                            zyiInfo.setTitle(jsonObj.getString("title"));

                            list.add(zyiInfo);
                        }

                        // The list change, progress bar change and adapter refresh are posted with
                        // runOnUiThread, so they run on the main thread whichever thread delivers
                        // the response.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pro.setVisibility(View.GONE);
                                infoList.addAll(list);
                                adapters.notifyDataSetChanged();
                                already = true;
                            }
                        });

                    } else if (searchCount == 1) {
                        final List<Guji> list = new ArrayList<>();
                        //循环遍历
                        for (int i = 0; i < jsonArr.length(); i++) {

                            // 每个json对象
                            JSONObject jsonObj = new JSONObject(jsonArr.opt(i).toString());

                            // Guji rows keep only id and name, and the log line below reads both
                            // again for each row.
                            Guji guji = new Guji();
                            guji.setId(jsonObj.getString("id"));
                            guji.setName(jsonObj.getString("name"));

                            Log.i("测试返回数据-----1", "readingData: " + jsonObj.getString("id") + "---" + jsonObj.getString("name"));

                            list.add(guji);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same UI-thread order as count 0: hide pro, append the rows,
                                // refresh gjAdapter, then mark the load done.
                                pro.setVisibility(View.GONE);
                                gjList.addAll(list);
                                gjAdapter.notifyDataSetChanged();
                                already = true;
                            }
                        });
                    } else if (searchCount == 2) {
                        final List<Medicine> list = new ArrayList<>();
                        //循环遍历
                        for (int i = 0; i < jsonArr.length(); i++) {

                            Medicine medicine = new Medicine();

                            // 每个json对象
                            JSONObject jsonObj = new JSONObject(jsonArr.opt(i).toString());

                            // All eight keys are required. One missing key in any row throws and
                            // drops the whole reply, not only that row.
                            medicine.setId(jsonObj.getString("id"));
                            medicine.setDetail_url(jsonObj.getString("detail_url"));
                            medicine.setName(jsonObj.getString("name"));
                            medicine.setIntro(jsonObj.getString("intro"));
                            medicine.setState(jsonObj.getString("state"));
                            medicine.setHttp(jsonObj.getString("http"));
                            medicine.setStroke(jsonObj.getString("stroke"));
                            medicine.setPy(jsonObj.getString("py"));

                            list.add(medicine);

                            Log.i("测试返回数据-----2", "readingData: " + jsonObj.getString("id") + "---" + jsonObj.getString("name"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pro.setVisibility(View.GONE);
                                medicineList.addAll(list);
                                zyAdapter.notifyDataSetChanged();
                                already = true;
                            }
                        });
                    } else {
                        final List<Mapping> list = new ArrayList<>();
                        //循环遍历
                        for (int i = 0; i < jsonArr.length(); i++) {
                            Mapping m = new Mapping();

                            //每个json对象
                            JSONObject jsonObj = new JSONObject(jsonArr.opt(i).toString());
                            m.setId(jsonObj.getString("id"));
                            m.setName(jsonObj.getString("name"));
                            // Of the image fields, only pic_name1 is read, alongside id and name.
                            m.setPic_name1(jsonObj.getString("pic_name1"));
                            list.add(m);

                            Log.i("测试返回数据-----3", "readingData: " + jsonObj.getString("id") + "---" + jsonObj.getString("name"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pro.setVisibility(View.GONE);
                                mapping.addAll(list);
                                mappingAdapter.notifyDataSetChanged();
                                already = true;
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A missing key makes getString throw. Rows parsed so far are not shown; the
                    // progress bar is hidden and a toast tells the user.
                    e.printStackTrace();
                    // Posted to the UI thread because the toast and pro are views. already stays
                    // false on this path.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            Toast.makeText(SearchListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:
                searchContent = et_search.getText().toString();
                if (searchContent.isEmpty()) {
                    Toast.makeText(this, "请先输入要搜索的内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the body is rebuilt and func keeps its onCreate value, so the search
                    // stays in the same category. The key is name for count 0 and title otherwise,
                    // matching onCreate.
                    s = "{\"" + (searchCount == 0 ? "name" : "title") + "\":\"" + searchContent + "\"}";
                    // All four lists are cleared even though only the active one is shown, so the
                    // new reply replaces the rows instead of extending them.
                    infoList.clear();
                    gjList.clear();
                    medicineList.clear();
                    mapping.clear();
                    // Refreshing the emptied list before the request removes the old rows from the
                    // screen at once.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    initData();
                }
                break;
            case R.id.img_back:
                // Back only closes this screen; unlike SearchActivity, there is no panel to reopen
                // first.
                finish();
                break;
            case R.id.iv_clean:
                // No text watcher is attached on this screen, so iv_clean's visibility is set only
                // in initView and on the next line.
                et_search.setText("");
                iv_clean.setVisibility(View.GONE);
                break;
        }
    }

}
