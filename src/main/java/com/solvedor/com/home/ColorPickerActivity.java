/*
 * Lets the user choose a color on a ColorPickerCircle or from a horizontal row of recent colors
 * stored per device serial number, and returns the choice as a ColorHSV activity result. onCreate
 * sets the circle to the color passed in, or to the app's primary color, and fills a ColorsAdapter
 * from the recent-color store. A new color is inserted at the front of the row, and
 * ColorPickerItemAnimator calls onColorSelected once every item animation has ended. A color
 * already in the row waits a fixed delay instead. onColorSelected sets the result, saves the row
 * and finishes, and isColorSelected blocks any second pick in between.
 */
package com.solvedor.com.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.home.handler.RecentColorKeeper;
import com.solvedor.com.home.handler.RecentColorKeeperOrmLite;
import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.view.ColorPickerCircle;

/**
 * Extra params:
 * extra_device_serial_number - serial number of the device whose recent colors are shown
 * extra_color_dto - current color, also used for the result
 */
public class ColorPickerActivity extends BaseAppCompatActivity {

    private static final String RESULT_COLOR_EXTRA = "extra_color_dto";
    private static final String EXTRA_DEVICE_SERIAL = "extra_device_serial_number";

    /**
     * Delay in milliseconds before finishing after an existing color is picked, since the row does
     * not change and no item animation will end the screen.
     */
    private static final int DELAY_SELECT_EXISTED_COLOR = 250;

    private ColorPickerCircle colorPickerCircle;
    private ColorsAdapter adapter;
    private ColorHSV selectedColor;
    /**
     * Becomes true once a pick has been accepted; from then on both selection paths return early.
     */
    private boolean isColorSelected;
    private RecentColorKeeper colorKeeper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);

        colorPickerCircle = findViewById(R.id.color_picker);
        colorPickerCircle.setListener(this::onNewColorSelected);

        String serialNumber = getIntent().getStringExtra(EXTRA_DEVICE_SERIAL);
        colorKeeper = new RecentColorKeeperOrmLite(serialNumber);

        ColorHSV currentColor = getIntent().getParcelableExtra(RESULT_COLOR_EXTRA);

        if (currentColor != null) {
            colorPickerCircle.setColor(currentColor);
        } else {
            // Fallback when no color was passed: the primary color resource is turned into HSV.
            // Only the hue, cut to an int (for example 210.7 becomes 210), and the saturation are
            // kept; the brightness is dropped.
            int color = getResources().getColor(R.color.new_linkup_color_primary);
            float[] colorsHSV = new float[3];
            Color.colorToHSV(color, colorsHSV);
            ColorHSV defaultColor = new ColorHSV((int)colorsHSV[0], colorsHSV[1]);
            colorPickerCircle.setColor(defaultColor);
        }

        // currentColor may be null here, in which case the adapter marks no swatch as selected.
        adapter = new ColorsAdapter(currentColor, colorKeeper.restoreColorsWithCurrent(currentColor));
        adapter.setListener(this::onExistedColorSelected);
        // The store decides how many recent colors the row keeps, which replaces the adapter's
        // default of 5.
        adapter.setColorListSize(colorKeeper.colorListSize());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // This animator is how a newly added color finishes the screen: its callback is
        // onColorSelected.
        recyclerView.setItemAnimator(new ColorPickerItemAnimator(this::onColorSelected));
    }

    /**
     * Saves the adapter's current row, including a color just inserted; it is skipped if onCreate
     * has not yet created the store or the adapter.
     */
    protected void storeColors() {
        if (colorKeeper != null && adapter != null) {
            colorKeeper.saveColors(adapter.getColors());
        }
    }

    private void onNewColorSelected(ColorHSV color) {
        if (isColorSelected || adapter == null) {
            return;
        }
        // A color that is already in the row takes the existing-color path, so the row never holds
        // the same color twice.
        if (adapter.getColors().contains(color)) {
            onExistedColorSelected(color);
            return;
        }
        showProgressDialog();
        selectedColor = color;
        // addColor inserts at index 0 and may remove the last item; the animations those changes
        // start end in ColorPickerItemAnimator, which then calls onColorSelected.
        isColorSelected = adapter.addColor(color);
    }

    private void onExistedColorSelected(ColorHSV color) {
        if (isColorSelected) {
            return;
        }
        showProgressDialog();
        isColorSelected = true;
        selectedColor = color;
        if (colorPickerCircle != null) {
            colorPickerCircle.setColor(color);
        }
        // Handler() posts to the current thread's looper, so onColorSelected runs on the UI thread
        // after the delay.
        new Handler().postDelayed(this::onColorSelected, DELAY_SELECT_EXISTED_COLOR);
    }

    private void onColorSelected() {
        // A null selection returns RESULT_CANCELED and leaves the stored colors unchanged; only a
        // real selection is saved.
        if (selectedColor == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent resultIntent = new Intent();
            resultIntent.putExtra(RESULT_COLOR_EXTRA, selectedColor);
            setResult(RESULT_OK, resultIntent);
            storeColors();
        }
        dismissProgressDialog();
        finish();
    }

    /**
     * Counts the running add, remove, move and change animations. Each animate call adds one, and
     * each matching finish hook takes one away before the same holder reaches onAnimationFinished.
     * The listener fires only when all four counts add up to zero. For example, adding to a full
     * row starts one add, one remove and several moves, and the listener fires after the last of
     * them ends.
     */
    private class ColorPickerItemAnimator extends DefaultItemAnimator {

        private final ItemAnimatorFinishedListener listener;

        private int removingAmount;
        private int addingAmount;
        private int movingAmount;
        private int changingAmount;

        ColorPickerItemAnimator(ItemAnimatorFinishedListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
            super.onAnimationFinished(viewHolder);

            int allAnimatedItems = removingAmount + addingAmount + movingAmount + changingAmount;
            if (allAnimatedItems <= 0 && listener != null) {
                listener.onAnimationsFinished();
            }
        }

        @Override
        public void onRemoveFinished(RecyclerView.ViewHolder item) {
            removingAmount--;
            // The count is held at zero so that a finish without a counted start cannot push the
            // total below zero; for example, removing at -1 and adding at 1 would sum to 0 and
            // fire the listener too early.
            if (removingAmount < 0) {
                removingAmount = 0;
            }
            super.onRemoveFinished(item);
        }

        @Override
        public void onAddFinished(RecyclerView.ViewHolder item) {
            addingAmount--;
            if (addingAmount < 0) {
                addingAmount = 0;
            }
            super.onAddFinished(item);
        }

        @Override
        public void onMoveFinished(RecyclerView.ViewHolder item) {
            movingAmount--;
            if (movingAmount < 0) {
                movingAmount = 0;
            }
            super.onMoveFinished(item);
        }

        @Override
        public void onChangeFinished(RecyclerView.ViewHolder item, boolean oldItem) {
            changingAmount--;
            if (changingAmount < 0) {
                changingAmount = 0;
            }
            super.onChangeFinished(item, oldItem);
        }

        @Override
        public boolean animateRemove(RecyclerView.ViewHolder holder) {
            removingAmount++;
            return super.animateRemove(holder);
        }

        @Override
        public boolean animateAdd(RecyclerView.ViewHolder holder) {
            addingAmount++;
            return super.animateAdd(holder);
        }

        @Override
        public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
            movingAmount++;
            return super.animateMove(holder, fromX, fromY, toX, toY);
        }

        @Override
        public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
            changingAmount++;
            return super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);
        }
    }

}
