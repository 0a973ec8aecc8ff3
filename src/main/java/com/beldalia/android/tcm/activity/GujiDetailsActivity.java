/*
 * Shows the full text of one section of a classical book. onCreate reads the "name", "id" and
 * "name2" extras, starts the detail request, sets the two titles and ties a vertical seekbar to
 * the scroll view. The response's "maintext" HTML has its escaped quotes and div tags cleaned. It
 * is then rendered into the content view, with MImageGetter supplying images and DetailTagHandler
 * handling tags. A touch listener waits for the finger to lift and hides the seekbar once the
 * scroll position stops changing.
 */
package com.beldalia.android.tcm.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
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
import com.beldalia.android.tcm.scrollview.ObservableScrollView;
import com.beldalia.android.tcm.scrollview.ScrollBindHelper;
import com.beldalia.android.tcm.scrollview.VerticalSeekbar;
import com.beldalia.android.tcm.search.SearchActivity;
import com.beldalia.android.tcm.utils.HttpUtils;
import com.beldalia.android.tcm.utils.MImageGetter;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GujiDetailsActivity extends Activity implements View.OnClickListener {
    private String name;
    private String id;
    private TextView content;
    private ImageView img_back;
    private ImageView iv_search;
    private String name2;
    private TextView tv_title;
    private TextView tv_title2;
    /**
     * Holds the cleaned HTML between the network callback and the UI-thread runnable that renders
     * it.
     */
    private String string;
    ProgressBar progressBar;
    private Scroller scroller;
    VerticalSeekbar verticalSeekbar;
    ObservableScrollView scrollView;
    private ImageView img_home;
    private ScrollBindHelper scrollBindHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_details);
        initView();
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        id = intent.getStringExtra("id");
        name2 = intent.getStringExtra("name2");
        // This only starts the request. The progress bar and content view that its UI callback
        // uses are assigned further down in this method.
        initData();

        progressBar = findViewById(R.id.pro);
        tv_title = findViewById(R.id.tv_title);
        // Removes the book-title brackets, so 《X》 is shown as X; the "name" extra must be present.
        name = name.replace("《", "");
        name = name.replace("》", "");
        tv_title.setText(name);

        tv_title2 = findViewById(R.id.tv_title2);
        tv_title2.setText(name2);

        content = findViewById(R.id.content);
        scroller = new Scroller(this);
        scrollView = findViewById(R.id.scroll);
        verticalSeekbar = findViewById(R.id.seekbar);
        scrollBindHelper = new ScrollBindHelper(verticalSeekbar, scrollView);
        // The constructor and bind both receive the same seekbar and scroll view pair.
        scrollBindHelper.bind(verticalSeekbar, scrollView);
        // Hide the seekbar once scrolling has settled after the finger is lifted
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private int lastY=0;
            private int touchEventId=-9983761;
            // Created during onCreate with no Looper argument, so its messages are handled on the
            // main thread, where reading the scroll view is allowed.
            Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    View scrollView = (View) msg.obj;
                    if(msg.what == touchEventId){
                        Log.i("-----", "handleMessage: "+msg.what+"---"+touchEventId);
                        Log.i("-----", "handleMessage: "+lastY+"---"+scrollView.getScrollY());
                        // The first check runs 2000 ms after the finger lifts, and later ones
                        // every 1 ms until two reads agree. Example: lastY is 0 and scrollY is
                        // 340, so 340 is saved and checked again; on the next read of 340 the
                        // seekbar is hidden. lastY carries over between gestures.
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
                    // Each lift queues its own check, so several polling chains can run at once.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 2000);
                }
                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
            private void handleStop(Object scrollViewMiddle) {
                Log.i("-----", "handleMessage: 隐藏" );
                verticalSeekbar.setVisibility(View.GONE);
            }
        });

    }

    private void initData() {
        // The id is sent as a quoted JSON string, e.g. {"id":"42"}, and Base64 encoded into the
        // "data" form field.
        String s = "{\"id\":\"" + id + "\"}";
        String s1 = Base64.encodeToString(s.getBytes(), Base64.DEFAULT);
        HttpUtils.postUrlString("https://api.herbal-data.example/tcm/notify.php", new FormBody.Builder()
                .add("api", "tcm")
                .add("func", "get_classical_detail")
                .add("data", s1)
                .build(), new HttpUtils.ReadData() {
            @Override
            public void readingData(String result) {
                Log.i("xq--------------", "readingData: " + result);
                // Turns backslash-backslash-quote sequences in the raw response into plain quotes
                // before JSON parsing.
                result = result.replace("\\\\\"", "\"");
                try {
                    JSONObject object = new JSONObject(result);
                    String data = object.get("data").toString();
                    JSONObject jsonObject = new JSONObject(data);
                    // get throws if "data" or "maintext" is missing, which sends control to the
                    // failure branch.
                    string = jsonObject.get("maintext").toString();
                    // Strips the left-aligned div opener in this exact escaped form and every
                    // closing div tag before rendering.
                    string = string.replace("<div align=\\\\\"left\\\\\">", "");
                    string = string.replace("</div>", "");
                    Log.i("xq--------------", "readingData: " + string);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            // MImageGetter receives the content view it loads images for;
                            // DetailTagHandler handles tags that Html.fromHtml does not handle
                            // itself.
                            content.setText(Html.fromHtml(string, new MImageGetter(content, GujiDetailsActivity.this), new DetailTagHandler(GujiDetailsActivity.this)));
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(GujiDetailsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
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
