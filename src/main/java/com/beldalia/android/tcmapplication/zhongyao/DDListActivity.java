/*
 * Shows a paged list of medicines for one pinyin letter or one stroke count. onCreate reads the
 * extras sent by DDActivity, builds the list and requests page 1. Each reply of up to 30 items is
 * appended to medicineList on the UI thread. A scroll listener requests the next page when the
 * list comes to rest on its last item. It uses `already` to know no request is in flight and
 * maxPage to stop once a short page has arrived. Tapping an item opens DDDetailsActivity with the
 * screen title, the item name and the item id.
 */
package com.beldalia.android.tcmapplication.zhongyao;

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
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;
import com.beldalia.android.tcmapplication.zhongyao.adapter.TextViewAdapter;
import com.beldalia.android.tcmapplication.zhongyao.beens.Medicine;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDListActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private ImageView img_back;
    private ImageView iv_search;
    private ImageView img_home;
    private String name;
    private TextView tv_title;
    private String id;
    private TextViewAdapter adapters;
    private String type;
    private String code;
    /**
     * The adapter's backing list. The shown code only clears it and appends to it, never replaces
     * it, so the adapter keeps seeing the same object.
     */
    private List<Medicine> medicineList = new ArrayList<>();
    /**
     * One-based number of the most recent page requested. It is raised before a load and lowered
     * again if that load fails.
     */
    private int page = 1;
    /**
     * false while a request is pending and true after its reply or failure; the scroll listener
     * ignores the end of the list while it is false, so one page is never requested twice at once.
     */
    private boolean already = false;
    /**
     * Starts at 1000 and is lowered to the current page when a reply holds fewer than 30 items.
     */
    private int maxPage = 1000;
    private String from;
    int position;
    ProgressBar pro;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyout_list);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        code = intent.getStringExtra("name1");
        from = intent.getStringExtra("from");
        // Used only in stroke mode; the default of 1 applies when the extra is absent.
        position = intent.getIntExtra("position", 1);

        // Resets paging so a fresh list always starts from page 1.
        page = 1;
        medicineList.clear();

        initView();
        addData();
    }

    private void initView() {
        pro = findViewById(R.id.pro);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);

        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);
        recyclerView = findViewById(R.id.list_one_row);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapters = new TextViewAdapter(medicineList);
        recyclerView.setAdapter(adapters);
        adapters.doClick(new TextViewAdapter.ClickList() {
            @Override
            public void click(String name, String id) {
                Intent intent = new Intent(DDListActivity.this, DDDetailsActivity.class);
                Log.i("", "click: " + id);
                intent.putExtra("name", DDListActivity.this.name);
                intent.putExtra("name2", name);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Latest vertical scroll delta; a value of zero or more means the last movement was
            // not upward.
            int y = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个可见的item索引
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //获取当前加载的Item数量
                int totalItemCount = layoutManager.getItemCount();
                // Loads more only when scrolling has stopped, the last item is visible, the last
                // movement was not upward and no request is pending; e.g. with 30 items loaded, a
                // last visible index of 29 equals 30-1 and triggers the load.
                if (newState == recyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1 && y >= 0 && already == true) {
                    // Example: if page 2 returned 12 items, maxPage is 2, so reaching the end
                    // again shows this toast instead of requesting page 3.
                    if (page == maxPage) {
                        Toast.makeText(DDListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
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
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void addData() {
        // Cleared before sending, so scroll events during the request cannot start another load.
        already = false;

        final String url = "http://api.herbal-data.example/tcm/notify.php";

        String str;

        // from is dereferenced here, so the starting intent must carry it. Pinyin mode sends the
        // letter as a string, e.g. {"py":"C","page":2}; any other mode sends position as a number,
        // e.g. {"stroke":20,"page":1}.
        if (from.equals("py")) {
            str = "{\"py\":\"" + code + "\",\"page\":" + page + "}";
        } else {
            str = "{\"stroke\":" + position + ",\"page\":" + page + "}";
        }

        String data = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);

        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_medicine_ceremony_list")
                .add("data", data)
                .build();
        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {
                Log.i("--------------", "readingData: " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String dataList = jsonObject.get("data").toString();
                    JSONArray ja = new JSONArray(dataList);
                    Log.i("测试返回数据-----", "readingData: "+ja.length());
                    // A page with fewer than 30 items is treated as the last one; replies of 30,
                    // 30 and 7 items set maxPage to 3 on the third page.
                    if (ja.length()<30){
                        maxPage = page;
                    }
                    final List<Medicine> list = new ArrayList<>();
                    for (int i = 0; i < ja.length(); i++) {
                        Medicine medicine = new Medicine();
                        // Each element is parsed again from its string form. getString throws
                        // JSONException if any of the eight keys is missing, which discards the
                        // whole page through the catch below.
                        JSONObject jsonObject1 = new JSONObject(ja.opt(i).toString());
                        medicine.setId(jsonObject1.getString("id"));
                        medicine.setDetail_url(jsonObject1.getString("detail_url"));
                        medicine.setName(jsonObject1.getString("name"));
                        medicine.setIntro(jsonObject1.getString("intro"));
                        medicine.setState(jsonObject1.getString("state"));
                        medicine.setHttp(jsonObject1.getString("http"));
                        medicine.setStroke(jsonObject1.getString("stroke"));
                        medicine.setPy(jsonObject1.getString("py"));
                        list.add(medicine);
                    }
                    // The page is built off the UI thread and appended here, so the list and
                    // notifyDataSetChanged change together on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            medicineList.addAll(list);
                            adapters.notifyDataSetChanged();
                            already = true;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            // Undoes the earlier page++, so the next scroll to the end asks for
                            // the same page again.
                            page--;
                            already = true;
                            Toast.makeText(DDListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

            }
        });
    }

}
