/*
 * Shows a full-width, wrap-content bottom popup inflated from photo_dialog_bottom with a save and
 * a cancel button. It reports which button was tapped as the string "save" or "cancel" through the
 * PhotoCheck callback. The constructor sets up the window and calls backgroundAlpha(0.5f) on a
 * PopupWindowBackground for the owning activity. It also installs a PopupDismissListener that sets
 * the alpha back to 1 on dismiss. checkPhoto must be called before either button is tapped,
 * because onClick hands the string straight to the stored photoCheck.
 */
package com.beldalia.android.tcmapplication.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.beldalia.android.tcmapplication.PhotoActivity;
import com.beldalia.android.tcmapplication.R;

public class PhotoPopWindow extends PopupWindow implements View.OnClickListener {

    private View contentView;
    private PhotoActivity context;
    private TextView save;
    private TextView cancel;
    PhotoCheck photoCheck;
    /**
     * Receives "save" or "cancel" from onClick; no other action string is passed.
     */
    public interface  PhotoCheck{
        public void check(String check);
    }
    public PhotoPopWindow(PhotoActivity context) {
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.photo_dialog_bottom, null);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置软键盘模式
        this.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setFocusable(true);
        // 背景变为半透明
        PopupWindowBackground pb = new PopupWindowBackground(context);
        // The alpha is applied while the window is being built, not when it is shown.
        pb.backgroundAlpha(0.5f);
        // 设置关闭监听
        PopupDismissListener pd = new PopupDismissListener(context);
        this.setOnDismissListener(pd);
        initView();
    }

    private void initView() {
        save = contentView.findViewById(R.id.tv_save);
        cancel = contentView.findViewById(R.id.tv_cancel);

        save.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:

                photoCheck.check("save");
                break;
            case R.id.tv_cancel:
                photoCheck.check("cancel");
                break;
        }
    }
    public void checkPhoto(PhotoCheck photoCheck){
        this.photoCheck = photoCheck;
    }
}
