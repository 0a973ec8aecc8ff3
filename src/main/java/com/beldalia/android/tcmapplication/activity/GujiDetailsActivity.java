/*
 * Shows the full text of one classical entry as HTML and adds a vertical seekbar bound to the
 * scroll view. onCreate reads the "name", "id" and "name2" extras and starts the request. initData
 * sends the id as Base64-encoded JSON, reads "maintext" from the reply's "data" object and strips
 * div tags from it. It then renders the result into content, with MImageGetter for images and
 * DetailTagHandler for tags. A touch listener on the scroll view hides the seekbar once scrolling
 * has come to rest after the finger is lifted.
 */
package com.beldalia.android.tcmapplication.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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

import com.beldalia.android.tcmapplication.R;
import com.beldalia.android.tcmapplication.scrollview.ObservableScrollView;
import com.beldalia.android.tcmapplication.scrollview.ScrollBindHelper;
import com.beldalia.android.tcmapplication.scrollview.VerticalSeekbar;
import com.beldalia.android.tcmapplication.search.SearchActivity;
import com.beldalia.android.tcmapplication.utils.HttpUtils;
import com.beldalia.android.tcmapplication.utils.MImageGetter;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GujiDetailsActivity extends Activity implements View.OnClickListener {
  private ImageView img_home;
  private ImageView img_back;
  private ImageView iv_search;
  ScrollBindHelper scrollBindHelper;
  ObservableScrollView scrollView;
  VerticalSeekbar verticalSeekbar;
  private TextView content;
  private TextView tv_title;
  private TextView tv_title2;
  private String name;
  private String id;
  private String name2;
  private String string;
  private Scroller scroller;
  ProgressBar progressBar;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_details);
    initView();

    Intent intent = getIntent();
    name = intent.getStringExtra("name");
    id = intent.getStringExtra("id");
    name2 = intent.getStringExtra("name2");
    initData();
    progressBar = findViewById(R.id.pro);
    tv_title = findViewById(R.id.tv_title);
    // The book-title brackets are stripped for the header, so "《X》" is shown as "X".
    name = name.replace("《", "").replace("》", "");
    tv_title.setText(name);
    tv_title2 = findViewById(R.id.tv_title2);
    tv_title2.setText(name2);
    content = findViewById(R.id.content);
    scroller = new Scroller(GujiDetailsActivity.this);

    scrollView = findViewById(R.id.scroll);
    verticalSeekbar = findViewById(R.id.seekbar);
    // ScrollBindHelper receives the seekbar and the scroll view both in its constructor and in
    // bind.
    scrollBindHelper = new ScrollBindHelper(verticalSeekbar, scrollView);
    scrollBindHelper.bind(verticalSeekbar, scrollView);
    // after the finger is lifted, poll the scroll position and hide the seekbar once scrolling has stopped
    scrollView.setOnTouchListener(new View.OnTouchListener() {
      // lastY is the scroll offset seen at the previous check; a check that finds the same offset
      // means scrolling has stopped.
      private int lastY = 0;
      private int touchEventId = -9983761;
      // The no-argument Handler binds to the looper of the thread that creates it, which here is
      // onCreate's UI thread, so handleMessage can touch the views.
      Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          View scroller = (View) msg.obj;
          if (msg.what == touchEventId) {
            Log.i("-----", "handleMessage: " + msg.what + "---" + touchEventId);
            Log.i("-----", "handleMessage: " + lastY + "---" + scroller.getScrollY());
            // For example, with lastY 0 and a scrollY of 500, the view is still moving, so the
            // handler re-checks and stores 500; if the next check also reads 500, handleStop runs.
            if (lastY == scroller.getScrollY()) {
              handleStop(scroller);
            } else {
              // While the view keeps moving it is polled every 1 ms, and each pass records the
              // latest offset for the next comparison.
              handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1);
              lastY = scroller.getScrollY();
            }
          }

        }
      };

      @Override
      public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
          // The first check waits 2000 ms after the finger is lifted, which gives a fling time to
          // run.
          handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 2000);
        }
        // Returning false leaves the event unconsumed, so the scroll view still scrolls normally.
        return false;
      }

      // The argument is ignored; the method only hides the seekbar.
      private void handleStop(Object object) {
        Log.i("-----", "handleMessage: 隐藏");
        verticalSeekbar.setVisibility(View.GONE);
      }
    });
  }

  private void initData() {
    String url = "http://api.herbal-service.example/tcm/notify.php";
    // The id is written as a quoted JSON string, so id 12 becomes {"id":"12"}; Base64.DEFAULT
    // wraps long output and ends it with a newline.
    String idz = "{\"id\":\"" + id + "\""+"}";
    String s = Base64.encodeToString(idz.getBytes(), Base64.DEFAULT);
    FormBody form = new FormBody.Builder()
            .add("api", "tcm")
            .add("func", "get_classical_detail")
            .add("data", s)
            .build();
    HttpUtils.postUrlString(url, form, new HttpUtils.ReadData() {
      @Override
      public void readingData(String data) {
        Log.i("xq--------------", "readingData: " + data);
        // Every backslash-backslash-quote sequence in the raw reply is collapsed to a plain quote
        // before the text is parsed as JSON.
        String s1 = data.replace("\\\\\"", "\"");
        try {
          JSONObject jsonObject = new JSONObject(s1);
          String s2 = jsonObject.get("data").toString();
          JSONObject object = new JSONObject(s2);
          string = object.get("maintext").toString();
          string=string.replace("<div align=\\\\\"left\\\\\">","");
          // Every closing div tag is removed, whether or not its opening tag was stripped on the
          // line above.
          string=string.replace("</div>","");
          Log.i("xq--------------", "readingData: " + string);
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressBar.setVisibility(View.GONE);
              // string is a field written by the callback and read inside this runnable, so it
              // holds the text that was last parsed.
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


  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.img_back:
        finish();
        break;
      case R.id.img_search:
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
        break;
    }
  }

  private void initView() {

    img_back = findViewById(R.id.img_back);
    img_back.setOnClickListener(this);
    iv_search = findViewById(R.id.img_search);
    iv_search.setOnClickListener(this);

  }

}
