/*
 * Shows a paged, three-column staggered grid of medicine pictures, selected by a py, code or
 * stroke query according to the "from" extra. initData asks for the current page, parses the
 * entries into Mapping objects and appends them to the list the MappingAdapter displays. The
 * scroll listener calls initData again with page+1 when the user stops at the end of the grid. The
 * already flag, page and maxPages are shared between the listener, initData and its callbacks;
 * together they allow one scroll-started request at a time and stop at the last page. Tapping a
 * picture opens AtlasDetailsActivity with the entry's id.
 */
package com.beldalia.android.tcmapplication.zhongyao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.beldalia.android.tcmapplication.zhongyao.adapter.MappingAdapter;
import com.beldalia.android.tcmapplication.zhongyao.beens.Mapping;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtlasListActivity extends BaseActivity implements View.OnClickListener {
    RecyclerView alert_recycler;
    StaggeredGridLayoutManager manager;
    MappingAdapter adapter;
    private ImageView img_back;
    private String name;
    private String code;
    private String from;
    private TextView title;
    private ImageView img_home;
    private ImageView img_search;
    ProgressBar pro;
    /**
     * Holds the last visible position of each span; it is created on the first scroll-state
     * change, with one slot per span (three here).
     */
    private int[] lastPositions;
    /**
     * The page being or last requested; it is stepped up before a scroll-started request and back
     * down if that request fails.
     */
    private int page = 1;
    /**
     * True only when no request is in flight; it starts false and stays false until the first
     * response has been handled.
     */
    private boolean already = false;
    /**
     * Upper bound until a short page is seen, then the number of that last page.
     */
    private int maxPages = 1000;
    int position = 1;
    private String id;
    private String type;
    List<Mapping> mapping = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atlas_list_activity);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        // code comes from the "name1" extra and is only used in the py query; position, default 1,
        // is only used in the code and stroke queries.
        code = intent.getStringExtra("name1");
        from = intent.getStringExtra("from");
        position = intent.getIntExtra("position", 1);
        page = 1;
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        pro = findViewById(R.id.pro);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText("中药图谱");
        // mapping is appended to by every successful page and not cleared afterwards, so rows
        // accumulate across pages.
        mapping.clear();
        initData();
        alert_recycler = findViewById(R.id.alert_recycler);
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
                intent.putExtra("id", id + "");
                startActivity(intent);
            }
        });

        alert_recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Last vertical scroll delta from onScrolled; zero or positive means the last move was
            // not upward.
            private int y=0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
                if (lastPositions == null) {
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                //得到当前界面，最后一个子项的位置
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                //得到所有交错布局管理器中最大的值
                int lastVisiblePosition = findMax(lastPositions);
                //拿到适配器的数量
                int totalItemCount = staggeredGridLayoutManager.getItemCount();

                //停止滚动、已到最后一个item、向下滑动且上一页已加载完时，加载下一页
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition == (totalItemCount - 1) &&y>=0&&already) {
                    // Example with three spans and 30 items: last positions 27, 29, 28 give a
                    // maximum of 29, which equals 30 - 1. So the end counts as reached when the
                    // list is idle, not moving up and not loading. If page already equals
                    // maxPages, only a toast is shown. Otherwise the view must also be scrolled
                    // fully down (extent plus offset at least the range) before the next page is
                    // requested.
                    if (page == maxPages) {
                        Toast.makeText(AtlasListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                    } else if ((recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()) >=
                            recyclerView.computeVerticalScrollRange()) {
                        //调用刷新数据的方法
                        page++;
                        initData();
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //记录滑动方向
                y = dy;
                Log.i("-----------滑动方向", "onScrolled: "+y);

            }
        });


    }

    //比较最大值
    private int findMax(int[] lastPositions) {
        // Reads index 0 first, so the array needs at least one element; the span count of three
        // provides that here.
        int max = lastPositions[0];
        for (int value : lastPositions) {
            if (value > max) {
                max = value;
            }

        }
        return max;
    }

    private void initData() {
        // Cleared before the request and set again after the UI update. After a failed response
        // page is stepped back, so the next scroll to the end asks for the same page again.
        already = false;
        //第一个参数为访问的接口，
        String url = "http://api.medsite.example/tcm/notify.php";
        //第二个参数
        String json;
        // Example: from "py" with code "a" and page 2 gives {"py":"a","page":2}. From "code" sends
        // position in quotes, and any other from value sends position as a bare number under
        // stroke.
        if (from.equals("py")) {
            json = "{\"py\":\"" + code + "\",\"page\":" + page + "}";
        } else if (from.equals("code")) {
            json = "{\"code\":\"" + position + "\",\"page\":" + page + "}";
        } else {
            json = "{\"stroke\":" + position + ",\"page\":" + page + "}";
        }
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_medicine_mapping_list")
                .add("data", data)
                .build();

        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String str) {

                try {
                    JSONObject obj = new JSONObject(str);
                    String data = obj.get("data").toString();  //整个大数组
                    JSONArray jsonArr = new JSONArray(data);

                    //不足一页时视为最后一页
                    if (jsonArr.length() < 30) {
                        // A page with fewer than 30 entries marks the current page as the last. A
                        // page of exactly 30 leaves maxPages alone, and the next, empty page sets
                        // it instead.
                        maxPages = page;
                    }
                    final List<Mapping> list = new ArrayList<>();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        Mapping m = new Mapping();
                        JSONObject jsonObj = new JSONObject(jsonArr.opt(i).toString());

                        // getString throws on a missing key. The entries parsed before it are not
                        // shown, and the error handler below steps page back.
                        m.setId(jsonObj.getString("id"));
                        m.setName(jsonObj.getString("name"));
                        m.setPic_name1(jsonObj.getString("pic_name1"));
                        list.add(m);

                    }

                    // already becomes true only after the new rows are added and the adapter
                    // notified, so reaching the end meanwhile starts no second request.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            mapping.addAll(list);
                            adapter.notifyDataSetChanged();
                            already = true;
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            // If the first page fails, page drops to 0, so the next load at the
                            // end asks for page 1.
                            page--;
                            already = true;
                            Toast.makeText(AtlasListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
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
}
