/*
 * Loads the list of classical texts from the server and shows it in one vertical list. onCreate
 * builds the views and the adapter around the shared gujiList, then initData posts the request.
 * The response callback parses the reply into a fresh list, keeps entries whose state is "1" and
 * sorts them by rank. On the UI thread it copies them into gujiList and refreshes the adapter.
 * Tapping a row opens GujiListActivity with that row's id as "code" and its name as "name". A
 * parse failure hides the spinner and shows a short toast.
 */
package com.beldalia.android.tcm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.adapter.ZyMenusTwoAdapter;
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

public class GujiActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private TextView title;
    private ImageView iv_search;
    /**
     * Backing list handed to adapter2; it is changed only inside the UI-thread runnable in
     * initData.
     */
    private List<Guji> gujiList = new ArrayList<>();
    RecyclerView recyclerView1;
    RecyclerView recyclerView2;
    private String names;
    private String code;
    private final String TAG="-------gj";
    ZyMenusTwoAdapter adapter2;
    ProgressBar pro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.type_one_activity);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        pro = findViewById(R.id.pro);
        title = findViewById(R.id.tv_title);
        title.setText("中医古籍");
        recyclerView1 = findViewById(R.id.recycler_view_zy_study_one_row);
        // Only the second list is used on this screen, so the first row list from the shared
        // layout stays hidden.
        recyclerView1.setVisibility(View.GONE);
        recyclerView2 = findViewById(R.id.recycler_view_zy_study_two_row);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView2.setLayoutManager(layoutManager);
        adapter2 = new ZyMenusTwoAdapter(gujiList);
        recyclerView2.setAdapter(adapter2);
        // Row taps come back through this callback, and the id becomes the "code" extra that
        // GujiListActivity sends as the cid of its own list request.
        adapter2.doZyStudy(new ZyMenusTwoAdapter.ZyStudy() {
            @Override
            public void guji(String id, String name) {
                Log.i("--------------------", "guji: "+id+"---"+name);
                Intent intent = new Intent(GujiActivity.this, GujiListActivity.class);
                intent.putExtra("code",id);
                intent.putExtra("name",name);
                startActivity(intent);
            }
        });
        // Called last so the adapter and the views the response callback touches already exist.
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void initData() {

        HttpUtils.postUrlString("https://api.herbal-data.example/tcm/notify.php", new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_classicals_list").build(), new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {

                try {
                    JSONObject object = new JSONObject(result);
                    // The "data" field holds the array; it is turned to text and parsed again. A
                    // missing "data" key throws JSONException and lands in the failure branch.
                    String data = object.get("data").toString();
                    JSONArray array = new JSONArray(data);
                    Log.i(TAG, "readingData: "+data);

                    final List<Guji> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        Guji guji = new Guji();
                        // Each element is re-parsed from its string form into its own JSONObject.
                        JSONObject jsonObject = new JSONObject(array.opt(i).toString());
                        guji.setId(jsonObject.opt("id").toString());
                        guji.setName(jsonObject.opt("name").toString());
                        // A missing or non-numeric rank counts as 0.
                        guji.setRank(jsonObject.optInt("rank"));
                        Log.i(TAG, "readingData: "+jsonObject.opt("rank"));
                        // Entries whose "state" is anything other than the string "1" are dropped,
                        // e.g. "0" or "2".
                        if(jsonObject.opt("state").toString().equals("1")){
                            list.add(guji);
                        }
                    }
                    // Sorts ascending by rank, so ranks 7, 2, 5 become 2, 5, 7. Collections.sort
                    // is stable, so equal ranks keep the server's order.
                    Collections.sort(list, new Comparator<Guji>() {
                        @Override
                        public int compare(Guji o1, Guji o2) {
                            return o1.getRank() - o2.getRank();
                        }
                    });

                    // The callback may arrive off the main thread, so the views and the adapter's
                    // list are touched only here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            recyclerView2.setVisibility(View.VISIBLE);
                            // The list is refilled in place rather than replaced, which keeps the
                            // instance passed to adapter2's constructor.
                            gujiList.clear();
                            gujiList.addAll(list);
                            adapter2.notifyDataSetChanged();
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            Toast.makeText(GujiActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

}
