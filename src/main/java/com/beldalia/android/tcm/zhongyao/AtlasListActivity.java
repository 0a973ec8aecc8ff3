/*
 * Shows a paged three-column grid of herb images selected by pinyin, category code or stroke
 * count, and loads the next page when the user scrolls to the bottom. initData builds the query
 * from from, code, position and page, and its callback appends the results to mapping on the UI
 * thread. The already flag blocks a new page request while one is in flight, and page holds the
 * last requested page. maxPages drops to the current page when a page shorter than 30 items
 * arrives. Tapping a tile opens AtlasDetailsActivity with that tile's id.
 */
package com.beldalia.android.tcm.zhongyao;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;
import com.beldalia.android.tcm.zhongyao.adapter.MappingAdapter;
import com.beldalia.android.tcm.zhongyao.beens.Mapping;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtlasListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * code comes from the name1 extra and is used only by the pinyin query, while from picks which
     * kind of query is sent.
     */
    private String code, name, from;
    private ImageView img_back;
    private TextView title;
    RecyclerView alert_recycler;
    private ImageView img_search;
    StaggeredGridLayoutManager manager;
    MappingAdapter adapter;
    private ImageView img_home;
    /**
     * Buffer for the last visible position of each span, created on the first scroll-state change
     * and reused after that.
     */
    private int[] lastPositions;
    private int page = 1;
    /**
     * False from the moment initData starts until its result or failure is applied on the UI
     * thread, and the scroll listener requests more only while it is true.
     */
    private boolean already=false;
    /**
     * Acts as a ceiling until a page with fewer than 30 items sets it to that page's number.
     */
    private int maxPages = 1000;
    ProgressBar pro;
    /**
     * Holds the stroke count or the category code depending on from, and defaults to 1 when the
     * extra is absent.
     */
    int position = 1;
    List<Mapping> mapping = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atlas_list_activity);

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        code = intent.getStringExtra("name1");
        from = intent.getStringExtra("from");
        position = intent.getIntExtra("position", 1);
        page=1;


        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        pro=findViewById(R.id.pro);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText("中药图谱");

        // mapping is cleared once per creation, and every page loaded after that is appended to
        // it.
        mapping.clear();

        initData();

        alert_recycler = findViewById(R.id.alert_recycler);
        // Uses three vertical spans, so lastPositions gets one slot per span.
        manager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        alert_recycler.setLayoutManager(manager);

        adapter = new MappingAdapter(mapping);
        alert_recycler.setAdapter(adapter);
        adapter.doClick(new MappingAdapter.ClickList() {
            @Override
            public void click(String s, int id) {

                Intent intent = new Intent(AtlasListActivity.this, AtlasDetailsActivity.class);
                Log.i("", "click: " + id);
                intent.putExtra("name", name);
                intent.putExtra("name2", s);
                // id is sent as a string because AtlasDetailsActivity reads it with
                // getStringExtra.
                intent.putExtra("id", id + "");
                startActivity(intent);
            }
        });
        alert_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Vertical delta from the latest onScrolled call; a negative value means the last
            // movement was upward, which blocks loading.
            private int y = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                int x = findMax(lastPositions);
                int itemCount = staggeredGridLayoutManager.getItemCount() - 1;
                // A load is considered only when scrolling has stopped, the last adapter position
                // is visible and the last movement was not upward. Example: with 30 items
                // itemCount is 29, so the check passes once any span shows position 29.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && x == itemCount && y >= 0) {
                    if(already){
                    // Reaching maxPages shows the no-more toast instead of sending a request. With
                    // the starting value of 1000, this happens only after a short page has set
                    // maxPages.
                    if (page == maxPages) {
                        Toast.makeText(AtlasListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                    } else {
                        // The range check confirms the list cannot scroll any further, and page is
                        // advanced before initData so the request asks for the next page number.
                        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                            page += 1;
                            initData();
                        }
                    }
                }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                y = dy;
                Log.i("-----------滑动方向", "onScrolled: " + y);

            }
        });
    }

    /**
     * Returns the largest entry: if the spans show up to positions 10, 12 and 11, it returns 12.
     * The array has one slot per span, so last[0] always exists.
     */
    private int findMax(int[] last) {
        int maxValue = last[0];
        for (int value : last) {
            if (value > maxValue) {
                maxValue = value;
            }
        }
        return maxValue;
    }

    private void initData() {
        // Cleared before the request so that further scroll events cannot start a second load for
        // the same page.
        already=false;
        String p1;
        // Builds the query by kind. For example, from "py" with code "A" on page 2 gives
        // {"py":"A","page":2}; "code" sends position as a quoted string, and any other value sends
        // position as a numeric stroke count.
        if (from.equals("py")) {
            p1 = "{\"py\":\"" + code + "\",\"page\":" + page + "}";
        } else if (from.equals("code")) {
            p1 = "{\"code\":\"" + position + "\",\"page\":" + page + "}";
        } else {
            p1 = "{\"stroke\":" + position + ",\"page\":" + page + "}";
        }
        String urlCode = Base64.encodeToString(p1.getBytes(), Base64.DEFAULT);
        FormBody build = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_medicine_mapping_list")
                .add("data", urlCode)
                .build();
        HttpUtils.postUrlString("https://api.herbal-app.example/tcm/notify.php", build, new HttpUtils.ReadData() {
            @Override
            public void readingData(final String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String data1 = jsonObject.get("data").toString();

                        JSONArray jsonArray = new JSONArray(data1);
                        // 不足一页（30条）说明已是最后一页
                        if (jsonArray.length()<30){
                            maxPages=page;
                        }

                        final List<Mapping> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Mapping mapping1 = new Mapping();
                            JSONObject jsonObject1 = new JSONObject(jsonArray.opt(i).toString());

                            // getString throws for a missing id, name or pic_name1, which sends
                            // the whole page to the failure branch, so a partial page is never
                            // added.
                            mapping1.setId(jsonObject1.getString("id"));
                            mapping1.setName(jsonObject1.getString("name"));
                            mapping1.setPic_name1(jsonObject1.getString("pic_name1"));

                            list.add(mapping1);
                        }


                    AtlasListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            // Items are appended on the UI thread, so pages accumulate. mapping is
                            // cleared only in onCreate.
                            mapping.addAll(list);
                            adapter.notifyDataSetChanged();
                            // Set only after the items are in the adapter, so the next
                            // bottom-scroll check sees the new item count.
                            already=true;
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The same page is asked for again on the next scroll to the end.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            // If page 1 fails, page becomes 0, and the next bottom scroll advances
                            // it back to 1 and requests it again.
                            page--;
                            already=true;
                            Toast.makeText(AtlasListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                AtlasListActivity.this.finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(AtlasListActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
