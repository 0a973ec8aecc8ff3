/*
 * Shows the categories of classical texts that the server returns, and opens the entry list for
 * the category the user taps. onCreate sets up the views and adapter2 and then calls initData.
 * initData posts a form request. Its callback parses the "data" array, keeps entries whose state
 * is "1" and sorts them by ascending rank. It then swaps them into gujiList on the UI thread and
 * notifies the adapter. A tap on a category sends its code and name to GujiListActivity, and a
 * parse failure hides the spinner and shows a toast.
 */
package com.beldalia.android.tcmapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.adapter.ZyMenusTwoAdapter;
import com.beldalia.android.tcmapplication.beens.Guji;
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GujiActivity extends BaseActivity implements View.OnClickListener {

  RecyclerView recyclerView1;
  RecyclerView recyclerView2;
  private ImageView img_back;
  private ImageView iv_search;
  private TextView title;
  private String code;
  private String names;
  /**
   * adapter2 holds this same list instance, so the list is changed in place (clear, then addAll)
   * rather than replaced; a new list object would never reach the adapter.
   */
  private List<Guji> gujiList = new ArrayList<>();
  ProgressBar pro;
  ZyMenusTwoAdapter adapter2;
  private final String TAG = "-------gj";

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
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
    // Only the second RecyclerView is used on this screen; the first stays hidden.
    recyclerView1.setVisibility(View.GONE);

    recyclerView2 = findViewById(R.id.recycler_view_zy_study_two_row);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView2.setLayoutManager(layoutManager);
    adapter2 = new ZyMenusTwoAdapter(gujiList);
    recyclerView2.setAdapter(adapter2);
    // The adapter reports a tapped category through this callback, which passes its code and name
    // on as the "code" and "name" extras that GujiListActivity reads.
    adapter2.doZyStudy(new ZyMenusTwoAdapter.ZyStudy() {
      @Override
      public void guji(String code, String names) {
        Log.i("--------------------", "guji: " + code + "---" + names);

        Intent intent = new Intent(GujiActivity.this, GujiListActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("name", names);
        startActivity(intent);
      }
    });
    // The request starts only after adapter2 exists, because the callback notifies adapter2.
    initData();
  }

  @Override
  public void onClick(View view) {
    // Taps on any other view id fall through the switch and do nothing.
    switch (view.getId()) {
      case R.id.img_search:
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
        break;
      case R.id.img_back:
        finish();
        break;
    }
  }

  private void initData() {
    String url = "http://api.herbal-service.example/tcm/notify.php";
    FormBody form = new FormBody.Builder()
            .add("api", "tcm")
            .add("func", "get_classicals_list")
            .build();
    // The request only names the api and function and carries no data field; the reply is handled
    // in readingData below.
    HttpUtils.postUrlString(url, form, new HttpUtils.ReadData() {
      @Override
      public void readingData(String data) {
        try {
          JSONObject jObj = new JSONObject(data);
          // get throws JSONException when "data" is missing, which lands in the failure branch and
          // leaves the list empty.
          String string1 = jObj.get("data").toString();
          JSONArray jsGuji = new JSONArray(string1);
          Log.i(TAG, "readingData: " + string1);
          final List<Guji> list = new ArrayList<>();
          for (int i = 0; i < jsGuji.length(); i++) {
            Guji guji = new Guji();
            // Each array element is turned back into text and parsed again as its own JSONObject.
            JSONObject arr = new JSONObject(jsGuji.opt(i).toString());
            guji.setId(arr.opt("id").toString());
            guji.setName(arr.opt("name").toString());
            // A missing or non-numeric rank counts as 0.
            guji.setRank(arr.optInt("rank"));
            Log.i(TAG, "readingData: " + arr.opt("rank"));
            // only entries with state "1" are shown
            if (arr.opt("state").toString().equals("1")) {
              list.add(guji);
            }

          }
          // The sort is ascending by rank and stable, so ranks 3, 1, 2 come out as 1, 2, 3, and
          // entries with equal rank keep the order the server sent.
          Collections.sort(list, new Comparator<Guji>() {
            @Override
            public int compare(Guji o1, Guji o2) {
              return o1.getRank() - o2.getRank();
            }
          });

          // The shown list and the views are only touched on the UI thread, so this code does not
          // depend on which thread delivers the callback.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              pro.setVisibility(View.GONE);
              recyclerView2.setVisibility(View.VISIBLE);
              gujiList.clear();
              gujiList.addAll(list);
              adapter2.notifyDataSetChanged();
            }
          });


        } catch (JSONException e) {
          e.printStackTrace();
          // On failure the list and the RecyclerView are left as they were, and only the spinner
          // is hidden.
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
