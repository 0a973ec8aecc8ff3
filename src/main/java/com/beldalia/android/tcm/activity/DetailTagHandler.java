/*
 * Adds a click action to every image in a detail page's HTML once Html.fromHtml reaches the
 * closing html tag, because by then all image spans of the text exist. Each image range gets a
 * ClickableSpan that calls the ImgClick given through imgClick(). That callback is read at click
 * time, so it can be set before or after parsing.
 */
package com.beldalia.android.tcm.activity;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import org.xml.sax.XMLReader;

/**
 * 详情页 HTML 的标签处理：解析结束（&lt;/html&gt;）时给文中的每张图片加上点击，点击调用 ImgClick.zoom()
 */
public class DetailTagHandler implements Html.TagHandler {
    private Context context;
    private ImgClick imgClick;

    public DetailTagHandler(Context context) {
        this.context = context;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Only the closing html tag is acted on, so the HTML must be wrapped in html tags or no
        // image becomes clickable.
        if (!opening && tag.equalsIgnoreCase("html")) {
            for (ImageSpan span : output.getSpans(0, output.length(), ImageSpan.class)) {
                // The clickable span covers exactly the image span's range. It receives clicks
                // only when the TextView has a movement method such as LinkMovementMethod.
                output.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (imgClick != null) {
                            imgClick.zoom();
                        }
                    }
                }, output.getSpanStart(span), output.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public void imgClick(ImgClick imgClick) {
        this.imgClick = imgClick;
    }

    public interface ImgClick {
        void zoom();
    }
}
