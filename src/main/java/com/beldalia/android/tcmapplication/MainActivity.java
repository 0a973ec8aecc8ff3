/*
 * Home screen: on creation it goes full screen, reads the saved login name to set isLogin, and
 * wires five image buttons to the search, settings, ZyiStudy, ZyaoStudyActivity and
 * YangshengActivity screens. It also posts a catalog query and parses the returned entries into
 * the static zyiList. Back presses work in two steps: a first press only shows an exit prompt, and
 * a second press within 1500 ms finishes every activity in the static sActivities list and then
 * this one.
 */
package com.beldalia.android.tcmapplication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.beens.ZyiStudyFirst;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.setting.SettingActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;
import com.beldalia.android.tcmapplication.utils.PreferenceUtils;
import com.beldalia.android.tcmapplication.window.StatusBarCompat;
import com.beldalia.android.tcmapplication.yangsheng.YangshengActivity;
import com.beldalia.android.tcmapplication.zhongyao.ZyaoStudyActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView search, user, img_zyi, img_zyao, img_bj;
    private String userName;
    /**
     * Static, so it outlives any one instance of this activity; initData assigns a new list each
     * time a response's data array parses.
     */
    private static List<ZyiStudyFirst> zyiList;
    private boolean isLogin = false;

    /**
     * Registry shared across the app; finishAll finishes each entry that is not already finishing
     * and then empties it.
     */
    public static List<Activity> sActivities = new ArrayList<Activity>();

    /**
     * Uptime in ms of the last back press that showed the exit prompt, with 0 meaning none yet.
     */
    private long clickTime = 0;     //点击返回 退出应用


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarCompat.fullScreenCompat(MainActivity.this);

        // Runs before the click listeners are set, so isLogin already holds its value when any
        // click arrives.
        getLoginInfo();

        search = findViewById(R.id.iv_search);
        user = findViewById(R.id.iv_user);
        img_zyi = findViewById(R.id.img_zyi);
        img_zyao = findViewById(R.id.img_zyao);
        img_bj = findViewById(R.id.img_bj);

        search.setOnClickListener(this);
        user.setOnClickListener(this);
        img_zyi.setOnClickListener(this);
        img_zyao.setOnClickListener(this);
        img_bj.setOnClickListener(this);


        initData();

    }

    // 判断sharedPreferences中是否有登陆信息
    private void getLoginInfo() {
        PreferenceUtils preferenceUtils = new PreferenceUtils(MainActivity.this, "tcm_user");
        userName = preferenceUtils.getStringParam("login");
        // An empty stored name counts as logged out, and any non-empty value counts as logged in.
        if (userName.length() > 0) {
            isLogin = true;
        } else {
            isLogin = false;
        }
    }

    private void initData() {
        String url = "http://api.herbal-app.example/tcm/notify.php";
        String content = "{\"type\":\"list\",\"code\":\"11\"}";
        // The JSON query travels Base64-encoded in the data form field, and getBytes uses the
        // platform default charset.
        byte[] encode = Base64.encode(content.getBytes(), Base64.DEFAULT);
        String data = new String(encode);
        FormBody formBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", data)
                .build();
        // zyiList is replaced only once the response object and its data array have parsed. If
        // parsing fails before that, the old list stays; if it fails inside the loop, the list
        // keeps the entries parsed so far.
        HttpUtils.postUrlString(url, formBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String dataList = obj.get("data").toString();
                    JSONArray arr = new JSONArray(dataList);
                    zyiList = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        ZyiStudyFirst zyi = new ZyiStudyFirst();
                        JSONObject zyObj = new JSONObject(arr.opt(i).toString());
                        zyi.setId(zyObj.opt("id").toString());
                        zyi.setCode(zyObj.opt("code").toString());
                        zyi.setName(zyObj.opt("name").toString());
                        zyi.setUrl(zyObj.opt("url").toString());
                        zyiList.add(zyi);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each of the five buttons opens one screen; any other view id falls through with no
        // action.
        switch (view.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_user:
                Intent intent2 = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.img_zyi:
                Intent intent3 = new Intent(MainActivity.this, ZyiStudy.class);
                startActivity(intent3);
                break;
            case R.id.img_zyao:
                Intent intent4 = new Intent(MainActivity.this, ZyaoStudyActivity.class);
                startActivity(intent4);
                break;
            case R.id.img_bj:
                Intent intent5 = new Intent(MainActivity.this, YangshengActivity.class);
                startActivity(intent5);
                break;
        }
    }

    //监听返回事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: with clickTime at 0, a press at uptime 10000 gives 10000 > 1500, so it
            // stores 10000 and shows the prompt. A press at 11000 gives 1000, which is not above
            // 1500, so the app exits.
            if (SystemClock.uptimeMillis() - clickTime > 1500) {
                Log.i("-----------", "onKeyDown: 2");
                clickTime = SystemClock.uptimeMillis();
                Toast.makeText(this, "再次点击退出", Toast.LENGTH_SHORT).show();
                // Returning here without calling super keeps this first press from reaching the
                // default back handling.
                return false;
            } else {
                Log.i("-----------", "onKeyDown: 1");
                // The other registered activities are closed first and then this one; the event
                // still goes on to super below.
                finishAll();
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    public static void finishAll() {
        // Entries that are already finishing are skipped so finish is not called twice. The list
        // is cleared afterward so a later call starts empty.
        for (Activity activity : sActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }

}
