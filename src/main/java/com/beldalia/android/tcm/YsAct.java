/*
 * Shows one part of the bundled ys.txt, chosen by the from extra. A value of 1 gives the privacy
 * policy title and the text after the first 隐私政策 marker; any other value gives the user agreement
 * title.
 */
package com.beldalia.android.tcm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class YsAct extends AppCompatActivity {
    private ImageView img_back;
    TextView tv_title;
    TextView tv_content;
    int from;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ys);

        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);

        // A missing extra reads as 0.
        from = this.getIntent().getIntExtra("from", 0);
        if (from == 1) {
            tv_title.setText("隐私政策");
        } else {
            tv_title.setText("用户协议");
        }
        initAssets();
    }

    /**
     * For from 0, split keeps everything before the first marker, or the whole text if there is
     * none. Any other value takes the text after the marker, skipping its four characters. A
     * failed read is only logged and leaves the content view unchanged.
     */
    public void initAssets() {
        try {
            String m = getString(YsAct.this.getAssets().open("ys.txt"));
            String s = "";
            if (from == 0) {
                s = m.split("隐私政策")[from];
            } else {
                s = m.substring(m.indexOf("隐私政策") + 4);
            }
            tv_content.setText(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same UTF-8 line reader as MainActivity.getString: every line read gets a trailing \n.
     */
    public static String getString(InputStream is) {
        InputStreamReader isReader = null;
        try {
            isReader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(isReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
