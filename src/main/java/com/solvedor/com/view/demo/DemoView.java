/*
 * Runs a step-by-step guided overlay in a borderless, undimmed Dialog whose content is a
 * click-catching FrameLayout around an inflated DemoRelativeRootLayout. Each numbered iteration
 * hides every overlay child, shows the child tagged with that number, then measures the on-screen
 * views registered for it with addDemoElement, cuts matching holes in the translucent layer and
 * sizes a layout child over each target. startDemo begins at iteration 0; each tap on the overlay
 * advances one step, and pauseDemo delays just the next step. After the last iteration the state
 * is cleared and the dialog dismissed through deinit.
 */
package com.solvedor.com.view.demo;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.solvedor.com.SftyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overlay demo view
 */
public abstract class DemoView implements View.OnClickListener {

    /**
     * Dialog hosting the overlay; null after deinit.
     */
    protected Dialog overlayInfo;

    protected Activity activity;

    protected DemoRelativeRootLayout demoView;
    /**
     * Cutouts for the current iteration; handed to demoView by reference, so clearing it here also
     * empties what the layout draws.
     */
    protected List<DemoRelativeRootLayout.DemoArea> areas;
    /**
     * Iteration index to the elements highlighted in that iteration.
     */
    protected Map<Integer, List<DemoElement>> demoElements;

    /**
     * -1 means not started; showNextDemoIteration increments before use, so the first step is 0.
     */
    protected int currentDemoIteration = -1;
    /**
     * Milliseconds to wait before processing the next iteration; 0 means immediate.
     */
    protected int pauseDelay = 0;

    /**
     * Taps advance the demo only once startDemo has set this.
     */
    protected boolean isTapSwitchEnabled;
    /**
     * When true, a second startDemo call does nothing once a run has begun.
     */
    protected boolean disableRestartIfAlreadyShown = true;

    public DemoView(Activity activity) {
        this.activity = activity;
        this.areas = new ArrayList<>();
        this.demoElements = new HashMap<>();
        // demoLayoutId is called here, before any subclass constructor body runs, so its result
        // cannot depend on subclass fields.
        initializeView();
    }

    /**
     * Afterwards overlayInfo is null, so show, hide and deinit must not be called again.
     */
    public void deinit() {
        activity = null;
        overlayInfo.dismiss();
        overlayInfo = null;
    }

    public void hide() {
        // Hides the window but keeps the dialog, unlike dismiss in deinit.
        overlayInfo.hide();
    }

