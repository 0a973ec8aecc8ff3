/*
 * Lists the health-care (保健养生) catalog entries fetched from the tcm endpoint and opens a different
 * screen depending on each entry's type. onCreate wires the back and search buttons, starts
 * initData, and hands ysList to a ZyMenusOneAdapter whose callback routes taps by type. initData
 * posts a Base64-encoded query, keeps only entries whose state is "1", and sorts them by rank. On
 * the UI thread it then clears and refills ysList in place before notifying the adapter, so ysList
 * is never reassigned.
 */
package com.beldalia.android.tcm.yangsheng;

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

public class YangshengActivity extends BaseActivity implements View.OnClickListener {


    private ImageView img_back;
    private TextView title;
    private ImageView iv_search;
    private ImageView img_home;
    /**
     * Created with the field so it exists before the adapter is built, and its contents change
     * only inside the UI-thread runnable in initData.
     */
    private List<ZyiStudyFirst> ysList = new ArrayList<>();
    ZyMenusOneAdapter adapter;
    /**
     * Loading indicator, hidden both after a successful load and after a parse failure.
     */
    ProgressBar pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyi_study_layout);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        title.setText("保健养生");
        pro=findViewById(R.id.pro);

        initData();

        RecyclerView recyclerView = findViewById(R.id.recycler_view_zy_study);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new ZyMenusOneAdapter(ysList);
        recyclerView.setAdapter(adapter);
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url, String catalog, String article) {
                // type selects the target screen: "1" opens ZyiTypeOneActivity with catalog as
                // code, "2" opens ZyiStudyListActivity with code, "3" opens
                // ZyiStudyDetailsActivity with article as id, and "4" opens ZyiStudyDetailActivity
                // with url. Any other value does nothing.
                if (type.equals("1")){
                    Intent intent = new Intent(YangshengActivity.this, ZyiTypeOneActivity.class);
                    intent.putExtra("code", catalog);
                    intent.putExtra("name",name);
                    startActivity(intent);
                }else if(type.equals("2")){
                    Intent intent = new Intent(YangshengActivity.this, ZyiStudyListActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("code", code);
                    startActivity(intent);
                }else if (type.equals("3")){
                    Intent intent = new Intent(YangshengActivity.this, ZyiStudyDetailsActivity.class);
                    // name carries the fixed section title, while the tapped entry's own name goes
                    // in name2.
                    intent.putExtra("name", "保健养生");
                    intent.putExtra("id", article);
                    intent.putExtra("name2", name);
                    startActivity(intent);
                }else if(type.equals("4")){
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
                YangshengActivity.this.finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(YangshengActivity.this, SearchActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void initData() {
        // Requests the level-2 directory under code 13; this JSON is Base64-encoded and sent as
        // the data form field alongside api and func.
        String p1="{\"type\":\"list\",\"code\":\"13\",\"level\":\"2\"}";
       String base64= Base64.encodeToString(p1.getBytes(), Base64.DEFAULT);
        FormBody build = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data",base64)
                .build();
        HttpUtils.postUrlString("https://api.herbal-app.example/tcm/notify.php", build, new HttpUtils.ReadData() {
            @Override
            public void readingData(final String str) {
                try {
                    JSONObject jsonObject = new JSONObject(str);

                    // The data member is turned back into text and parsed again as an array, so it
                    // can arrive either as a nested array or as a JSON string that holds one.
                    String data = jsonObject.get("data").toString();
                    Log.i("测试返回数据-----", "data: "+str);


                    JSONArray jsonArray = new JSONArray(data);
                    Log.i("测试返回数据-----", "data: "+jsonArray.length());

                    final List<ZyiStudyFirst> list = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ZyiStudyFirst zyiStudyFirst = new ZyiStudyFirst();
                        // Each element is re-serialized and parsed as its own object, and its
                        // fields are copied into the bean as text.
                        JSONObject jsonObject1 = new JSONObject(jsonArray.opt(i).toString());

                        zyiStudyFirst.setId(jsonObject1.opt("id").toString());
                        zyiStudyFirst.setCode(jsonObject1.opt("code").toString());
                        zyiStudyFirst.setName(jsonObject1.opt("name").toString());
                        zyiStudyFirst.setType(jsonObject1.opt("type").toString());
                        zyiStudyFirst.setCatalog(jsonObject1.opt("catalog").toString());
                        zyiStudyFirst.setArticle(jsonObject1.opt("article").toString());
                        zyiStudyFirst.setUrl(jsonObject1.opt("url").toString());
                        // A missing or non-numeric rank counts as 0.
                        zyiStudyFirst.setRank(jsonObject1.optInt("rank"));

                        // Keeps only entries whose state renders as "1", whether the server sends
                        // it as a number or as a string; all other entries are dropped.
                        if (jsonObject1.opt("state").toString().equals("1")) {
                            list.add(zyiStudyFirst);
                        }
                    }
                    // Sorts by ascending rank, and because Collections.sort is stable, equal ranks
                    // keep server order. Example: ranks 3, 1, 3 become 1, 3, 3, with the two 3s in
                    // their original relative order.
                    Collections.sort(list, new Comparator<ZyiStudyFirst>() {
                        @Override
                        public int compare(ZyiStudyFirst zyiStudyFirst, ZyiStudyFirst zyiStudyFirst1) {
                            return zyiStudyFirst.getRank() - zyiStudyFirst1.getRank();
                        }
                    });

                    // The swap runs on the UI thread because the RecyclerView reads ysList there,
                    // and clearing first means a repeated load replaces the entries instead of
                    // appending to them.
                    YangshengActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            ysList.clear();
                            ysList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    // Only JSONException is handled here: the spinner is hidden and a load-failure
                    // toast is shown, while ysList keeps its previous contents.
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
