/*
 * Shows one dictionary entry as formatted text. The caller's intent supplies the screen title, the
 * entry name for the subtitle and the entry id. initData Base64-encodes {"id":<id>} and posts it
 * to the medicine service. The callback then takes data.intro from the reply and renders it as
 * HTML with remote images and custom tags. Back closes the screen and the search icon opens
 * SearchActivity.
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

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.activity.DetailTagHandler;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;
import com.beldalia.android.tcm.utils.MImageGetter;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class DDDetailsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "xq--------------";
    private String id;
    private String string;
    private String name;
    private String name2;
    private TextView tv_title;
    private ImageView iv_search;
    private ImageView img_back;
    private ImageView img_home;
    private TextView content;
    private TextView tv_title2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details);
        initView();
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        // name is the list screen's title, name2 is the name of the tapped entry, and id is its
        // identifier string.
        name2 = intent.getStringExtra("name2");
        initData();
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);
        tv_title2 = findViewById(R.id.tv_title2);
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
        // id is inserted without quotes, so an id of 57 gives {"id":57}.
        String id1 = "{\"id\":" + id + "}";
        // The data field of the request body carries this JSON as Base64, not as plain text.
        String s = Base64.encodeToString(id1.getBytes(), Base64.DEFAULT);
        HttpUtils.postUrlString("https://api.medicine-data.example/tcm/notify.php", new FormBody.Builder()
                        .add("api", "tcm")
                        .add("func", "get_medicine_ceremony_detail")
                        .add("data", s).build(),
                new HttpUtils.ReadData() {
                    @Override
                    public void readingData(String respon) {
                        Log.i(TAG, "readingData: " + respon);

                        // Turns each sequence of two backslashes and a quote into a bare quote
                        // before parsing, so the nested JSON inside the reply can be read.
                        respon = respon.replace("\\\\\"", "\"");
                        Log.i(TAG, "readingData: " + respon);
                        try {
                            JSONObject jsonObject = new JSONObject(respon);
                            Object data = jsonObject.get("data");
                            // data is read as a generic value and parsed again from its text, so
                            // this works whether the service sends an object or a JSON string that
                            // holds one.
                            String s = data.toString();
                            JSONObject jsonObject1 = new JSONObject(s);
                            Object intro = jsonObject1.get("intro");
                            // Kept in a field so the UI-thread runnable below can read it.
                            string = intro.toString();
                            Log.i(TAG, "readingData: " + string);

                            // View updates are posted with runOnUiThread so they run on the main
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // MImageGetter supplies the images referenced in the HTML, and
                                    // DetailTagHandler handles tags that Html does not know.
                                    content.setText(Html.fromHtml(string,
                                            new MImageGetter(content, DDDetailsActivity.this),
                                            new DetailTagHandler(DDDetailsActivity.this)));
                                }
                            });
                        } catch (JSONException e) {
                            // Only JSON parse errors are caught; a missing data or intro key also
                            // ends here and shows the load-failed toast.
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
        switch (view.getId()) {
            case R.id.img_search:
                startActivity(new Intent(DDDetailsActivity.this, SearchActivity.class));
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;

        }
    }
}
