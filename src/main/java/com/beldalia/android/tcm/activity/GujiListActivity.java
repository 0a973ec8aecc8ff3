/*
 * Shows one classical book, with its abstract as the first row followed by its list of entries.
 * onCreate reads "name" and "code", builds the list and then fires two independent requests:
 * addData fetches the entries for that code and addDetails fetches the abstract. Each callback
 * changes the shared gjList on the UI thread and sets its own flag, and the adapter is refreshed
 * once both flags are set. Tapping a row opens GujiDetailsActivity with the book name, the row
 * name and the row id.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.adapter.GjAdapter;
import com.beldalia.android.tcm.beens.Guji;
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

public class GujiListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView iv_search;
    private TextView tv_title;
    private TextView tv_details;
    private String name;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and both request callbacks; it is changed only on the UI thread.
     */
    private List<Guji> gjList = new ArrayList<>();
    private GjAdapter adapters;
    private String code;
    private String id;
    /**
     * Page number sent with the entry request; reset to 1 in onCreate.
     */
    private int page = 1;
    private boolean already = false;
    private int maxPage = 1000;
    private String type;
    private String abstract_gj = "";
    ProgressBar pro1;
    /**
     * Set once the abstract request has finished, whether it parsed or not.
     */
    boolean finish1;
    /**
     * Set once the entry request has finished, whether it parsed or not.
     */
    boolean finish2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loyout_list_guji);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        code = intent.getStringExtra("code");

        page = 1;
        gjList.clear();

        // Must run before the requests so the adapter and pro1 exist by the time a callback posts
        // to the UI thread.
        initView();
        // Whichever request finishes second refreshes the list and hides the progress bar. One
        // that fails to parse counts as finished, hides the bar and says so.
        finish1 = false;
        finish2 = false;
        addData();

        addDetails();
    }

    private void initView() {
        pro1 = findViewById(R.id.pro1);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);
        tv_details = findViewById(R.id.tv_details);
        recyclerView = findViewById(R.id.list_one_row);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapters = new GjAdapter(gjList);
        recyclerView.setAdapter(adapters);
        // name is this screen's book name from the intent. name2 and id come from the tapped row
        // and match the extras GujiDetailsActivity reads.
        adapters.doClick(new GjAdapter.ClickList() {
            @Override
            public void click(String name2, String id) {
                Intent intent = new Intent(GujiListActivity.this, GujiDetailsActivity.class);
                Log.i("", "click: "+id);
                intent.putExtra("name",name);
                intent.putExtra("name2",name2);
                intent.putExtra("id",id);
                startActivity(intent);
            }
        });
    }

    private void addDetails() {
        // code goes into the JSON unquoted, so for code "12" the body is {"id":12} before Base64
        // encoding.
        String s = "{\"id\":" + code + "}";
        String s1 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        HttpUtils.postUrlString("https://api.herbal-data.example/tcm/notify.php", new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_classicals_detail")
                .add("data", s1)
                .build(), new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {
                try {
                    JSONObject object2 = new JSONObject(result);

                    String data = object2.get("data").toString();
                    JSONObject jsonObject2 = new JSONObject(data);
                    // get throws if "abstract" is missing, which takes the failure branch.
                    abstract_gj = jsonObject2.get("abstract").toString();
                    // The abstract is carried in the list as an ordinary Guji, with the fixed id
                    // "00000000" and the abstract text as its name.
                    final Guji guji = new Guji();
                    guji.setId("00000000");
                    guji.setName(abstract_gj);
                    // The list and the flags change on the UI thread only, so the two answers
                    // can't race.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Inserted at index 0 so it sits ahead of any entries already added.
                            gjList.add(0,guji);
                            finish1 = true;
                            // Refreshes only if the entry request is done too; otherwise addData's
                            // runnable does the refresh.
                            if(finish2){
                                pro1.setVisibility(View.GONE);
                                adapters.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Marks this request done even on failure, so a later entry response
                            // still refreshes. Here the list is refreshed at once.
                            finish1 = true;
                            pro1.setVisibility(View.GONE);
                            adapters.notifyDataSetChanged();
                            Toast.makeText(GujiListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void addData() {
        already = false;
        // For code "12" and page 1 the body is {"cid":12,"page":1}, which is then Base64 encoded.
        String s = "{\"cid\":" + code + "," +
                "\"page\":" + page + "}";
        String s1 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        HttpUtils.postUrlString("https://api.herbal-data.example/tcm/notify.php", new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_classical_list")
                .add("data", s1).build(), new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {
                Log.i("--------------", "readingData: " + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String data = object.get("data").toString();
                    JSONArray array = new JSONArray(data);
                    // Parsed into a local list so that gjList is touched only on the UI thread.
                    final List<Guji> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Guji gj = new Guji();
                        JSONObject object1 = new JSONObject(array.opt(i).toString());
                        // getString throws if "id" or "name" is missing, which abandons the whole
                        // page. A missing or non-numeric rank counts as 0.
                        gj.setId(object1.getString("id"));
                        gj.setName(object1.getString("name"));
                        gj.setRank(object1.optInt("rank"));
                        list.add(gj);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // New entries are appended, then the whole list is sorted ascending by
                            // rank, e.g. ranks 3, 1, 2 become 1, 2, 3. The sort is stable, so
                            // equal ranks keep their order.
                            gjList.addAll(list);
                            Collections.sort(gjList, new Comparator<Guji>() {
                                @Override
                                public int compare(Guji o1, Guji o2) {
                                    return o1.getRank()-o2.getRank();
                                }
                            });
                            finish2 = true;
                            // Refreshes only if the abstract request is done too; otherwise
                            // addDetails's runnable does the refresh.
                            if(finish1){
                                pro1.setVisibility(View.GONE);
                                adapters.notifyDataSetChanged();
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the list keeps whatever the abstract request added, and
                            // the adapter is refreshed with it.
                            finish2 = true;
                            pro1.setVisibility(View.GONE);
                            adapters.notifyDataSetChanged();
                            Toast.makeText(GujiListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }
}
