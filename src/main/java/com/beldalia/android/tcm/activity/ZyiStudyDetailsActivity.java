/*
 * Shows the full HTML text of one study item. onCreate reads the "name", "id" and "name2" extras,
 * starts the request, fills both titles and ties a vertical seekbar to the scroll view. The
 * response's "maintext" is rendered through Html.fromHtml, with MImageGetter for images and a
 * DetailTagHandler for tags, and links in it can be tapped. After the finger lifts, a touch
 * listener polls the scroll position and hides the seekbar once it stops changing.
 */
package com.beldalia.android.tcm.activity;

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

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.scrollview.ObservableScrollView;
import com.beldalia.android.tcm.scrollview.ScrollBindHelper;
import com.beldalia.android.tcm.scrollview.VerticalSeekbar;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;
import com.beldalia.android.tcm.utils.MImageGetter;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ZyiStudyDetailsActivity extends BaseActivity implements View.OnClickListener {

    private String name;
    private String id;
    private TextView content;
    private ImageView img_back;
    private ImageView iv_search;
    private String name2;
    private TextView tv_title;
    private TextView tv_title2;
    private String string;
    ProgressBar pro;
    private Scroller scroller;
    VerticalSeekbar verticalSeekbar;

    ObservableScrollView scrollView;

    private ScrollBindHelper scrollBindHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details);

        initView();

        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        name2 = intent.getStringExtra("name2");
        // This only starts the request. pro and content, which its UI callback uses, are assigned
        // further down in this same method.
        initData();

        pro = findViewById(R.id.pro);
        tv_title = findViewById(R.id.tv_title);
        // Unlike the classics detail screen, the title is shown as passed, with any brackets kept.
        tv_title.setText(name);
        tv_title2 = findViewById(R.id.tv_title2);
        tv_title2.setText(name2);

        content = findViewById(R.id.content);
        content.setClickable(true);
        // LinkMovementMethod lets link spans in the rendered HTML react to taps; without it, links
        // show but do nothing.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        scroller = new Scroller(this);
        scrollView = findViewById(R.id.scroll);
        verticalSeekbar = findViewById(R.id.seekbar);
        scrollBindHelper = new ScrollBindHelper(verticalSeekbar, scrollView);
        scrollBindHelper.bind(verticalSeekbar, scrollView);
        // Hide the seekbar once scrolling has settled after the finger is lifted
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Message code for this listener's handler; only messages with this what value are
            // handled.
            private int touchEventId=-9983761;
            private int lastY=0;
            Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scrollView = (View) msg.obj;
                    if(msg.what == touchEventId){
                        Log.i("-----", "handleMessage: "+msg.what+"---"+touchEventId);
                        Log.i("-----", "handleMessage: "+lastY+"---"+scrollView.getScrollY());
                        // The first check runs 2000 ms after the lift, then every 1 ms until two
                        // reads match. Example: lastY is 0 and scrollY is 500, so 500 is stored
                        // and checked again; on the next read of 500 the seekbar is hidden. lastY
                        // is kept between gestures.
                        if (lastY==scrollView.getScrollY()) {
                            handleStop(scrollView);
                        }else{
                            handler.sendMessageDelayed(handler.obtainMessage(touchEventId,scrollView),1);
                            lastY=scrollView.getScrollY();
                        }
                    }
                }
            };
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Each lift queues its own delayed check.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 2000);
                }
                // Returning false lets the scroll view still receive and handle the touch.
                return false;
            }
            private void handleStop(Object scrollViewMiddle) {
                Log.i("-----", "handleMessage: 隐藏" );
                verticalSeekbar.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        // The id is inserted unquoted, so id "42" gives {"id":42}, which is Base64 encoded into
        // the "data" form field.
        String s = "{\"id\":" + id + "}";
        String s1 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        HttpUtils.postUrlString("https://api.herbal-data.example/tcm/notify.php", new FormBody.Builder()
                        .add("api", "tcm")
                        .add("func", "get_detail")
                        .add("data", s1)
                        .build()
                , new HttpUtils.ReadData() {
                    @Override
                    public void readingData(String result) {
                        // Collapses backslash-backslash-quote sequences into plain quotes before
                        // the body is parsed.
                        result = result.replace("\\\\\"", "\"");
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // data and maintext are both read with get, so if either is missing,
                            // get throws and control goes to the failure branch.
                            Object data = jsonObject.get("data");
                            JSONObject jsonObject1 = new JSONObject(data.toString());
                            Object maintext = jsonObject1.get("maintext");
                            string = maintext.toString();

                            Log.i("xq--------------", "readingData: " + string);
                            // Created here so that the same handler is used for rendering and also
                            // receives the image click listener below.
                            DetailTagHandler detailTagHandler = new DetailTagHandler(ZyiStudyDetailsActivity.this);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pro.setVisibility(View.GONE);
                                    content.setText(Html.fromHtml(string, new MImageGetter(content,ZyiStudyDetailsActivity.this), detailTagHandler));
                                }
                            });

                            // The registered listener only logs the zoom call.
                            detailTagHandler.imgClick(new DetailTagHandler.ImgClick() {
                                @Override
                                public void zoom() {
                                    Log.i("---------", "zoom: ");
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The spinner is hidden either way; on failure the content
                                    // view is left unchanged.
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
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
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
