/*
 * Shows the registration screen with its title set, and handles two taps: one on the layout hides
 * the soft keyboard, and one on the back arrow closes the screen.
 */
package com.beldalia.android.tcmapplication.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalia.android.tcmapplication.R;

public class RegisterActivity extends Activity implements View.OnClickListener {

  private TextView tv_title;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.resgister_activty);
    initView();
  }

  private ImageView img_back;
  private LinearLayout linear_layout;

  private void initView() {
    linear_layout = findViewById(R.id.linear_layout);
    // The layout takes clicks, so a tap on it reaches onClick.
    linear_layout.setOnClickListener(this);
    img_back = findViewById(R.id.img_back);
    img_back.setOnClickListener(this);
    tv_title = findViewById(R.id.tv_title);
    tv_title.setText("注册");
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.linear_layout:
        // tapping the background hides the soft keyboard
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the window token of the tapped view, with no extra flags.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        break;
      case R.id.img_back:
        // Closing the activity returns the user to the previous screen.
        finish();
        break;
    }
  }
}
