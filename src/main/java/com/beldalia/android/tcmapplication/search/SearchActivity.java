/*
 * Shows a search bar above a two-column grid of four fixed category labels, and starts
 * SearchListActivity with the typed text and a category number. A tap in the grid hides the
 * ll_search block and stores the number the adapter reports. The back button first brings that
 * block back, and only a second press closes the screen. The clear button is shown only while the
 * text field holds text.
 */
package com.beldalia.android.tcmapplication.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beldalia.android.tcmapplication.R;

public class SearchActivity extends Activity implements View.OnClickListener {
    private ImageView img_back;
    private ImageView iv_search;
    private ImageView iv_clean;
    private EditText et_search;
    /**
     * Read again from et_search on each search tap, so it always matches the field at that moment.
     */
    private String searchContent;
    private LinearLayout linearLayout;

    private SearchTextAdapter searchTextAdapter;
    private RecyclerView recyclerView;
    private String[] strings = {"中医学习", "中医古籍", "药材大典", "中药图谱"};

    /**
     * Sent as the "count" extra. It stays 0 until the adapter reports a tap, and afterwards keeps
     * the last value reported.
     */
    private int searchCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_input_activity);
        initView();
    }

    private void initView() {
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        iv_search = findViewById(R.id.iv_search);
        iv_search.setOnClickListener(this);
        iv_clean = findViewById(R.id.iv_clean);
        iv_clean.setOnClickListener(this);
        // Hidden at start because the field begins empty; afterTextChanged toggles it from then
        // on.
        iv_clean.setVisibility(View.GONE);

        linearLayout = findViewById(R.id.ll_search);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 监听文本框内容变化，如果有内容则清除按钮才显示
                if (et_search.getText().length() > 0) {
                    iv_clean.setVisibility(View.VISIBLE);
                } else {
                    iv_clean.setVisibility(View.GONE);
                }
            }
        });

        // 设置布局管理器
        recyclerView = findViewById(R.id.recycler_view_search);
        // 两列的网格布局
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        searchTextAdapter = new SearchTextAdapter(strings);
        recyclerView.setAdapter(searchTextAdapter);
        //接口参数回调
        searchTextAdapter.doSearch(new SearchTextAdapter.Search() {
            @Override
            public void search(int num) {
                // onClick reads this visibility to decide whether back reopens the block or
                // finishes the screen.
                linearLayout.setVisibility(View.GONE);
                searchCount = num;
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_search:
                searchContent = et_search.getText().toString();
                // An empty field shows a toast and starts nothing, so SearchListActivity only
                // receives non-empty content from here.
                if (searchContent.isEmpty()) {
                    Toast.makeText(this, "请先输入要搜索的内容", Toast.LENGTH_SHORT).show();
                } else {
                    intent = new Intent(this, SearchListActivity.class);
                    intent.putExtra("content", searchContent);
                    // With no grid tap this is 0, which SearchListActivity treats as the get_list
                    // category keyed by name.
                    intent.putExtra("count", searchCount);
                    startActivity(intent);
                }
                break;
            case R.id.img_back:
                // Back after a grid tap only reopens ll_search. searchCount keeps the tapped
                // value, so a later search still uses that category.
                if (linearLayout.getVisibility() == View.GONE) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_clean:
                // setText fires afterTextChanged, which already hides iv_clean for empty text; the
                // next line gives the same result directly.
                et_search.setText("");
                iv_clean.setVisibility(View.GONE);
                break;
        }
    }
}
