/*
 * Index screen for the herb atlas. It has the same pinyin and stroke grids as DDActivity, plus a
 * three-column grid of categories fetched from the server. Tapping any cell opens
 * AtlasListActivity with mode "code", "py" or "stroke" and a number. initDatas fills list1 and
 * list2 at once, before their DDAdapters are built. initData only starts a request: its callback
 * later fills atlasList on the UI thread and hides the progress bar on success or failure, so the
 * category grid starts empty.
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
import com.beldalia.android.tcmapplication.zhongyao.adapter.AtlasAdapter;
import com.beldalia.android.tcmapplication.zhongyao.adapter.DDAdapter;
import com.beldalia.android.tcmapplication.zhongyao.beens.AtlasPrescription;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZyaoAtlasActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerViewPy;
    private RecyclerView recyclerViewBh;
    private RecyclerView recyclerViewYf;
    private ImageView img_back;
    private ImageView img_search;
    private ImageView img_home;
    /**
     * Private statics of this class, shared by all its instances and assigned new lists in each
     * initDatas call.
     */
    private static List<String> list1;
    private static List<String> list2;
    private TextView title;
    private TextView twenty;
    public String[] py = {"A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "W", "X", "Y", "Z"};
    DDAdapter adapter;
    DDAdapter adapters;
    AtlasAdapter adapter1;
    public String[] bh = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    /**
     * Backing list for adapter1, created with the field so the adapter can be built before the
     * reply. It is refilled in place rather than replaced.
     */
    List<AtlasPrescription> atlasList = new ArrayList<>();
    private ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyao_atlas);
        progressBar = findViewById(R.id.pro);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText("中药图谱");
        twenty = findViewById(R.id.twenty);
        twenty.setOnClickListener(this);

        // Only sends the request. Its callback uses adapter1, which is assigned later in this same
        // onCreate, and it does all view work through runOnUiThread.
        initData();
        // Must run before the DDAdapters below are constructed from list1 and list2.
        initDatas();
        recyclerViewYf = findViewById(R.id.zyao_yf);
        //拼音
        recyclerViewPy = findViewById(R.id.zyao_pysy);
        //笔画
        recyclerViewBh = findViewById(R.id.zyao_bhsy);

        //获取布局管理器
        StaggeredGridLayoutManager manager1 = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL);
        StaggeredGridLayoutManager managers = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerViewYf.setLayoutManager(manager1);
        recyclerViewPy.setLayoutManager(manager);
        recyclerViewBh.setLayoutManager(managers);

        //获取适配器
        adapter1 = new AtlasAdapter(atlasList);
        adapter = new DDAdapter(list1);
        adapters = new DDAdapter(list2);

        recyclerViewPy.setAdapter(adapter);
        recyclerViewBh.setAdapter(adapters);
        recyclerViewYf.setAdapter(adapter1);

        //信息传到下一页的回调
        adapter1.doClick(new AtlasAdapter.ClickList() {
            @Override
            public void click(String s, int code) {
                // Forwards the int given by AtlasAdapter as the position extra, with mode "code".
                to(s, "code", code);
            }
        });

        adapter.doClick(new DDAdapter.ClickList() {
            @Override
            public void click(String s, int position) {
                to(s, "py", position);
            }
        });

        adapters.doClick(new DDAdapter.ClickList() {
            @Override

            public void click(String s, int position) {
                // Stroke cells are zero-based, so cell 0 sends stroke count 1 and cell 18 sends
                // 19.
                to(s, "stroke", position + 1);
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
            case R.id.twenty:
                // Sends 20, one past the grid's last stroke count, for the "twenty and above"
                // label.
                to("二十划以上", "stroke", 20);
                break;
            default:
                break;
        }
    }

    private void initData() {
        final String url = "http://api.herbal-data.example/tcm/notify.php";
        // Fixed request body asking for the category list; model is sent as the string "2", not a
        // number.
        String str = "{\"type\":\"list\",\"model\":\"2\"}";
        String data = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_cate_query")
                .add("data", data)
                .build();
        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String dataList = jsonObject.get("data").toString();
                    Log.i("--------------tpid", "readingData: " + dataList);
                    JSONArray ja = new JSONArray(dataList);
                    final List<AtlasPrescription> list = new ArrayList<>();

                    for (int i = 0; i < ja.length(); i++) {
                        AtlasPrescription a = new AtlasPrescription();
                        JSONObject jabj = new JSONObject(ja.opt(i).toString());
                        // The item's id is set from the "code" field; the "id" field is only
                        // written to the log.
                        a.setId(jabj.opt("code").toString());
                        Log.i("--------------tpid", "readingData: "+jabj.opt("id").toString() + "*--*" + jabj.opt("code").toString());
                        a.setName(jabj.opt("name").toString());
                        list.add(a);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // Clears and refills the same list object the adapter holds, so
                            // notifyDataSetChanged shows the new categories.
                            atlasList.clear();
                            atlasList.addAll(list);
                            adapter1.notifyDataSetChanged();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(ZyaoAtlasActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void initDatas() {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();

        int i;
        for (i = 0; i < py.length; i++) {
            list1.add(py[i]);
        }

        // Builds the same 19 labels as DDActivity: i 0 to 9 gives one to ten strokes, and i 10 to
        // 18 prefixes "十", e.g. i=10 gives "十一划".
        for (i = 0; i < 19; i++) {
            if (i < 10) {
                String s = bh[i] + "划";
                list2.add(s);
            } else {
                String s = "十" + bh[i - 10] + "划";
                list2.add(s);
            }
        }
    }

    /**
     * Same extras as DDActivity's version, but it targets AtlasListActivity with this screen's
     * title, and from may also be "code".
     */
    private void to(String s, String from, int position) {
        Log.i("-----------------", "to: " + s);
        Intent intent = new Intent(this, AtlasListActivity.class);
        intent.putExtra("name", "中药图谱");
        intent.putExtra("name1", s);
        intent.putExtra("from", from);
        intent.putExtra("position", position);
        Log.i("------------tpid", "to: " + position);
        startActivity(intent);
    }

}
