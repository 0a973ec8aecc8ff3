/*
 * Shows the detail page for one herb-image (中药图谱) entry whose id comes from the launching intent.
 * initData posts the id to get_medicine_mapping_detail, builds one labelled HTML fragment per
 * field from the response, and forms the image URL from pic_name1. On the UI thread the fragments
 * are joined with <br/> into tv_alls and the image is loaded with Glide. A later tap on the image
 * opens PhotoActivity with the same URL.
 */
package com.beldalia.android.tcm.zhongyao;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.beldalia.android.tcm.PhotoActivity;
import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中药图谱详情
 */
public class AtlasDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView iv_search;
    private TextView tv_title;
    private TextView tv_alls;
    private String id;
    private String name;
    private ImageView img_atlas;
    /**
     * Written in the network callback and read in the UI runnable. urlStr is also read when the
     * image is tapped, and it stays null until a response has been parsed.
     */
    private String names, spell, latin, alias, part, prod_area, usages, nono, characters, rp, xwgj, intro, urlStr;
    private ImageView img_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_atlas_details);

        Intent intent = getIntent();
        // The title is fixed, and only the id extra is read from the intent.
        name = "中药图谱";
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
        // id is inserted without quotes, so an id of "42" produces {"id":42}.
        String p1 = "{\"id\":" + id + "}";
        String urlCode = Base64.encodeToString(p1.getBytes(), Base64.DEFAULT);
        FormBody build = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_medicine_mapping_detail")
                .add("data", urlCode)
                .build();
        HttpUtils.postUrlString("https://api.herbal-app.example/tcm/notify.php", build, new HttpUtils.ReadData() {
            @Override
            public void readingData(String str) {
                // Turns each backslash-backslash-quote sequence in the raw text into a bare quote
                // before the text is parsed.
                str = str.replace("\\\\\"", "\"");
                Log.i("xq--------------", "readingData: str" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // data is parsed again as its own object, so it can arrive either nested or as
                    // a JSON string.
                    String data1 = jsonObject.get("data").toString();
                    JSONObject jsonObject1 = new JSONObject(data1);
                    // get throws JSONException for an absent key, so a response missing any one of
                    // these fields goes to the failure toast and none of the text is shown.
                    names = "<strong>名称：</strong>" + jsonObject1.get("name").toString();
                    spell = "<strong>拼音: </strong>" + jsonObject1.get("spell").toString();
                    latin = "<strong>拉丁：</strong>" + jsonObject1.get("latin").toString();
                    alias = "<strong>别名：</strong>" + jsonObject1.get("alias").toString();
                    part = "<strong>药用部位：</strong>" + jsonObject1.get("part").toString();
                    prod_area = "<strong>产地：</strong>" + jsonObject1.get("prod_area").toString();
                    usages = "<strong>用法用量：</strong>" + jsonObject1.get("usages").toString();
                    nono = "<strong>禁忌：</strong>" + jsonObject1.get("nono").toString();
                    characters = "<strong>药材性状：</strong>" + jsonObject1.get("characters").toString();
                    rp = "<strong>采收加工：</strong>" + jsonObject1.get("rp").toString();
                    xwgj = "<strong>性味归经：</strong>" + jsonObject1.get("xwgj").toString();
                    intro = "<strong>功能主治: </strong>" + jsonObject1.get("intro").toString();
                    // The image URL is a fixed base path followed by pic_name1.
                    urlStr = "https://www.herbal-app.example/image/chem_service/cyzy_m/" + jsonObject1.get("pic_name1").toString();

                    Log.i("xq--------------", "readingData: " + intro);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Server text is inserted as it arrives and rendered by Html.fromHtml,
                            // so any tags it contains are interpreted just like the strong labels.
                            String str = names + "<br/>" + spell + "<br/>"
                                    + latin + "<br/>"
                                    + alias + "<br/>"
                                    + part + "<br/>"
                                    + prod_area + "<br/>"
                                    + usages + "<br/>"
                                    + nono + "<br/>"
                                    + characters + "<br/>"
                                    + rp + "<br/>"
                                    + xwgj + "<br/>"
                                    + intro;
                            tv_alls.setText(Html.fromHtml(str));
                            Glide.with(AtlasDetailsActivity.this).load(urlStr).into(img_atlas);
                        }
                    });
                } catch (JSONException e) {
                    // On a parse error only a toast appears, and tv_alls and the image keep their
                    // layout defaults.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AtlasDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                AtlasDetailsActivity.this.finish();
                break;
            case R.id.img_search:
                Intent intent = new Intent(AtlasDetailsActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            // Passes the image URL to PhotoActivity as the img extra; if the tap comes before the
            // response is parsed, that extra is null.
            case R.id.img_atlas:
                Log.i("-----------", "onClick: ");
                Intent intent2 = new Intent(this, PhotoActivity.class);
                intent2.putExtra("img", urlStr);
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

}
