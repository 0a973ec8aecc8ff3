/*
 * Shows the top-level herb-study menu. It posts a form request for a directory listing, keeps only
 * entries whose state is "1", orders them by ascending rank and shows them in a RecyclerView
 * backed by zyaoList. A tap on an entry comes back through the adapter's ZyStudy callback and is
 * routed by its type to a category, list, article or built-in screen. The progress bar stays up
 * until the response is handled, whether it parses or not. The back and search icons are handled
 * in onClick.
 */
package com.beldalia.android.tcmapplication.zhongyao;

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
import com.beldalia.android.tcmapplication.activity.ZyiStudyDetailsActivity;
import com.beldalia.android.tcmapplication.activity.ZyiStudyListActivity;
import com.beldalia.android.tcmapplication.activity.ZyiTypeOneActivity;
import com.beldalia.android.tcmapplication.adapter.ZyMenusOneAdapter;
import com.beldalia.android.tcmapplication.beens.ZyiStudyFirst;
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

public class ZyaoStudyActivity extends BaseActivity implements View.OnClickListener{
    private ImageView img_back;
    private ImageView img_home;
    private ImageView img_search;
    private TextView title;
    /**
     * The same instance is handed to the adapter, and the response handler clears and refills it
     * in place rather than assigning a new list.
     */
    private List<ZyiStudyFirst> zyaoList =new ArrayList<>();
    ProgressBar pro;
    ZyMenusOneAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyaostudy_activity);
        img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        img_search=findViewById(R.id.img_search);
        img_search.setOnClickListener(this);
        title=findViewById(R.id.tv_title);
        title.setText("中药学习");
        pro= findViewById(R.id.pro);
        // Starts the request before the adapter exists. The callback fills zyaoList in place on
        // the UI thread and then notifies the adapter.
        initData();
        RecyclerView recyclerView=findViewById(R.id.recycler_view_zyao_study);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter=new ZyMenusOneAdapter(zyaoList);
        recyclerView.setAdapter(adapter);
        // Routes a tapped entry by its type string. Type "1" opens the category screen with
        // catalog as "code", type "2" opens the list screen with the entry's code, type "3" opens
        // the article screen with article as "id", and type "4" picks a screen from url. Other
        // types open nothing.
        adapter.doZyStudy(new ZyMenusOneAdapter.ZyStudy() {
            @Override
            public void study(String name,String code,String type,String url, String catalog, String article) {
                if (type.equals("1")) {
                    Intent intent=new Intent(ZyaoStudyActivity.this, ZyiTypeOneActivity.class);
                    intent.putExtra("code",catalog);
                    intent.putExtra("name",name);
                    startActivity(intent);
                } else if (type.equals("2")) {
                    Intent intent=new Intent(ZyaoStudyActivity.this, ZyiStudyListActivity.class);
                    intent.putExtra("name",name);
                    intent.putExtra("code",code);
                    startActivity(intent);
                } else if (type.equals("3")) {
                    Log.i("测试返回数据----","study: type:"+type);
                    Intent intent =new Intent(ZyaoStudyActivity.this, ZyiStudyDetailsActivity.class);
                    // The fixed title goes in "name", while the tapped entry's own name travels as
                    // "name2".
                    intent.putExtra("name","中药学习");
                    intent.putExtra("id",article);
                    intent.putExtra("name2",name);
                    startActivity(intent);
                } else if(type.equals("4")){
                    // Here url holds a key rather than an address: "ycdd" opens DDActivity and
                    // "zytp" opens the atlas screen.
                    if (url.equals("ycdd")){
                        Intent intent =new Intent(ZyaoStudyActivity.this, DDActivity.class);
                        startActivity(intent);
                    }else if(url.equals("zytp")){
                        Intent intent =new Intent(ZyaoStudyActivity.this, ZyaoAtlasActivity.class);
                        startActivity(intent);
                    }else if(url.contains("http")){
                    }
                }
            }
        });
    }
    /**
     * Builds a form with the api, func and data fields and posts it through HttpUtils. The data
     * field is the Base64 of a JSON query asking for the "list" under code "12" at level "2".
     * Base64.DEFAULT also line-wraps the output and ends it with a newline, and the field is sent
     * with that newline included. All parsing and UI updates happen inside the ReadData callback.
     */
    private void initData(){
        String url="http://api.tcm.example/tcm/notify.php";
        String data= Base64.encodeToString("{\"type\":\"list\",\"code\":\"12\",\"level\":\"2\"}".getBytes(),Base64.DEFAULT);
        FormBody requestBody=new FormBody.Builder()
                .add("api","tcm")
                .add("func","get_dir_query")
                .add("data",data)
                .build();
        HttpUtils.postUrlString(url, requestBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String response) {
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // The "data" member is turned into text and reparsed as an array. If it is
                    // missing or is not an array, a JSONException sends control to the failure
                    // branch below.
                    String dataList=jsonObject.get("data").toString();
                    Log.i("测试返回数据-----","data: "+response);
                    JSONArray arr=new JSONArray(dataList);
                    Log.i("测试返回数据-----","data: "+arr.length());
                    final List<ZyiStudyFirst> data=new ArrayList<>();
                    for(int i=0;i<arr.length();i++){
                        ZyiStudyFirst zyi=new ZyiStudyFirst();
                        // Each element is turned back into text and parsed again as an object
                        // before its fields are read.
                        JSONObject zyObj=new JSONObject(arr.opt(i).toString());
                        zyi.setId(zyObj.opt("id").toString());
                        zyi.setCode(zyObj.opt("code").toString());
                        zyi.setName(zyObj.opt("name").toString());
                        zyi.setType(zyObj.opt("type").toString());
                        zyi.setCatalog(zyObj.opt("catalog").toString());
                        zyi.setArticle(zyObj.opt("article").toString());
                        zyi.setUrl(zyObj.opt("url").toString());
                        // An empty or non-numeric rank counts as 0.
                        zyi.setRank(zyObj.optInt("rank"));
                        Log.i("测试返回数据-----","readingData: " +zyObj.opt("name").toString()+"----"+zyObj.opt("rank").toString()
                                +"-----"+zyObj.opt("type").toString()+"----"+zyObj.opt("code").toString());
                        // An entry object is built for every element, but only those whose state
                        // is "1" are kept. Entries with any other state never reach the menu.
                        if (zyObj.opt("state").toString().equals("1")){
                            data.add(zyi);
                        }
                    }
                    // Sorts in ascending rank order. For example, ranks 3 and 1 give 3 - 1 = 2,
                    // which is greater than 0, so the rank-1 entry comes first. Collections.sort
                    // is stable, so entries with equal rank keep the order the server sent them
                    // in.
                    Collections.sort(data, new Comparator<ZyiStudyFirst>() {
                        @Override
                        public int compare(ZyiStudyFirst zyiStudyFirst, ZyiStudyFirst t1) {
                            return zyiStudyFirst.getRank()-t1.getRank();
                        }
                    });
                    // Views and the adapter's list may only be touched on the main thread. Clearing
                    // first keeps a repeated response from duplicating entries.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            zyaoList.clear();
                            zyaoList.addAll(data);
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
    /**
     * The back icon finishes this screen and the search icon opens SearchActivity. Clicks from any
     * other view are ignored.
     */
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
            default:
                break;
        }
    }
}
