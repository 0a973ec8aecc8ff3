/*
 * Shows one herbal medicine entry: onCreate reads the "id" extra, and initData posts it to the
 * detail query. The response fills twelve labeled HTML fields plus an image URL, which the UI
 * thread joins into one text block and loads with Glide. These fields are written in the response
 * callback and only read inside the runOnUiThread block and onClick, so they hold null until a
 * response arrives. Tapping the image opens PhotoActivity with that URL; the back and search icons
 * finish the activity or open SearchActivity.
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

import com.bumptech.glide.Glide;
import com.beldalia.android.tcmapplication.PhotoActivity;
import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AtlasDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView iv_search;
    private ImageView img_atlas;
    private TextView tv_alls;
    private String id;
    private String name;
    private ImageView img_home;
    private TextView tv_title;
    private String names;
    private String spell;
    private String latin;
    private String alias;
    private String part;
    private String prod_area;
    private String usages;
    private String nono;
    private String characters;
    private String rp;
    private String xwgj;
    private String intro;
    private String major;
    private String urlStr;  //药材图片


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_atlas_details);

        Intent intent = getIntent();
        // The title is always the fixed section name; the "name" and "name2" extras that
        // AtlasListActivity sends are not read here.
        name = "中药图谱";
        // id is null when the extra is absent; string concatenation then writes it into the
        // request as the bare word null.
        id = intent.getStringExtra("id");
        initView();
        initData();
    }

    private void initView() {

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        img_atlas = findViewById(R.id.img_atlas);
        img_atlas.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);

        tv_alls = findViewById(R.id.tv_alls);
    }

    private void initData() {
        //第一个参数为访问的接口，
        String url = "http://api.medsite.example/tcm/notify.php";
        //第二个参数
        String json = "{\"id\":" + id + "}";
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_medicine_mapping_detail")
                .add("data", data)
                .build();

        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String str) {

                // Each sequence of two backslashes followed by a quote in the response is turned
                // into a plain quote before parsing.
                str = str.replace("\\\\\"","\"");
                Log.i("xq--------------", "readingData: str"+str);
                try {
                    JSONObject obj = new JSONObject(str);
                    // data is taken as text and parsed again as an object, so a "data" value that
                    // is an array or a scalar ends in the JSONException handler.
                    String data = obj.get("data").toString();
                    JSONObject obj2 = new JSONObject(data);

                    // Each key must be present, otherwise get throws JSONException and only a toast
                    // is shown. Values go into the HTML unescaped, so any markup they carry is
                    // rendered.
                    names = "<strong>名称：</strong>"+obj2.get("name").toString();
                    spell = "<strong>拼音: </strong>"+obj2.get("spell").toString();
                    latin = "<strong>拉丁：</strong>"+obj2.get("latin").toString();
                    alias = "<strong>别名：</strong>"+obj2.get("alias").toString();
                    part = "<strong>药用部位：</strong>"+obj2.get("part").toString();
                    prod_area = "<strong>产地：</strong>"+obj2.get("prod_area").toString();
                    usages = "<strong>用法用量：</strong>"+obj2.get("usages").toString();
                    nono = "<strong>禁忌：</strong>"+obj2.get("nono").toString();
                    characters = "<strong>药材性状：</strong>"+obj2.get("characters").toString();
                    rp = "<strong>采收加工：</strong>"+obj2.get("rp").toString();
                    xwgj = "<strong>性味归经：</strong>"+obj2.get("xwgj").toString();
                    intro = "<strong>功能主治: </strong>"+obj2.get("intro").toString();

                    // The image path is the fixed directory plus pic_name1; the same urlStr is
                    // later given to Glide and to PhotoActivity.
                    urlStr = "http://www.medsite.example/image/chem_service/cyzy_m/"+obj2.get("pic_name1").toString();

                    Log.i("xq--------------", "readingData: "+intro);
                    //主线程
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Example: with name X and spell Y, the text starts with a bold 名称：
                            // label, then X, a line break, a bold 拼音: label and Y; all twelve
                            // parts follow in this fixed order.
                            String allString = names+"<br/>"+spell+"<br/>"+latin+"<br/>"
                                                +alias+"<br/>"+part+"<br/>"+prod_area+"<br/>"
                                                +usages+"<br/>"+nono+"<br/>"+characters
                                                +"<br/>"+rp+"<br/>"+xwgj+"<br/>"+intro;
                            tv_alls.setText(Html.fromHtml(allString));
                            // Glide is bound to this activity, so its load follows the activity's
                            // lifecycle.
                            Glide.with(AtlasDetailsActivity.this).load(urlStr).into(img_atlas);
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only a toast is shown; the text and image views keep what the layout
                            // gave them.
                            Toast.makeText(AtlasDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
                Intent intent1 = new Intent(this, SearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.img_atlas:
                Log.i("-----------", "onClick: ");
                // Before the response arrives urlStr is still null, and that null is what the
                // "img" extra carries.
                Intent intent2 = new Intent(this, PhotoActivity.class);
                intent2.putExtra("img", urlStr);
                startActivity(intent2);
                break;

        }

    }
}
