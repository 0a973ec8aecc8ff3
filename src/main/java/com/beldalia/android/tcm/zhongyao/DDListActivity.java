/*
 * Lists dictionary entries for one pinyin initial or one stroke count, a page at a time. onCreate
 * reads the mode and its key from the intent, and addData posts a Base64-encoded query for the
 * current page. The parsed rows are appended to medicineList on the main thread, and the
 * TextViewAdapter displays that list. The scroll listener and the network callback share the
 * already flag and the page counter: a new page is requested only after the last request has
 * finished and the list sits idle at its final row. Tapping a row opens DDDetailsActivity with the
 * row's name and id.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;
import com.beldalia.android.tcm.zhongyao.adapter.TextViewAdapter;
import com.beldalia.android.tcm.zhongyao.beens.Medicine;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DDListActivity extends BaseActivity implements View.OnClickListener {

    private String name;
    private ImageView img_home;
    private ImageView iv_search;
    private ImageView img_back;
    private TextView tv_title;
    private String id;
    /**
     * The label from the index screen, such as "B"; it is the query key only in "py" mode.
     */
    private String code;
    private TextViewAdapter adapters;
    private RecyclerView recyclerView;
    /**
     * This activity owns the list and hands it to the adapter by reference, so rows are added by
     * changing this list and then notifying the adapter.
     */
    private List<Medicine> medicineList = new ArrayList<>();
    private int page = 1;//当前页数
    private boolean already = false;//请求完成才可以滑动请求下一页数据
    /**
     * Starts high, and is lowered to the current page once a short page shows that the data has
     * ended.
     */
    private int maxPage = 1000;//最大页数
    ProgressBar pro;
    private String type;
    /**
     * Any value other than "py", such as "stroke", makes the query use position.
     */
    private String from;
    /**
     * The stroke count from the caller; it defaults to 1 when the extra is absent.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyout_list);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        code = intent.getStringExtra("name1");
        from = intent.getStringExtra("from");
        position =intent.getIntExtra("position",1);

        // Reset so each launch starts from page 1 with an empty list.
        page = 1;
        medicineList.clear();
        initView();
        addData();
    }

    private void initView() {
        pro= findViewById(R.id.pro);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);
        recyclerView = findViewById(R.id.list_one_row);
        LinearLayoutManager layoutManager = new LinearLayoutManager(DDListActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        adapters = new TextViewAdapter(medicineList);
        recyclerView.setAdapter(adapters);
        adapters.doClick(new TextViewAdapter.ClickList() {
            @Override
            public void click(String name1, String id) {
                Intent intent = new Intent(DDListActivity.this, DDDetailsActivity.class);
                Log.i("", "click: " + id);
                intent.putExtra("name", name);
                intent.putExtra("name2", name1);
                intent.putExtra("id", id);
                startActivity(intent);

            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // The last vertical scroll delta; zero or a positive value means the last movement was
            // not toward the top.
            int y = 0;

            //                滚动停止监听
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //拿到显示在界面上的item的position
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                //总数量
                int itemCount = layoutManager.getItemCount();
                // Loads only when scrolling has stopped, the final item is visible and the last
                // movement was not upward. For example, with 30 rows loaded, row 29 visible and a
                // downward fling just ended, the check passes.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == itemCount - 1 && y >= 0) {
                    //上拉加载
                    if (already) {
                        // When the previous page came back short, page equals maxPage and no
                        // further request is made.
                        if (page == maxPage) {
                            Toast.makeText(DDListActivity.this, "没有更多", Toast.LENGTH_SHORT).show();
                        } else {
                            page++;
                            addData();
                        }
                    }

                }
            }

            //            记录滚动方向
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Overwritten on every scroll callback, so only the latest delta counts.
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
                startActivity(new Intent(DDListActivity.this, SearchActivity.class));
                break;
            default:
                break;
        }
    }

    private void addData() {
        // Cleared here and set again only on the main thread after the reply is handled, which
        // blocks new page loads in between.
        already = false;
        String string;
        if(from.equals("py")){
            // For example, code "B" on page 2 gives {"py":"B","page":2}, and the stroke form below
            // gives {"stroke":3,"page":1} for three strokes on page 1.
            string = "{\"py\":\"" +code +"\",\"page\":" + page +"}";
        }else{
            string = "{\"stroke\":" + position +",\"page\":" + page +"}";
        }
        String s = Base64.encodeToString(string.getBytes(), Base64.DEFAULT);
        HttpUtils.postUrlString("https://api.medicine-data.example/tcm/notify.php", new FormBody.Builder()
                        .add("api", "tcm")
                        .add("func", "get_medicine_ceremony_list")
                        .add("data", s).build(),
                new HttpUtils.ReadData() {
                    @Override
                    public void readingData(String respon) {
                        Log.i("--------------", "readingData: " + respon);
                        try {
                            JSONObject jsonObject = new JSONObject(respon);
                            Object data = jsonObject.get("data");
                            // data is parsed again from its text, so either a JSON array or a
                            // string that holds one is accepted.
                            String s = data.toString();
                            JSONArray jsonArray = new JSONArray(s);
                            Log.i("测试返回数据-----", "readingData: " + jsonArray.length());
                            // A full page is taken to hold 30 rows, so fewer rows mean this is the
                            // last page, and later scrolls show "没有更多" instead of sending a
                            // request.
                            if (jsonArray.length() < 30) {//最大页数
                                maxPage = page;//maxpage为当前页数
                            }
                            // Every row must have all eight keys, because getString throws on a
                            // missing one, which drops the whole page.
                            final List<Medicine> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Medicine med = new Medicine();
                                // Each element is turned back into text and parsed again as an
                                // object.
                                JSONObject jsonObject1 = new JSONObject(jsonArray.opt(i).toString());
                                med.setId(jsonObject1.getString("id"));
                                med.setDetail_url(jsonObject1.getString("detail_url"));
                                med.setName(jsonObject1.getString("name"));
                                med.setIntro(jsonObject1.getString("intro"));
                                med.setState(jsonObject1.getString("state"));
                                med.setHttp(jsonObject1.getString("http"));
                                med.setStroke(jsonObject1.getString("stroke"));
                                med.setPy(jsonObject1.getString("py"));
                                list.add(med);
                            }
                            // The rows go into a separate list first and are merged only on the
                            // main thread, where the adapter reads medicineList.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pro.setVisibility(View.GONE);
                                    // The rows are appended, not replaced, so earlier pages stay
                                    // above the new ones.
                                    medicineList.addAll(list);
                                    adapters.notifyDataSetChanged();
                                    already = true;//完成
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The same page is asked for again on the next scroll to the end.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pro.setVisibility(View.GONE);
                                    // Undoes the increment made before this request.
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
