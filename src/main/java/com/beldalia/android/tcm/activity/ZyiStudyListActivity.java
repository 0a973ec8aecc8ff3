/*
 * Shows one category as a list of titles that grows page by page. onCreate reads the category name
 * and code from the intent, initView wires the list and its listeners, and addData posts a request
 * for the current page. The response callback builds the items and hands them to the UI thread,
 * which appends them to infoList. The already flag is false while a request is pending, and the
 * scroll listener asks for the next page only when it is true, so a new page is requested only
 * after the previous one has finished. A page shorter than 30 items fixes maxPage at that page,
 * which stops further loads.
 */
package com.beldalia.android.tcm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.adapter.TextViewAdapter;
import com.beldalia.android.tcm.beens.ZyiInfo;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 分级导航最后一级列表展示
* */

public class ZyiStudyListActivity extends BaseActivity implements View.OnClickListener {
    ProgressBar pro;
    private ImageView img_back, iv_search, img_home;
    private RecyclerView recyclerView;
    private TextViewAdapter adapters;
    private String code, type, name, id;
    private TextView tv_title;
    /**
     * Backing list shared with the adapter. After onCreate clears it, responses only append to it,
     * so rows from earlier pages stay in place.
     */
    private List<ZyiInfo> infoList = new ArrayList<>();
    /**
     * Number of the page to request: addData sends it, the scroll listener raises it, and a failed
     * load lowers it again.
     */
    private int page = 1;
    /**
     * False while a request is pending. The scroll listener loads nothing until the success or
     * failure runnable sets it back to true.
     */
    private boolean already = false;
    /**
     * Highest page number allowed. It keeps its starting value until a response of fewer than 30
     * items sets it to that response's page.
     */
    private int maxPage = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyout_list);


        Intent i = getIntent();
        name = i.getStringExtra("name");
        code = i.getStringExtra("code");
        page = 1;
        infoList.clear();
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

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapters = new TextViewAdapter(infoList);
        recyclerView.setAdapter(adapters);
        // Inside the callback, name is this screen's title field, but id is the callback's own
        // parameter. The detail screen gets the title as name and the tapped entry's name as
        // name2.
        adapters.doClick(new TextViewAdapter.ClickList() {
            @Override
            public void click(String name2, String id, String url) {
                Intent i = new Intent(ZyiStudyListActivity.this, ZyiStudyDetailsActivity.class);
                Log.i("", "click: " + id);
                i.putExtra("name", name);
                i.putExtra("name2", name2);
                i.putExtra("id", id);
                i.putExtra("url", url);
                startActivity(i);

            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Vertical offset of the latest scroll step. A negative value means the last movement
            // was upward, and the load check below then does nothing.
            int y = 0;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                int itemSum = layoutManager.getItemCount() - 1;
                // A load starts only when scrolling has settled, the last row is on screen, the
                // last step was not upward and no request is pending. With an empty list both
                // positions are -1, so the end check also passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItemPosition == itemSum && y >= 0 && already == true) {
                    // Example: page 1 returns 30 items, so maxPage is unchanged and reaching the
                    // end asks for page 2. If page 2 returns 12 items, maxPage becomes 2, and the
                    // next scroll to the end only shows the toast.
                    if (page == maxPage) {
                        Toast.makeText(ZyiStudyListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                    } else {
                        page++;

                        addData();
                    }

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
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
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }

    }

    /**
     * Requests the page numbered by page for this category's code and appends the result. Callers
     * set page before calling.
     */
    private void addData() {
        already = false;
        // The code extra goes in unquoted. For code 12 and page 2 the payload is
        // {"code":12,"page":2}, which is Base64-encoded and sent as the data form field.
        String s = "{\"code\":" + code + ",\"page\":" + page + "}";
        String base64 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        String url = "https://api.sample-host.example/tcm/notify.php";
        FormBody body = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_list")
                .add("data", base64)
                .build();
        HttpUtils.postUrlString(url, body, new HttpUtils.ReadData() {
            @Override
            public void readingData(final String result) {
                try {
                    Log.i("-------", "readingData: " + result);
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing data key, or a value that is not a JSON array, throws
                    // JSONException and goes to the failure branch.
                    String data = jsonObject.get("data").toString();
                    Log.i("------", "readingData: " + data);
                    JSONArray array = new JSONArray(data);
                    Log.i("-------", "readingData: " + array.length());
                    if (array.length() < 30) {
                        maxPage = page;

                        //当没有数据时加载的数据数量小于规定的每页的数量
                    }
                    // Items are appended to infoList, the list the adapter shows, on the UI thread,
                    // so pages build up rather than replace each other.
                    final List<ZyiInfo> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        ZyiInfo zyiInfo = new ZyiInfo();
                        // getString throws if id or title is absent, so one bad element fails the
                        // whole page and nothing from it is appended.
                        jsonObject = new JSONObject(array.opt(i).toString());
                        zyiInfo.setId(jsonObject.getString("id"));
                        zyiInfo.setTitle(jsonObject.getString("title"));
                        list.add(zyiInfo);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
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
                            // Example: if page 3 fails, page drops back to 2, and the next scroll
                            // to the end raises it to 3 again. A failed first load leaves page at
                            // 0.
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
