/*
 * Loads the image URL passed as the "img" intent extra into the layout's ImageView with Glide.
 * Unlike the other screens, it extends AppCompatActivity directly.
 */
package com.beldalia.android.tcmapplication.zhongyao;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beldalia.android.tcmapplication.R;

public class ImageActivity extends AppCompatActivity {

    ImageView img;
    String urlStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.img_layout);
        urlStr = getIntent().getStringExtra("img");
        img = findViewById(R.id.img);
        Glide.with(this).load(urlStr).into(img);
    }
}
