/*
 * Lets the user choose a color, either on the color circle or from a horizontal list of recent
 * colors stored by RecentColorKeeper under the device serial number from the intent. A new color
 * is added to the list, and selection completes only when ColorPickerItemAnimator reports that the
 * list animations are done. An existing color completes after a short delay instead.
 * isColorSelected makes only the first successful pick count. onColorSelected then returns the
 * color as a result extra, saves the list and finishes.
 */
package com.solvedor.com.home.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solvedor.com.R;
import com.solvedor.com.activity.BaseAppCompatActivity;
import com.solvedor.com.home.adapters.ColorsAdapter;
import com.solvedor.com.home.handler.RecentColorKeeper;
import com.solvedor.com.home.handler.RecentColorKeeperOrmLite;
import com.solvedor.com.home.models.ColorHSV;
import com.solvedor.com.view.ColorPickerCircle;

public class ColorPickerActivity extends BaseAppCompatActivity {
    /**
     * Delay in milliseconds, as used by Handler.postDelayed.
     */
    private static final int DELAY_SELECT_EXISTED_COLOR = 250;

    private ColorPickerCircle colorPickerCircle;
    private ColorsAdapter adapter;
    private ColorHSV selectedColor;
    private RecentColorKeeper colorKeeper;
    /**
     * Set when a pick is under way and never cleared, so later picks are ignored until the
     * activity finishes.
     */
    private boolean isColorSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_picker);

        colorPickerCircle = findViewById(R.id.color_picker);
        colorPickerCircle.setListener(this::onNewColorSelected);

        final String serialNumber = getIntent().getStringExtra("extra_device_serial_number");
        colorKeeper = new RecentColorKeeperOrmLite(serialNumber);

        final ColorHSV color = getIntent().getParcelableExtra("extra_color_dto");
        if (color != null) colorPickerCircle.setColor(color);
        else {
            // With no color in the intent, the circle starts from the app's primary color in HSV.
            // Only the hue, truncated to an int (211.6 becomes 211), and the saturation are kept.
            final int primaryColor = getResources().getColor(R.color.new_linkup_color_primary);
            final float[] hsv = new float[3];
            Color.colorToHSV(primaryColor, hsv);
            final ColorHSV colorHSV = new ColorHSV((int) hsv[0], hsv[1]);
            colorPickerCircle.setColor(colorHSV);
        }

        // The list is seeded with the incoming color, which is null when none was passed, not the
        // fallback shown on the circle.
        adapter = new ColorsAdapter(color, colorKeeper.restoreColorsWithCurrent(color));
        adapter.setListener(this::onExistedColorSelected);
        adapter.setColorListSize(colorKeeper.colorListSize());

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Every counted animation finishing calls onColorSelected, which is how a newly added
        // color ends the selection.
        recyclerView.setItemAnimator(new ColorPickerItemAnimator(this::onColorSelected));
    }

    protected void storeColors() {
        // Saves the adapter's current list, including a color added in this session.
        if (colorKeeper != null && adapter != null) colorKeeper.saveColors(adapter.getColors());
    }

    private void onNewColorSelected(ColorHSV newColor) {
        if (!isColorSelected && adapter != null) {
            // Uses ColorHSV equality, so a color already in the list counts as an existing pick
            // and is not added twice.
            if (adapter.getColors().contains(newColor))
                onExistedColorSelected(newColor);
            else {
                showProgressDialog();
                selectedColor = newColor;
                // If addColor returns false, the flag stays clear and another pick is still
                // accepted.
                isColorSelected = adapter.addColor(newColor);
            }
        }
    }

    private void onExistedColorSelected(ColorHSV color) {
        if (!isColorSelected) {
            showProgressDialog();
            isColorSelected = true;
            selectedColor = color;
            if (colorPickerCircle != null) colorPickerCircle.setColor(color);
            // The delay lets the circle show the chosen color before the screen closes.
            new Handler().postDelayed(this::onColorSelected, DELAY_SELECT_EXISTED_COLOR);
        }
    }

    private void onColorSelected() {
        // With no selection the result is RESULT_CANCELED and nothing is stored.
        if (selectedColor == null) setResult(RESULT_CANCELED);
        else {
            final Intent result = new Intent();
            result.putExtra("extra_color_dto", selectedColor);
            setResult(RESULT_OK, result);
            storeColors();
        }
        dismissProgressDialog();
        finish();
    }

    /**
     * Counts pending animations by kind. Each animate* call adds one and each on*Finished call
     * removes one, clamped at zero. Once a holder's animation ends and the total is 0, the
     * finished listener is called.
     */
    private class ColorPickerItemAnimator extends DefaultItemAnimator {
        private final RecyclerView.ItemAnimator.ItemAnimatorFinishedListener listener;
        private int removingAmount, addingAmount, movingAmount, changingAmount;

        ColorPickerItemAnimator(RecyclerView.ItemAnimator.ItemAnimatorFinishedListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
            super.onAnimationFinished(viewHolder);
            // RecyclerView calls on*Finished before this method, so the finished holder is already
            // removed from the count. Adding one color that shifts three others counts add 1 and
            // move 3, so the listener fires after the fourth finish.
            final int count = addingAmount + movingAmount + removingAmount + changingAmount;
            if (count <= 0) if (listener != null) listener.onAnimationsFinished();
        }

        @Override
        public void onRemoveFinished(RecyclerView.ViewHolder item) {
            removingAmount--;
            // The clamp stops a finish without a matching start from leaving -1. Otherwise the
            // next start would bring the sum to 0 and fire while that animation still runs.
            if (removingAmount < 0) removingAmount = 0;
            super.onRemoveFinished(item);
        }

        @Override
        public void onAddFinished(RecyclerView.ViewHolder item) {
            addingAmount--;
            if (addingAmount < 0) addingAmount = 0;
            super.onAddFinished(item);
        }

        @Override
        public void onMoveFinished(RecyclerView.ViewHolder item) {
            movingAmount--;
            if (movingAmount < 0) movingAmount = 0;
            super.onMoveFinished(item);
        }

        @Override
        public void onChangeFinished(RecyclerView.ViewHolder item, boolean oldItem) {
            changingAmount--;
            if (changingAmount < 0) changingAmount = 0;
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
