/*
 * Serves as the home screen: it reads saved login and first-run flags, shows a scroll-to-agree
 * policy dialog on first run, requests a category list from the server, and sends taps on its
 * images and text views to other activities or a web page. The first-run path is getLoginInfo,
 * then initAssets, then showClauseDialog. From there, refusing leads to showDialog2, whose
 * positive button loops back to initAssets. Only the agree button stores the flag that stops this
 * path on later launches. The static sActivities list and finishAll let a quick second back press
 * here close the other registered screens as well.
 */
package com.beldalia.android.tcm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.beldalia.android.tcm.beens.ZyiStudyFirst;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.setting.SettingActivity;
import com.beldalia.android.tcm.utils.HttpUtils;
import com.beldalia.android.tcm.utils.PreferenceUtils;
import com.beldalia.android.tcm.window.StatusBarCompat;
import com.beldalia.android.tcm.yangsheng.YangshengActivity;
import com.beldalia.android.tcm.zhongyao.ZyaoStudyActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView search;
    private ImageView user;
    private ImageView img_zyi;
    private ImageView img_zyao;
    private ImageView img_bj;
    /**
     * Rebuilt from scratch by each initData response with the id, code, name and url of every
     * array entry; being static, it belongs to the class rather than to one activity instance.
     */
    private static List<ZyiStudyFirst> zyiList;
    /**
     * Activities registered here are finished, and the list emptied, by finishAll when a second
     * back press in this screen exits.
     */
    public static List<Activity> sActivities = new ArrayList<>();

    private String userName;
    private String notFirst;
    PreferenceUtils preferenceUtils;

    /**
     * Read from the "lastIime" key, defaulting to 0 when nothing is stored.
     */
    private long lastLoginTime;
    private long thisTime;

    /**
     * Set by getLoginInfo: true only when the stored login name is non-empty.
     */
    private boolean isLogin = false;
    private TextView tv;
    private TextView tv1;
    private TextView tv_beian;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarCompat.fullScreenCompat(this);

        // Runs before any view is looked up, and on a first run it can already open the clause
        // dialog from here.
        getLoginInfo();   //获取账户信息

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

        tv = findViewById(R.id.tv);
        tv.setOnClickListener(this);
        tv1 = findViewById(R.id.tv1);
        tv1.setOnClickListener(this);

        initData();

        tv_beian = findViewById(R.id.tv_beian);
        tv_beian.setOnClickListener(this);
    }


    /**
     * Loads the tcm_user preferences. A non-empty notFirst value means the clause dialog was
     * agreed to earlier, so initAssets, and with it the dialog, runs only while that value is
     * empty.
     */
    private void getLoginInfo() {
        preferenceUtils = new PreferenceUtils(this, "tcm_user");
        userName = preferenceUtils.getStringParam("login");
        notFirst = preferenceUtils.getStringParam("notFirst");
        lastLoginTime = preferenceUtils.getLongParam("lastIime", 0);
        if (userName.length() > 0) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        if (notFirst.length() <= 0) {
            initAssets();
        }
    }


    /**
     * Posts a get_dir_query form whose data field is the Base64 of a small JSON object, then
     * parses the reply's data value into ZyiStudyFirst entries. If the reply has no data key,
     * zyiList keeps its old contents. An error partway through the array leaves zyiList holding
     * only the entries parsed before it.
     */
    private void initData() {
        String s = "{\"type\":\"list\",\"code\":\"11\"}";
        String data = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);

        Log.i("1--------", ": " + data);

        HttpUtils.postUrlString("https://api.tcm-service.example/tcm/notify.php", new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_dir_query")
                .add("data", data)
                .build(), new HttpUtils.ReadData() {
            @Override
            public void readingData(final String json) {
                try {
                    Log.i("1---------------", "readingData: "+json);
                    JSONObject jo = new JSONObject(json);
                    String s = jo.get("data").toString();

                    // The data value goes through toString and is parsed again, so a reply
                    // carrying either a JSON array or a string holding one gives the same result.
                    JSONArray jsonArray = new JSONArray(s);
                    zyiList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ZyiStudyFirst zyiStudyFirst = new ZyiStudyFirst();
                        JSONObject jsonObject = new JSONObject(jsonArray.opt(i).toString());

                        zyiStudyFirst.setId(jsonObject.opt("id").toString());
                        zyiStudyFirst.setCode(jsonObject.opt("code").toString());
                        zyiStudyFirst.setName(jsonObject.opt("name").toString());
                        zyiStudyFirst.setUrl(jsonObject.opt("url").toString());

                        zyiList.add(zyiStudyFirst);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each clickable view maps to one target; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.iv_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.iv_user:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.img_zyi:
                Intent intent2 = new Intent(this, ZyiStudy.class);
                startActivity(intent2);
                break;
            case R.id.img_zyao:
                Intent intent3 = new Intent(this, ZyaoStudyActivity.class);
                startActivity(intent3);
                break;
            case R.id.img_bj:
                Intent intent = new Intent(this, YangshengActivity.class);
                startActivity(intent);
                break;
            // tv opens YsAct with from 1 and tv1 with from 0; YsAct reads that extra to choose
            // which part of ys.txt to show.
            case R.id.tv:
                toYs(1);
                break;
            case R.id.tv1:
                toYs(0);
                break;
            case R.id.tv_beian:
                OpenUri();
                break;
        }
    }

    private void toYs(int from) {
        Intent intent = new Intent(this, YsAct.class);
        intent.putExtra("from", from);
        startActivity(intent);
    }


    /**
     * Uptime of the last back press that showed the exit toast. Starting at 0, the first press is
     * measured against device uptime, so past 1500 ms of uptime it only toasts.
     */
    private long clickTime = 0;

    /**
     * A press more than 1500 ms after the previous one only records the time and shows a toast. It
     * returns false without calling super, so the screen stays. Example: presses at 10,000 and
     * 11,200 ms are 1,200 apart, so finishAll runs and this activity finishes. A press at 11,600 ms
     * after one at 10,000 ms toasts again.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((SystemClock.uptimeMillis() - clickTime) > 1500) {
                Log.i("-----------", "onKeyDown: 2");
                clickTime = SystemClock.uptimeMillis();
                Toast.makeText(MainActivity.this, "再次点击退出", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                Log.i("-----------", "onKeyDown: 1");
                finishAll();
                finish();
            }
        }
        // Keys other than back, and the second back press after finishing, go on to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 结束所有Activity
     */
    public static void finishAll() {
        // Activities that are already finishing are skipped; clearing the list afterwards drops
        // the references so a later call does not see them again.
        for (Activity activity : sActivities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        sActivities.clear();
    }


    /**
     * Message for the refusal dialog: it says the app cannot provide its service unless the
     * privacy policy is accepted.
     */
    String content = "我们非常注重对您的个人信息的保护，承诺严格按照示例应用隐私政策保护及处理您的信息，如不同意该政策，很遗憾我们将无法提供服务";

    /**
     * Shown after the clause dialog is refused. The positive button reloads the policy text and
     * reopens the clause dialog through initAssets, and the negative button ends the process with
     * System.exit(0).
     */
    private void showDialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示").setMessage(content);
        builder.setPositiveButton("再次查看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initAssets();
            }
        });
        builder.setNegativeButton("退出应用", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
        builder.create().show();
    }


    /**
     * Builds the agreement dialog from view_dialog_clause with message as its body. The agree
     * button starts disabled and is enabled once the ScrollView reaches its bottom. Agreeing
     * stores notFirst so getLoginInfo skips this dialog on later launches, while refusing hands
     * over to showDialog2.
     */
    private void showClauseDialog(String message) {
        final View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_clause, null);
        final Dialog clauseDialog = new AlertDialog.Builder(this)
                .setView(view)
                .show();

        clauseDialog.setCancelable(false); //false按手机返回键不能退出,true则能退出
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics(); // 获取屏幕宽高
        int widthPixels = dm.widthPixels;
        int heightPixel = dm.heightPixels;
        WindowManager.LayoutParams params = clauseDialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // Integer arithmetic: on a 1080 × 2340 screen, 1080 * 4 / 5 = 864 and 2340 * 4 / 5 = 1872
        // pixels.
        params.width = Math.round(widthPixels * 4 / 5); // 宽度设置为屏幕的0.8
        params.height = Math.round(heightPixel * 4 / 5); // 高度设置为屏幕的0.8
        clauseDialog.getWindow().setAttributes(params);

        ScrollView scrollView = view.findViewById(R.id.scroll);
        Button btnAgree = view.findViewById(R.id.btn_agree);
        Button btnRefuse = view.findViewById(R.id.btn_refuse);
        TextView tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText(message);
        // Stays disabled until the scroll listener below sees the end of the text.
        btnAgree.setEnabled(false);

        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clauseDialog.dismiss();
                preferenceUtils.saveParam("notFirst", "notFirst");
            }
        });
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clauseDialog.dismiss();
                showDialog2();
            }
        });


        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {//设置ScrollView滑动监听
                View childAt = scrollView.getChildAt(0);
                if (scrollView.getScrollY() == 0) {
                    Log.i("------", "onTouch: " + childAt.getMeasuredHeight() + "/" + childAt.getScrollY() + "/" + childAt.getHeight());
                }

                if (childAt != null) {//判断scroll 是否到底部
                    // The bottom is reached when the content height equals the scroll offset plus
                    // the viewport height. For example, 3000 px of content in a 1200 px view is at
                    // the bottom at scrollY 1800. Scrolling back up does not disable the button
                    // again.
                    if (childAt.getMeasuredHeight() == scrollView.getScrollY() + scrollView.getHeight()) {
                        Log.i("------", "onTouch: " + childAt.getMeasuredHeight() + "/" + childAt.getScrollY() + "/" + childAt.getHeight());
                        btnAgree.setBackgroundResource(R.drawable.agree);
                        btnAgree.setEnabled(true);
                    }
                }
            }
        });


        clauseDialog.show();
    }


    /**
     * Shows the part of ys.txt after the first 隐私政策 marker, where the +4 skips the four-character
     * marker itself. If the marker is missing, indexOf gives -1 and the text starts at index 3. A
     * failed asset read is only logged, and no dialog appears.
     */
    public void initAssets() {
        try {
            String m = getString(MainActivity.this.getAssets().open("ys.txt"));
            String s = m.substring(m.indexOf("隐私政策") + 4);
            showClauseDialog(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole stream as UTF-8 line by line and appends \n after every line read, so any
     * line endings become \n and a non-empty result ends with \n. An empty stream gives "". A read
     * error is logged and the text read up to that point is returned.
     */
    public static String getString(InputStream is) {
        InputStreamReader isReader = null;
        try {
            isReader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(isReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Hands a fixed web address to whichever app handles ACTION_VIEW for it.
     */
    public void OpenUri() {
        Uri uri = Uri.parse("https://beian.miit.gov.cn/#/home");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

}
