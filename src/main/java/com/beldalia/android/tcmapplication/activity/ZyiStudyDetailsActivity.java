/*
 * Shows one article. onCreate reads name, id and name2 from the Intent, shows the two names as
 * titles and calls initData. initData posts the id as Base64-encoded JSON with func get_detail and
 * takes the maintext HTML out of the nested data object. On the UI thread it then hides the
 * progress bar and renders that HTML into content, using an image getter and a tag handler. A
 * ScrollBindHelper ties the vertical seekbar to the scroll view, and a touch listener hides the
 * seekbar once scrolling has settled after the finger lifts.
 */
package com.beldalia.android.tcmapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.floatview.BaseActivity;
import com.beldalia.android.tcmapplication.scrollview.ObservableScrollView;
import com.beldalia.android.tcmapplication.scrollview.ScrollBindHelper;
import com.beldalia.android.tcmapplication.scrollview.VerticalSeekbar;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;
import com.beldalia.android.tcmapplication.utils.MImageGetter;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类为中医基础理论的网络数据展示
 */
public class ZyiStudyDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView iv_search;
    private TextView tv_title;
    private TextView tv_title2;
    private TextView content;
    private Scroller scroller;
    /**
     * Put into the request JSON without quotes, so it must already be a valid JSON value: id "57"
     * gives {"id":57}, and a missing extra gives {"id":null}.
     */
    private String id;
    private String name;
    private String name2;
    /**
     * HTML of the article's maintext field; the response callback writes it and the Runnable that
     * renders it reads it.
     */
    private String string;
    ProgressBar pro;

    ObservableScrollView scrollView;
    private ScrollBindHelper scrollBindHelper;
    VerticalSeekbar verticalSeekbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details);

        initView();
        //获取名称对应id
        Intent intent = getIntent();

        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");

        name2 = intent.getStringExtra("name2");
        //调用数据
        initData();

        pro = findViewById(R.id.pro);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(name);

        tv_title2 = findViewById(R.id.tv_title2);
        tv_title2.setText(name2);

        content = findViewById(R.id.content);
        content.setClickable(true);
        // LinkMovementMethod lets clickable spans in the rendered HTML receive taps; without it
        // they would show but not react.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        scroller = new Scroller(this);



        //findViewById
        scrollView = findViewById(R.id.scroll);
        verticalSeekbar = findViewById(R.id.seekbar);

        //bind
        scrollBindHelper = new ScrollBindHelper(verticalSeekbar, scrollView);
        scrollBindHelper.bind(verticalSeekbar, scrollView);


        //隐藏seekbar
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Scroll Y seen at the previous check; it is kept across gestures, so a new check
            // sequence compares against where the last one ended.
            private int lastY = 0;
            // Message what code that marks this listener's scroll checks; handleMessage ignores
            // any other what.
            private int touchEventId = -9983761;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only lifting the finger starts the checks, and the first comparison waits 2000
                // ms so that a fling has time to run.
                if (event.getAction()==MotionEvent.ACTION_UP) {
                    //当手指松开时检测滚动了多长距离，并将距离传给Handler
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId,v),2000);//当手指松开的时候，发送 MSG_TOUCH_ID消息
                }
                // Returning false leaves the event unconsumed, so the scroll view still scrolls.
                return false;
            }

            // Created in onCreate on the UI thread, so its messages run there. Each message
            // compares the view's scrollY with lastY: if they are equal, scrolling has stopped and
            // the seekbar is hidden; otherwise it records the position and checks again 1 ms
            // later. Example: lastY 0 and scrollY 800 after the 2000 ms wait, then 800 again, so
            // the second check hides the bar.
            Handler handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scroller = (View) msg.obj;
                    if (msg.what == touchEventId) {
                        Log.i("-----", "handleMessage: " + msg.what + "---" + touchEventId);
                        //如果手已经松开了
                        Log.i("-----", "handleMessage: " + lastY + "---" + scroller.getScrollY());
                        if (lastY == scroller.getScrollY()) {
                            handleStop(scroller);
                        } else {
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
                            lastY = scroller.getScrollY();//记录当前的位置
                        }
                    }
                }
            };

            private void handleStop(Object view) {
                Log.i("-----", "handleMessage: 隐藏");
                // Only hides the bar; nothing in this listener shows it again.
                verticalSeekbar.setVisibility(View.GONE);
            }
        });
    }

    //调取数据
    private void initData() {
        String url = "http://api.pharmnet.com.cn/tcm/notify.php";
        String json = "{\"id\":" + id + "}";
        // Base64.DEFAULT wraps long output and ends with a newline, and that text is sent as the
        // data form field.
        String data = Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
        FormBody requestBody = new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_detail")
                .add("data", data)
                .build();
        HttpUtils.postUrlString(url, requestBody, new HttpUtils.ReadData() {
            @Override
            public void readingData(String responseData) {
                // Turns each sequence of two backslashes followed by a quote into a bare quote
                // before the text is parsed.
                String responseDatas = responseData.replace("\\\\\"", "\"");
                try {
                    JSONObject mainText = new JSONObject(responseDatas);
                    // data is turned back into text and parsed again, which works for a nested
                    // object or for a string holding JSON. A missing data or maintext key throws
                    // JSONException.
                    String data1 = mainText.get("data").toString();
                    //使用Html类的fromHtml方法解析服务器返回的html格式数据，并显示
                    JSONObject mainText2 = new JSONObject(data1);
                    string = mainText2.get("maintext").toString();
                    Log.i("xq--------------", "readingData: " + string);

                    //添加点击事件，如果是图片
                    final DetailTagHandler tagHandler = new DetailTagHandler(ZyiStudyDetailsActivity.this);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            content.setText(Html.fromHtml(string, new MImageGetter(content, ZyiStudyDetailsActivity.this), tagHandler));
                        }
                    });

                    //点击图片键进行同步缩放
                    tagHandler.imgClick(new DetailTagHandler.ImgClick() {
                        @Override
                        public void zoom() {
                            Log.i("---------", "zoom: ");
                        }
                    });

                } catch (JSONException e) {
                    // On a JSON failure the bar is still hidden, content stays empty and a
                    // load-failed toast is shown.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pro.setVisibility(View.GONE);
                            Toast.makeText(ZyiStudyDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Search opens SearchActivity on top of this screen; back finishes this screen.
        switch (view.getId()) {
            case R.id.img_search:
                Intent intent = new Intent(ZyiStudyDetailsActivity.this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }
}
