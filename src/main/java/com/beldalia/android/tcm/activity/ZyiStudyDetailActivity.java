/*
 * Shows one list entry's web page inside the screen: the title bar takes the "name" extra and the
 * WebView loads the "url" extra. The back icon closes the screen and the search icon opens
 * SearchActivity. As a BaseActivity, the screen is registered for finishAll and gets the floating
 * home button on resume.
 */
package com.beldalia.android.tcm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.floatview.BaseActivity;
import com.beldalia.android.tcm.search.SearchActivity;

/**
 * 类型为 4 的条目：在本界面中打开它的网页（extras "name"、"url"）
 */
public class ZyiStudyDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView iv_search;
    private TextView tv_title;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zyi_study_detail);
        Intent intent = getIntent();
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.img_search);
        iv_search.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(intent.getStringExtra("name"));
        webView = findViewById(R.id.web);
        // 链接在本界面中打开，不跳到浏览器
        webView.setWebViewClient(new WebViewClient());
        // The page loads after the client is set, so links followed from it also stay in this
        // WebView.
        webView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // Both icons share this listener and are told apart by view id; clicks from any other view
        // do nothing.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
        }
    }
}
