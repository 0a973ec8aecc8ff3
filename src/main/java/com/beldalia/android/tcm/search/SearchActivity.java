/*
 * Screen where the user types a search term and starts SearchListActivity with it. initView wires
 * the back, search and clear icons to onClick, toggles the clear icon with the text, and lists
 * four fixed labels in a two-column staggered grid through SearchTextAdapter. When that adapter
 * reports through its Search callback, the activity hides the ll_search layout and keeps the
 * reported count, which the search button later sends along with the text. The back icon first
 * brings that layout back and closes the screen only when it is already shown.
 */
package com.beldalia.android.tcm.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.beldalia.android.tcm.R;

public class SearchActivity extends Activity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView iv_search;
    private ImageView iv_clean;
    private LinearLayout linearLayout;
    private EditText et_search;
    private RecyclerView recyclerView;
    private SearchTextAdapter searchTextAdapter;
    private String searchContent;
    /**
     * Four fixed labels handed to SearchTextAdapter as the grid items.
     */
    private String[] strings = {"中医学习", "中医古籍", "药材大典", "中药图谱"};
    /**
     * Stays 0 until the adapter callback sets it, so a search started before that sends 0.
     */
    private int searchCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        // Hidden at start because the field begins empty; afterTextChanged and the clear action
        // keep it in step with the text.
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
                // The clear icon shows only while there is text.
                if (et_search.getText().length() > 0) {
                    iv_clean.setVisibility(View.VISIBLE);
                } else {
                    iv_clean.setVisibility(View.GONE);
                }

            }
        });
        recyclerView = findViewById(R.id.recycler_view_search);

        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(manager);
        searchTextAdapter = new SearchTextAdapter(strings);
        recyclerView.setAdapter(searchTextAdapter);

        // Hides the search layout and records the count the adapter passes; onClick reads both
        // later.
        searchTextAdapter.doSearch(new SearchTextAdapter.Search() {
            @Override
            public void search(int count) {
                linearLayout.setVisibility(View.GONE);
                searchCount = count;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Back undoes the hidden state first: if the callback hid ll_search it is shown
                // again and the activity stays; a press while it is visible finishes.
                if (linearLayout.getVisibility() == View.GONE) {
                    linearLayout.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case R.id.iv_clean:
                // Setting empty text also fires afterTextChanged, which hides the icon; the
                // explicit call here gives the same result.
                et_search.setText("");
                iv_clean.setVisibility(View.GONE);
                break;
            case R.id.iv_search:
                searchContent = et_search.getText().toString();
                // Only a truly empty string is refused; text made only of spaces still starts a
                // search.
                if (searchContent.isEmpty()) {
                    // Empty input shows a short toast asking for a search term and opens nothing.
                    Toast.makeText(this, "请先输入要搜索的内容", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(this, SearchListActivity.class);
                    // The text and count go under the keys content and count; count is 0 unless
                    // the adapter callback has set it.
                    intent.putExtra("content", searchContent);
                    intent.putExtra("count", searchCount);
                    startActivity(intent);
                }
                break;
        }
    }
}
