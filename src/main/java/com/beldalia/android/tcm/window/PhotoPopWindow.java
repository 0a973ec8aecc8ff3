/*
 * Shows a full-width bottom popup, inflated from photo_dialog_bottom, with zxing, save and cancel
 * actions, and reports each tap to the caller as a fixed string tag. The constructor calls
 * PopupWindowBackground.backgroundAlpha with 0.5 and installs a PopupDismissListener, which calls
 * it again with 1.0 when the popup closes. A PhotoCheck must be registered through checkPhoto
 * before any tap arrives, because onClick calls it directly.
 */
package com.beldalia.android.tcm.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalia.android.tcm.PhotoActivity;
import com.beldalia.android.tcm.R;

public class PhotoPopWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private PhotoActivity context;

    //控件
    private TextView save;
    private TextView cancel;

    PhotoCheck  photoCheck;

    /**
     * Chosen by the caller: when false, the row holding tv_zxing is set to GONE, so only save and
     * cancel appear.
     */
    boolean isShow=false;

    LinearLayout ll_zx;
    private TextView tv_zxing;


    public PhotoPopWindow(PhotoActivity context,boolean isShow) {

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must be assigned before initView runs at the end of the constructor, because initView
        // reads it to set the zxing row's visibility.
        this.isShow=isShow;
        contentView = inflater.inflate(R.layout.photo_dialog_bottom, null);

        setContentView(contentView);

        // Width matches the parent and height wraps the inflated layout, so the popup spans the
        // screen width and is only as tall as its rows.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //软键盘不会挡着popupwindow
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 设置弹出窗口可点击
        this.setFocusable(true);

        // The 0.5 call here pairs with the 1.0 call that PopupDismissListener makes on dismiss,
        // and removing either one leaves the two calls unbalanced.
        PopupWindowBackground popupWindowBackground = new PopupWindowBackground(context);
        popupWindowBackground.backgroundAlpha(0.5f);

        this.setOnDismissListener(new PopupDismissListener(context));

        initView();

    }


    private void initView() {
        ll_zx = contentView. findViewById(R.id.ll_zx);
        if (isShow){
            ll_zx.setVisibility(View.VISIBLE);
        }else {
            ll_zx.setVisibility(View.GONE);
        }
        tv_zxing = contentView.findViewById(R.id.tv_zxing);
        save = contentView.findViewById(R.id.tv_save);
        cancel = contentView.findViewById(R.id.tv_cancel);
        tv_zxing.setOnClickListener(this);
        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        // Maps each view id to a tag: tv_zxing gives "zxing", tv_save gives "save" and tv_cancel
        // gives "cancel", and any other id is ignored. The popup is not dismissed here, so the
        // callback has to do that if it is wanted.
        switch (view.getId()){
            case R.id.tv_zxing:
                photoCheck.check("zxing");
                break;
            case R.id.tv_save:
                photoCheck.check("save");
                break;
            case R.id.tv_cancel:
                photoCheck.check("cancel");
                break;
        }

    }

    public interface PhotoCheck{

        void check(String type);

    }

    /**
     * Stores the single listener, and a later call replaces the earlier one.
     */
    public void checkPhoto(PhotoCheck photoCheck){
        this.photoCheck=photoCheck;
    }


}
