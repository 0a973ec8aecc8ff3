/*
 * Full-screen image viewer: it reads an image address from the "img" extra and has Glide load it
 * into the single ImageView.
 */
package com.beldalia.android.tcm.zhongyao;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.beldalia.android.tcm.R;

public class ImageActivity extends AppCompatActivity {
    ImageView img;
    String urlStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_layout);
        Intent intent = getIntent();
        urlStr = intent.getStringExtra("img");
        img = findViewById(R.id.img);
        // Glide ties the load to this activity's lifecycle.
        Glide.with(this)
                .load(urlStr)
                .into(img);

    }
}
