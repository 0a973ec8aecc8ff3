/*
 * Shows search results for one of four content modes picked by the "count" extra, and opens the
 * matching details screen when a row is tapped. Each mode has its own backend function, adapter
 * and list type. onCreate picks the function name and builds a one-key JSON filter from the
 * "content" extra, then initView binds the RecyclerView to that mode's adapter and list. initData
 * then posts the Base64-encoded filter through HttpUtils, and the callback parses the returned
 * "data" array off the UI thread and appends the rows on it. A new search from the edit box
 * rebuilds the filter, clears every list and calls initData again, while func and searchCount stay
 * as onCreate set them.
 */
package com.beldalia.android.tcm.search;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.activity.GujiDetailsActivity;
import com.beldalia.android.tcm.activity.ZyiStudyDetailsActivity;
import com.beldalia.android.tcm.adapter.GjAdapter;
import com.beldalia.android.tcm.adapter.TextViewAdapter;
import com.beldalia.android.tcm.beens.Guji;
import com.beldalia.android.tcm.beens.ZyiInfo;
import com.beldalia.android.tcm.utils.HttpUtils;
import com.beldalia.android.tcm.zhongyao.AtlasDetailsActivity;
import com.beldalia.android.tcm.zhongyao.DDDetailsActivity;
import com.beldalia.android.tcm.zhongyao.adapter.MappingAdapter;
import com.beldalia.android.tcm.zhongyao.beens.Mapping;
import com.beldalia.android.tcm.zhongyao.beens.Medicine;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchListActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView img_back;
    private ImageView iv_search,iv_clean;
    private EditText et_search;
    private String searchContent;
    private RecyclerView recyclerView;
    /**
     * Static, so it is shared by every instance of this screen. initData sets it to false when a
     * request starts, and each UI-thread update sets it to true once the parsed rows are in the
     * list.
     */
    private static boolean already;
    /**
     * Static and shared across instances. A response with fewer than 30 rows sets it to the
     * current page.
     */
    private static int maxPage = 1000;
    private static int page = 1;
    private TextViewAdapter adapters;
    /**
     * Each of these four lists backs one adapter. Only the current mode's list is filled, but a
     * new search clears all four.
     */
    private List<ZyiInfo> infoList = new ArrayList<>();
    private List<Guji> gjList = new ArrayList<>();
    private List<Medicine> medicineList = new ArrayList<>();//中药大典
    List<Mapping> mapping = new ArrayList<>();
    private GjAdapter gjAdapter;
    /**
     * Mode 0 to 3, read from the "count" extra. It is 0 when the extra is absent.
     */
    int searchCount = 0;
    private com.beldalia.android.tcm.zhongyao.adapter.TextViewAdapter zyAdapter;
    MappingAdapter mappingAdapter;
    ProgressBar pro;
    /**
     * Stays "get_list" unless onCreate matches one of the four modes.
     */
    private String func = "get_list";
    /**
     * JSON filter text, Base64-encoded by initData. It is empty until onCreate or a search sets
     * it.
     */
    String s = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_list_activity);
        Intent intent = getIntent();
        searchContent = intent.getStringExtra("content");
        searchCount = intent.getIntExtra("count", 0);
        // Each branch sends the incoming "content". Mode 0 filters on "name"; the other modes
        // filter on "title".
        if (searchCount == 0) {//中医教育
            func = "get_list";
            // Worked example: content "abc" in mode 0 gives {"name":"abc"}. In mode 2 the same
            // content gives {"title":"abc"}. The term is inserted as-is between the quotes.
            s = "{\"name\":" + "\"" + searchContent + "\"}";
        } else if (searchCount == 1) {//古籍大典
            func = "get_classical_list";
            s = "{\"title\":" + "\"" + searchContent + "\"}";
        } else if (searchCount == 2) {//中药大典
            func = "get_medicine_ceremony_list";
            s = "{\"title\":" + "\"" + searchContent + "\"}";
        } else if (searchCount == 3) {//百草图鉴
            func = "get_medicine_mapping_list";
            s = "{\"title\":" + "\"" + searchContent + "\"}";
        }
        // initView has to run before initData, because the response callback uses pro and the
        // adapter that initView creates.
        initView();
        initData();
    }

    private void initView() {
        pro = findViewById(R.id.pro);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_clean = findViewById(R.id.iv_clean);
        iv_clean.setOnClickListener(this);
        // The clear icon starts hidden. onClick hides it again after emptying the box.
        iv_clean.setVisibility(View.GONE);
        et_search = findViewById(R.id.et_search);
        et_search.setText(searchContent);
        // Puts the cursor after the prefilled search term.
        et_search.setSelection(searchContent.length());
        // Replaces the listener set a few lines above. A tap now drops focus from the edit box
        // first, then goes through the shared onClick like the other buttons.
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.clearFocus();
                SearchListActivity.this.onClick(view);
            }
        });
        recyclerView = findViewById(R.id.recycler_view_search);
        // The adapter keeps a reference to the list passed here. The callback and onClick change
        // that same list object with addAll and clear, and then notify this adapter.
        if (searchCount == 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            adapters = new TextViewAdapter(infoList);
            recyclerView.setAdapter(adapters);
            adapters.doClick(new TextViewAdapter.ClickList() {
                @Override
                public void click(String name2, String id, String url) {
                    Intent intent = new Intent(SearchListActivity.this, ZyiStudyDetailsActivity.class);
                    Log.i("", "click: " + id);
                    // Every mode sends the same fixed "name" text. "name2" carries the tapped
                    // row's text, and "id" carries its id.
                    intent.putExtra("name", "搜索内容");
                    intent.putExtra("name2", name2);
                    intent.putExtra("id", id);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            });
        } else if (searchCount == 1) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            gjAdapter = new GjAdapter(gjList);
            recyclerView.setAdapter(gjAdapter);
            gjAdapter.doClick(new GjAdapter.ClickList() {
                @Override
                public void click(String name2, String id) {
                    Intent intent = new Intent(SearchListActivity.this, GujiDetailsActivity.class);
                    Log.i("", "click: " + id);
                    intent.putExtra("name", "搜索内容");
                    intent.putExtra("name2", name2);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
        } else if (searchCount == 2) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            zyAdapter = new com.beldalia.android.tcm.zhongyao.adapter.TextViewAdapter(medicineList);
            recyclerView.setAdapter(zyAdapter);
            zyAdapter.doClick(new com.beldalia.android.tcm.zhongyao.adapter.TextViewAdapter.ClickList() {
                @Override
                public void click(String name2, String id) {
                    Intent intent = new Intent(SearchListActivity.this, DDDetailsActivity.class);
                    Log.i("", "click: " + id);
                    intent.putExtra("name", "搜索内容");
                    intent.putExtra("name2", name2);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
            });
        } else if (searchCount == 3) {
            // Mode 3 shows its results as a vertical staggered grid with three columns.
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            mappingAdapter = new MappingAdapter(mapping);
            recyclerView.setAdapter(mappingAdapter);
            mappingAdapter.doClick(new MappingAdapter.ClickList() {
                @Override
                public void click(String s,int id) {
                    Intent intent = new Intent(SearchListActivity.this, AtlasDetailsActivity.class);
                    Log.i("", "click: " + id);
                    intent.putExtra("name", "搜索内容");
                    intent.putExtra("name2", s);
                    // MappingAdapter hands over the entry's numeric id, sent as the "id" string.
                    intent.putExtra("id", id+"");
                    startActivity(intent);
                }
            });
        }
    }

    private void initData() {
        // Reset before each request, so it stays false until that request's rows are applied.
        already = false;
        String stringUrl = "https://api.pharmnet.com.cn/tcm/notify.php";
        // The filter string's bytes are encoded with Base64.DEFAULT, and the result is sent as the
        // "data" form field next to "api" and "func".
        String data = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        RequestBody requestBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", func)
                .add("data", data)
                .build();
        // Rows are appended to the list on the UI thread. A new search empties the list first.
        HttpUtils.postUrlString(stringUrl, requestBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(final String result) {
                try {
                    // The response must be an object whose "data" value, as text, parses as a JSON
                    // array. Otherwise a JSONException goes to the catch block and nothing is
                    // added to the list.
                    JSONObject jsonObject = new JSONObject(result);
                    String data2 = jsonObject.get("data").toString();
                    JSONArray jsonArray = new JSONArray(data2);
                    // Worked example: 12 rows returned while page is 1 sets maxPage to 1. A full
                    // 30 rows leaves maxPage unchanged.
                    if (jsonArray.length() < 30) {
                        maxPage = page;
                    }
                    if (searchCount == 0) {
                        // Rows are collected into a local list on the callback's thread. The
                        // adapter's list is changed only inside runOnUiThread.
                        final List<ZyiInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ZyiInfo zyInfo = new ZyiInfo();
                            JSONObject jsonData = new JSONObject(jsonArray.opt(i).toString());
                            // getString throws if "id" or "title" is missing. One bad entry then
                            // stops the whole batch, and none of its rows are shown.
                            zyInfo.setId(jsonData.getString("id"));
                            zyInfo.setTitle(jsonData.getString("title"));
                            list.add(zyInfo);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pro.setVisibility(View.GONE);
                                // Appends rather than replaces. A fresh search relies on onClick
                                // having cleared the list before calling initData.
                                infoList.addAll(list);
                                adapters.notifyDataSetChanged();
                                already = true;
                            }
                        });
                    } else if (searchCount == 1) {
                        final List<Guji> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Guji guji = new Guji();
                            JSONObject jsonData = new JSONObject(jsonArray.opt(i).toString());
                            guji.setId(jsonData.getString("id"));
                            guji.setName(jsonData.getString("name"));
                            // Logs the id and name of each parsed entry.
                            Log.i("测试返回数据-----1", "readingData: " + jsonData.getString("id")+"---"+jsonData.getString("name"));

                            list.add(guji);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pro.setVisibility(View.GONE);
                                gjList.addAll(list);
                                gjAdapter.notifyDataSetChanged();
                                already = true;
                            }
                        });
                    } else if (searchCount == 2) {
                        final List<Medicine> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Medicine medicine = new Medicine();
                            JSONObject jsonData = new JSONObject(jsonArray.opt(i).toString());
                            medicine.setId(jsonData.getString("id"));
                            // All eight fields are required. A missing one fails the whole
                            // response through the catch block.
                            medicine.setDetail_url(jsonData.getString("detail_url"));
                            medicine.setName(jsonData.getString("name"));
                            medicine.setIntro(jsonData.getString("intro"));
                            medicine.setState(jsonData.getString("state"));
                            medicine.setHttp(jsonData.getString("http"));
                            medicine.setStroke(jsonData.getString("stroke"));
                            medicine.setPy(jsonData.getString("py"));
                            list.add(medicine);
                            Log.i("测试返回数据-----2", "readingData: " + jsonData.getString("id")+"---"+jsonData.getString("name"));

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
                    } else  {
                        final List<Mapping> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Mapping mapping1 = new Mapping();
                            JSONObject jsonData = new JSONObject(jsonArray.opt(i).toString());
                            mapping1.setId(jsonData.getString("id"));
                            mapping1.setName(jsonData.getString("name"));
                            mapping1.setPic_name1(jsonData.getString("pic_name1"));
                            list.add(mapping1);
                            Log.i("测试返回数据-----3", "readingData: " + jsonData.getString("id")+"---"+jsonData.getString("name"));
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pro.setVisibility(View.GONE);
                                // "mapping" is the list field handed to MappingAdapter, not the
                                // local "mapping1" built in the loop.
                                mapping.addAll(list);
                                mappingAdapter.notifyDataSetChanged();
                                already = true;
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
    public void onClick(View v) {
        // Dispatches on the view id. Back closes the screen, search reruns the query, and clear
        // empties the box.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.iv_search:
                // The term is taken from the edit box as typed, including any surrounding spaces.
                searchContent = et_search.getText().toString();
                // An empty box only shows a toast. No request is sent and the current results
                // stay.
                if (searchContent.isEmpty()) {
                    Toast.makeText(this, "请先输入要搜索的内容", Toast.LENGTH_SHORT).show();
                } else {
                    // The filter is rebuilt for the typed term, and the old rows are dropped.
                    s = "{\"" + (searchCount == 0 ? "name" : "title") + "\":\"" + searchContent + "\"}";
                    infoList.clear();
                    gjList.clear();
                    medicineList.clear();
                    mapping.clear();
                    // getAdapter returns the adapter bound for this mode in initView. The notify
                    // empties the view at once, before the new response arrives.
                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Sends the request again with the same func and the new filter.
                    initData();
                }
                break;
            case R.id.iv_clean:
                // Only the text and the clear icon change. The result list stays until a new
                // search runs.
                et_search.setText("");
                iv_clean.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
