package com.solvedor.com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import antistatic.spinnerwheel.AbstractWheel;

/**
 * Dialog around a wheel. A subclass builds the content in initView(), which sets abstractWheel;
 * it runs on the first show(). Each show() starts at the last confirmed position, currentItemNum.
 */
public abstract class BaseWheelDialog {

    protected Context context;
    protected Dialog dialog;
    protected AbstractWheel abstractWheel;
    protected int currentItemNum;

    public BaseWheelDialog(Context context) {
        this.context = context;
    }

    public abstract View initView();

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(initView());
        }
        abstractWheel.setCurrentItem(currentItemNum);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
