/*
 * Lists the entries of one classical-text category and shows the category's abstract as the first
 * row. onCreate reads "name" and "code" and starts two requests: addData fetches a page of entries
 * and addDetails fetches the abstract. The flags finish1 (abstract) and finish2 (entries) record
 * which replies have come back. The spinner is hidden and the adapter notified only when both have
 * succeeded, or as soon as either one fails. A tap on a row opens GujiDetailsActivity with the
 * category name, the row text and the row id.
 */
package com.beldalia.android.tcmapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.adapter.GjAdapter;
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

public class GujiListActivity extends BaseActivity implements View.OnClickListener {
  private String name;
  private String code;
  private RecyclerView recyclerView;
  private List<Guji> gjList = new ArrayList<>();
  private GjAdapter adapters;
  private TextView tv_title;
  private String id;
  private String type;
  /**
   * page is the page number sent by addData; onCreate resets it to 1 and requests only that page.
   */
  private int page = 1;
  private ImageView img_back;
  private ImageView iv_search;
  private TextView tv_details;
  private boolean already = false;
  private int maxPage = 1000;
  private String abstract_gj = "";
  /**
   * finish1 and finish2 start false in onCreate, and each request's callback sets its own flag on
   * the UI thread.
   */
  boolean finish1;
  boolean finish2;
  ProgressBar pro1;
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.loyout_list_guji);
    Intent intent = getIntent();
    name = intent.getStringExtra("name");
    code = intent.getStringExtra("code");
    page=1;
    // The list is emptied before either request starts, so both replies add to a fresh list.
    gjList.clear();
    initView();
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
    LinearLayoutManager lm = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(lm);
    adapters = new GjAdapter(gjList);
    recyclerView.setAdapter(adapters);
    // A tapped row is passed on as "name2", and its code as "id", which GujiDetailsActivity uses
    // for its request.
    adapters.doClick(new GjAdapter.ClickList() {
      @Override
      public void click(String text, String code) {
        Intent intent = new Intent(GujiListActivity.this, GujiDetailsActivity.class);
        Log.i("", "click: " + code);
        intent.putExtra("name", name);
        intent.putExtra("name2", text);
        intent.putExtra("id", code);
        startActivity(intent);
      }
    });
  }

  private void addDetails() {
    String url = "http://api.herbal-service.example/tcm/notify.php";
    // Here code is written unquoted, so code 7 gives {"id":7}.
    String idz = "{\"id\":" + code + "}";
    String s = Base64.encodeToString(idz.getBytes(), Base64.DEFAULT);
    FormBody form = new FormBody.Builder()
            .add("api", "tcm")
            .add("func", "get_classicals_detail")
            .add("data", s)
            .build();
    HttpUtils.postUrlString(url, form, new HttpUtils.ReadData() {
      @Override
      public void readingData(String data) {
        try {
          JSONObject jsonObject = new JSONObject(data);
          String string1 = jsonObject.get("data").toString();
          JSONObject object = new JSONObject(string1);
          abstract_gj = object.get("abstract").toString();
          // the abstract is shown as the first list entry
          final Guji g = new Guji();
          // The abstract row gets a fixed id instead of one taken from the server.
          g.setId("00000000");
          g.setName(abstract_gj);
          // The list and the flags change on the UI thread only, so the two answers can't race.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // Inserting at index 0 puts the abstract ahead of any entries that are already in
              // the list.
              gjList.add(0, g);
              finish1 = true;
              // Whichever reply arrives second sees the other flag set and refreshes the list. For
              // example, if the abstract comes first, finish1 becomes true and nothing happens;
              // when the entries arrive, finish2 is set, finish1 is found true and the adapter is
              // notified.
              if (finish2) {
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
              // A failure still sets its flag and refreshes at once, so whatever the other request
              // has already added is shown.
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
    String url = "http://api.herbal-service.example/tcm/notify.php";
    // With code 7 on page 1 this builds {"cid":7,"page":1}, which is then Base64-encoded.
    String idz = "{\"cid\":" + code + "," + "\"page\":" + page + "}";
    String s = Base64.encodeToString(idz.getBytes(), Base64.DEFAULT);
    FormBody form = new FormBody.Builder()
            .add("api", "tcm")
            .add("func", "get_classical_list")
            .add("data", s)
            .build();

    HttpUtils.postUrlString(url, form, new HttpUtils.ReadData() {
      @Override
      public void readingData(String data) {
        Log.i("--------------", "readingData: " + data);
        try {
          JSONObject jsd = new JSONObject(data);
          String string = jsd.get("data").toString();
          JSONArray arr = new JSONArray(string);
          final List<Guji> list = new ArrayList<>();
          for (int i = 0; i < arr.length(); i++) {
            Guji guji = new Guji();
            JSONObject jsonObject = new JSONObject(arr.opt(i).toString());
            guji.setId(jsonObject.getString("id"));
            guji.setName(jsonObject.getString("name"));
            // getString throws JSONException when "id" or "name" is missing, which drops the
            // whole page. A missing or non-numeric rank counts as 0.
            guji.setRank(jsonObject.optInt("rank"));
            list.add(guji);
          }
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              gjList.addAll(list);
              // The sort runs over the whole of gjList, so it also reorders the abstract row if
              // that row was added first; it is ascending by rank and stable.
              Collections.sort(gjList, new Comparator<Guji>() {
                @Override
                public int compare(Guji o1, Guji o2) {
                  return o1.getRank() - o2.getRank();
                }
              });
              finish2 = true;
              if (finish1) {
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
              // The entries request does not wait for the abstract here; it sets its own flag and
              // shows the list as it stands.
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
  public void onClick(View view) {
    switch (view.getId()) {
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
