/*
 * Fetches and displays the detail text of one medicine. The title, subtitle and id come from the
 * starting intent. The id is sent as Base64-encoded JSON through HttpUtils, and the "intro" field
 * is read from the reply's "data" object. That field is rendered as HTML, with MImageGetter
 * loading images and DetailTagHandler handling tags. Because the reply arrives in a callback, the
 * view is updated through runOnUiThread, and any parse error shows a failure toast.
 */
package com.beldalia.android.tcmapplication.zhongyao;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.activity.DetailTagHandler;
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;
import com.beldalia.android.tcmapplication.utils.MImageGetter;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DDDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title;
    private TextView tv_title2;
    private ImageView img_back;
    private ImageView iv_search;
    private ImageView img_home;
    private String name;
    private String name2;
    private String id;
    private String string;
    private TextView content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details);
        // Wires only the back and search buttons; the title and content views are looked up later
        // in onCreate.
        initView();
        //获取传递过来的id
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        name2=intent.getStringExtra("name2");
        // id must be read from the intent before this call, because it is embedded in the request
        // body.
        initData();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);
        tv_title2=findViewById(R.id.tv_title2);
        tv_title2.setText(name2);
        content = findViewById(R.id.content);

    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);

    }



    private void initData() {
        final String url = "http://api.herbal-data.example/tcm/notify.php";
        // The id is inserted without quotes, so id "42" produces {"id":42} and a missing id
        // produces {"id":null}.
        String str = "{\"id\":"+id+"}";
        // Base64.DEFAULT wraps long output and ends with a newline. The encoded JSON travels as
        // the form field "data", beside the fixed "api" and "func" fields.
        String data = Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_medicine_ceremony_detail")
                .add("data", data)
                .build();
        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {
                Log.i("xq--------------", "readingData: "+result);
                // The Java literal is the three characters backslash, backslash, quote; each such
                // run in the raw reply becomes a plain quote before parsing.
                String replace = result.replace("\\\\\"","\"");
                Log.i("xq--------------", "readingData: "+replace);

                try {
                    JSONObject jsonObject =new JSONObject(replace);
                    // Converting to a string and parsing again handles "data" whether it arrives
                    // as a nested object or as a string holding JSON.
                    String s = jsonObject.get("data").toString();
                    JSONObject jsonObject1= new JSONObject(s);
                    // Stored in a field so the Runnable below can read it on the UI thread.
                    string = jsonObject1.get("intro").toString();
                    Log.i("xq--------------", "readingData: "+string);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            content.setText(Html.fromHtml(string,
                                    new MImageGetter(content, DDDetailsActivity.this),
                                    new DetailTagHandler(DDDetailsActivity.this)));
                        }
                    });
                } catch (JSONException e) {
                    // A malformed reply or a missing "data" or "intro" key ends here; content
                    // stays empty and only the toast appears.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(DDDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        // There is no default case, so clicks from any other view are ignored.
        switch (view.getId()){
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
