/*
 * Three-iteration demo on the first phone demo layout that may be started again even after it has
 * run.
 */
package com.solvedor.com.view.demo;

import android.app.Activity;

import com.solvedor.com.R;

public class SuccessDemoView extends DemoView {

    public SuccessDemoView(Activity activity) {
        super(activity);
        disableRestartIfAlreadyShown = false;
    }

    @Override
    public int demoLayoutId() {
        return R.layout.fragment_phone_demo_first;
    }

    @Override
    public int iterationsCount() {
        return 3;
    }


}
