/*
 * Settings screen with a back icon and a register entry. The title is fixed to the settings text,
 * the back icon finishes the screen, and the register text opens RegisterActivity. It extends
 * AppCompatActivity directly rather than BaseActivity, so it is not registered for finishAll and
 * gets no floating home button.
 */
package com.beldalia.android.tcm.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.beldalia.android.tcm.R;
import com.beldalia.android.tcm.activity.RegisterActivity;

/**
 * 设置（首页的用户图标）：注册
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView img_back;
    private TextView tv_title;
    private TextView tv_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("设置");
        tv_register = findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both clickable views share this listener and are told apart by id.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
        }
    }
}
