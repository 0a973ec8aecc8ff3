/*
 * Shows the registration screen with its title set and wires two taps. The back icon closes the
 * screen, and a tap on the root layout hides the soft keyboard.
 */
package com.beldalia.android.tcm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalia.android.tcm.R;

public class RegisterActivity extends Activity implements View.OnClickListener {

    private ImageView img_back;
    private LinearLayout linear_layout;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resgister_activty);
        initView();
    }

    private void initView() {
        linear_layout = findViewById(R.id.linear_layout);
        linear_layout.setOnClickListener(this);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("注册");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_back:
                finish();
                break;
            // A tap that reaches the layout itself closes the keyboard bound to this window's
            // token. Without this, the keyboard stays open until it is dismissed by hand.
            case R.id.linear_layout:
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
        }
    }
}
