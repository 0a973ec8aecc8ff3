/*
 * Shows the herb-study menu. On create it wires the title bar, starts one POST request whose form
 * carries a Base64-encoded JSON query, and attaches a list adapter built on zyaoList. The response
 * callback parses the returned array into ZyiStudyFirst items, keeps those whose state is "1" and
 * sorts them by rank. Then, on the UI thread, it refills zyaoList and notifies the adapter. A tap
 * on a row comes back through the adapter's ZyStudy callback, where the item's type, and for type
 * "4" its url, picks which screen opens and which fields go into the intent.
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

/**
 * 中药学习界面
 */
public class ZyaoStudyActivity extends BaseActivity implements View.OnClickListener {

    private TextView title;
    private ImageView img_back;
    private ImageView img_home;
    private ImageView img_search;
    /**
     * Starts empty and is handed to the adapter when it is built; the load callback refills this
     * same list object instead of assigning a new one, then notifies the adapter.
     */
    private List<ZyiStudyFirst> zyaoList = new ArrayList<>();
    ZyMenusOneAdapter adapter;
    ProgressBar pro;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyaostudy_activity);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        img_search = findViewById(R.id.img_search);
        img_search.setOnClickListener(this);


        title = findViewById(R.id.tv_title);
        title.setText("中药学习");
        pro = findViewById(R.id.pro);

        // The request starts before the RecyclerView and adapter are set up, and the rows arrive
        // later through the callback; pro is hidden only there, after a successful load or a parse
        // failure.
        initData();
        RecyclerView recyclerView = findViewById(R.id.recycler_view_zyao_study);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ZyMenusOneAdapter(zyaoList);

        recyclerView.setAdapter(adapter);

        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name, String code, String type, String url,String catalog,String article) {

                // Each type reads different fields of the row: "1" sends catalog under the "code"
                // key, "2" sends code, "3" sends article as "id" with a fixed page name and the
                // row name as "name2", and "4" decides by url. Any other type opens nothing.
                if (type.equals("1")){
                    Intent intent1 = new Intent(ZyaoStudyActivity.this, ZyiTypeOneActivity.class);
                    intent1.putExtra("code",catalog);
                    intent1.putExtra("name",name);
                    startActivity(intent1);
                }else if (type.equals("2")){
                    Intent intent2 = new Intent(ZyaoStudyActivity.this, ZyiStudyListActivity.class);
                    intent2.putExtra("name",name);
                    intent2.putExtra("code",code);
                    startActivity(intent2);
                    }else if (type.equals("3")){
                    Log.i("测试返回数据----", "study: type:"+type);
                    Intent intent3 = new Intent(ZyaoStudyActivity.this, ZyiStudyDetailsActivity.class);
                    intent3.putExtra("name","中药学习");
                    intent3.putExtra("id",article);
                    intent3.putExtra("name2",name);
                    startActivity(intent3);
                }else if(type.equals("4")){

                    // For type "4", a url of "ycdd" opens DDActivity and "zytp" opens
                    // ZyaoAtlasActivity, both without extras; other url values open nothing.
                    if (url.equals("ycdd")){
                            Intent intent1 = new Intent(ZyaoStudyActivity.this, DDActivity.class);
                            startActivity(intent1);
                        }else if (url.equals("zytp")){
                        Intent intent2 = new Intent(ZyaoStudyActivity.this, ZyaoAtlasActivity.class);
                        startActivity(intent2);
                    }else if (url.contains("http")){

                    }

                }
            }
        });
    }

    private void initData() {
        // Query for the server, sent as a JSON object encoded in Base64 and posted as the form
        // field "data" alongside the api and func fields.
        String dirstr = "{\"type\":\"list\",\"code\":\"12\",\"level\":\"2\"}";
        String data2 = Base64.encodeToString(dirstr.getBytes(), Base64.DEFAULT);
        HttpUtils.postUrlString("https://api.example/tcm/notify.php", new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", data2)
                .build(), new HttpUtils.ReadData() {
            @Override
            public void readingData(final String txt) {

                try {
                    JSONObject jsonObject = new JSONObject(txt);
                    // get throws JSONException when the response has no "data" key, and parsing it
                    // as an array below throws when it is not one. Both cases land in the catch
                    // block, which hides the progress bar and shows a failure toast.
                    String data = jsonObject.get("data").toString();
                        Log.i("测试返回数据-----", "data: " + txt);


                    JSONArray jsonArray = new JSONArray(data);

                        Log.i("测试返回数据-----", "data: " + jsonArray.length());
                    final List<ZyiStudyFirst> list = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        ZyiStudyFirst zyiStudyFirst = new ZyiStudyFirst();
                        // Each element is turned into text and parsed again as an object, so an
                        // element that is not an object also lands in the catch block.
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

                        Log.i("测试返回数据-----", "readingData: "+
                                jsonObject1.opt("name").toString()+"----"+jsonObject1.opt("rank")+"-----"+
                                jsonObject1.opt("type").toString()
                                +"----"+jsonObject1.opt("code").toString());
                        // Only items whose state is the string "1" are kept; the rest are parsed
                        // and then dropped, so the menu can be shorter than the array.
                        String state = jsonObject1.opt("state").toString();

                        if (state.equals("1")){
                            list.add(zyiStudyFirst);
                        }

                    }

                    // Sorts by rank in ascending order, so ranks 3, 0, 1 come out as 0, 1, 3.
                    // Collections.sort is stable, so items of equal rank, including those without
                    // a rank, keep the server's order.
                    Collections.sort(list, new Comparator<ZyiStudyFirst>() {
                        @Override
                        public int compare(ZyiStudyFirst o1, ZyiStudyFirst o2) {

                            return o1.getRank() - o2.getRank();
                        }
                    });

                    // Views, the adapter and its list are changed only on the UI thread. The list
                    // is emptied before refilling, so a repeated load replaces rows instead of
                    // appending to them.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            zyaoList.clear();
                            zyaoList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            Toast.makeText(ZyaoStudyActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back and search icons register this listener; back closes the screen and search
        // opens SearchActivity.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