    protected void initializeView() {
        // The layout's root must be a DemoRelativeRootLayout; inflating with a null root drops its
        // XML layout params, which the next line replaces with the device size.
        demoView = (DemoRelativeRootLayout) activity.getLayoutInflater().inflate(demoLayoutId(), null);
        demoView.setLayoutParams(new ViewGroup.LayoutParams(SftyApplication.getDeviceWidth(), SftyApplication.getDeviceHeight()));

        FrameLayout parent = new FrameLayout(activity);
        // Every tap on the overlay reaches onClick and can advance the demo.
        parent.setOnClickListener(this);
        parent.addView(demoView);

        overlayInfo = new Dialog(activity);

        // Window features must be requested before setContentView.
        overlayInfo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        overlayInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Transparent window and no dimming leave the root layout's translucent paint as the only
        // cover.
        overlayInfo.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = overlayInfo.getWindow().getAttributes();
        wmlp.width = SftyApplication.getDeviceWidth();
        // Full device width, anchored at the top-left corner.
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;

        overlayInfo.setCancelable(true);
        overlayInfo.setContentView(parent);
        overlayInfo.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    public void addDemoElement(DemoElement element, int index) {
        // Adds to the iteration's list, creating it on first use; two calls with index 1 leave two
        // elements under key 1.
        List<DemoElement> demoElements = this.demoElements.get(index);
        if (demoElements == null) {
            demoElements = new ArrayList<>();
        }
        demoElements.add(element);

        this.demoElements.put(index, demoElements);
    }

    public void show() {
        // Nothing stays visible until an iteration sets visibility again.
        hideAllDemoElements();
        overlayInfo.show();
    }

    public void startDemo() {
        // onDemoIsFinished leaves the counter at iterationsCount, not -1, so with the default
        // setting a finished demo is not restarted either.
        if (disableRestartIfAlreadyShown && currentDemoIteration != -1) {
            return;
        }
        // Reset to -1 so the next step lands on iteration 0.
        currentDemoIteration = -1;
        pauseDelay = 0;
        isTapSwitchEnabled = true;
        showNextDemoIteration();
    }

    /**
     * Applies only to the next shown iteration; the delayed runnable resets it to 0.
     */
    public void pauseDemo(int delay) {
        pauseDelay = delay;
    }

    protected void showNextDemoIteration() {
        currentDemoIteration++;
        // With iterationsCount 3, steps show 0, 1 and 2; the fourth step makes it 3 and ends the
        // demo.
        if (currentDemoIteration == iterationsCount()) {
            onDemoIsFinished();
        } else {
            showCurrentDemoIteration();
        }
    }

    protected void showPrevDemoIteration() {
        // Moves back one step without the end check used when advancing.
        currentDemoIteration--;
        showCurrentDemoIteration();
    }

    protected void showCurrentDemoIteration() {
        // Fires at once, even when processing is delayed.
        onAboutToShowIteration(currentDemoIteration);
        if (pauseDelay == 0) {
            processDemoIteration();
            onShowIteration(currentDemoIteration);
        } else {
            // Posted on the overlay view; the runnable reads currentDemoIteration when it runs, so
            // a tap during the wait changes which iteration is processed.
            demoView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    processDemoIteration();
                    // Clearing here makes a pause last a single iteration.
                    pauseDelay = 0;
                    onShowIteration(currentDemoIteration);
                }
            }, pauseDelay);
        }
    }

    protected void onDemoIsFinished() {
        hideAllDemoElements();
        // Clearing before invalidate removes every cutout from the next draw; deinit then
        // dismisses the dialog.
        demoElements.clear();
        areas.clear();
        demoView.invalidate();
        deinit();
    }

    protected void configureElementsVisibility() {
        hideAllDemoElements();
        int iteration = currentDemoIteration;
        // Tags are the iteration number as text, e.g. a child tagged "2" is shown at iteration 2;
        // only the first match is made visible.
        View iterationElement = demoView.findViewWithTag(String.valueOf(iteration));
        if (iterationElement != null) {
            iterationElement.setVisibility(View.VISIBLE);
        }
    }

    private void hideAllDemoElements() {
        // Only direct children are hidden; GONE also removes them from layout.
        int childCount = demoView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = demoView.getChildAt(i);
            child.setVisibility(View.GONE);
        }
    }

    /**
     * For each element, takes the union of its views' screen bounds, places the layout child with
     * its demoLayoutId over that box, and adds a cutout of the element's shape. Example: views at
     * (10,100) 50x20 and (80,110) 30x40 with a 24px status bar give left 10, top 76, right 110,
     * bottom 126, width 100, height 50.
     */
    protected void findView(List<DemoElement> elements) {
        if (elements == null) {
            return;
        }
        for (DemoElement element : elements) {
            int[] viewPosition = new int[2];

            // Start outside any real coordinate so the first view's bounds replace them.
            int left = Integer.MAX_VALUE;
            int top = Integer.MAX_VALUE;
            int right = Integer.MIN_VALUE;
            int bottom = Integer.MIN_VALUE;

            for (View demoView : element.demoViews) {
                demoView.getLocationOnScreen(viewPosition);

                int x = viewPosition[0];
                // Screen y minus the status bar height.
                int y = viewPosition[1] - SftyApplication.getStatusBarHeight();

                int r = x + demoView.getWidth();
                int b = y + demoView.getHeight();

                left = Math.min(x, left);
                top = Math.min(y, top);

                right = Math.max(r, right);
                bottom = Math.max(b, bottom);
            }

            int width = right - left;
            int height = bottom - top;

            if (this.demoView != null) {
                View viewTarget = this.demoView.findViewById(element.demoLayoutId);

                // The child's parent is the RelativeLayout root, so its params are RelativeLayout
                // params; changes take effect through requestLayout below.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewTarget.getLayoutParams();
                lp.width = width;
                lp.height = height;
                lp.leftMargin = left;
                lp.topMargin = top;
            }

            DemoRelativeRootLayout.DemoArea area = null;
            switch (element.type) {
                case ROUNDED_RECT:
                    // Corner radii of 3 px on the exact union box.
                    area = new DemoRelativeRootLayout.RoundedRectDemoArea(left, top, right, bottom, 3, 3);
                    break;
                case OVAL:
                    area = new DemoRelativeRootLayout.OvalDemoArea(left, top, right, bottom);
                    break;
                case CIRCLE:
                    int w = width / 2;
                    int h = height / 2;
                    // The larger half-size, so the circle spans the box's longer side; the 100x50
                    // box above gives radius 50 centered at (60,101).
                    int radius = Math.max(w, h);
                    area = new DemoRelativeRootLayout.CircleDemoArea(left + w, top + h, radius);
                    break;
            }

            areas.add(area);
        }
        // Passes the shared list and redraws; requestLayout applies the new margins and sizes.
        demoView.setDemoAreas(areas);
        demoView.requestLayout();
    }

    public abstract int demoLayoutId();

    public abstract int iterationsCount();

    public void onAboutToShowIteration(int iteration) {
    }

    public void onShowIteration(int iteration) {
    }

    @Override
    public void onClick(View v) {
        // Ignored until startDemo has run.
        if (isTapSwitchEnabled) {
            showNextDemoIteration();
        }
    }

    private void processDemoIteration() {
        // Drops the previous iteration's cutouts before the current ones are measured.
        areas.clear();
        configureElementsVisibility();
        findView(demoElements.get(currentDemoIteration));
    }

    /**
     * One highlight: the views to surround, the cutout shape, and the id of the overlay child
     * sized over them.
     */
    public static class DemoElement {

        private DemoSelectionType type;
        private List<View> demoViews;
        private int demoLayoutId;

        public DemoSelectionType getType() {
            return type;
        }

        public void setType(DemoSelectionType type) {
            this.type = type;
        }

        public List<View> getDemoViews() {
            return demoViews;
        }

        public void setDemoViews(List<View> demoViews) {
            this.demoViews = demoViews;
        }

        public int getDemoLayoutId() {
            return demoLayoutId;
        }

        public void setDemoLayoutId(int demoLayoutId) {
            this.demoLayoutId = demoLayoutId;
        }

        public void addView(View view) {
            // Views are kept unique; adding the same view twice keeps one entry.
            if (demoViews == null) {
                demoViews = new ArrayList<>();
            }
            if (!demoViews.contains(view)) {
                demoViews.add(view);
            }
        }
    }

    /**
     * Cutout shape chosen in findView for each element.
     */
    public enum DemoSelectionType {
        ROUNDED_RECT, OVAL, CIRCLE
    }


    /**
     * Callback pair: per-iteration progress with a status, and end of the demo.
     */
    public interface DemoViewInterface {

        void onDemoAction(DemoView view, int iteration, DemoIterationStatus status);

        void onDemoFinished(DemoView view);
    }

    public enum DemoIterationStatus {
        ON_ABOUT_TO_SHOW, IS_SHOWN
    }
}
