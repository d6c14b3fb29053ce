/*
 * Shows a horizontal row of color swatches, each tinted with its RGB color and ringed by a border
 * built from its hue and saturation, with a check mark on the swatch that matches the current
 * color. The "deviceSetting" binding builds the adapter from colors a RecentColorKeeper restores
 * for the device serial number, and sends swatch clicks to the setting. The "currentColor" binding
 * then moves the selection and pushes new colors to the front of the list, trimming it to the
 * keeper's limit. The list given to the constructor is the adapter's backing list and is changed
 * in place.
 */
package com.solvedor.com.home.adapters;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.home.adapters.holders.ColorHolder;
import com.solvedor.com.home.device.setting.DeviceColorSetting;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.RecentColorKeeper;
import com.solvedor.com.home.handler.RecentColorKeeperOrmLite;
import com.solvedor.com.home.models.ColorHSV;

import java.util.List;

public class ColorsAdapter extends RecyclerView.Adapter<ColorHolder> {

    private final List<ColorHSV> colors;
    private ColorHSV currentColor;

    /**
     * The border keeps the swatch's hue and saturation but fixes value at 0.8, so a white swatch
     * (saturation 0) gets a grey 204,204,204 border.
     */
    private static final float BORDER_COLOR_HSV_VALUE = 0.8f;

    public interface ColorItemClickListener {
        void onColorItemClick(ColorHSV color);
    }

    /**
     * Limit that addColor trims to; it stays 5 unless setColorListSize changes it.
     */
    private int colorListSize = 5;

    private ColorItemClickListener listener;

    public ColorsAdapter(ColorHSV currentColor, List<ColorHSV> colors) {
        this.colors = colors;
        this.currentColor = currentColor;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_picker, parent, false);
        return new ColorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ColorHolder holder, final int position) {
        final ColorHSV color = colors.get(position);
        final Integer colorToSet = color.colorRGB;
        final float[] hsv = {color.hue, color.saturation, BORDER_COLOR_HSV_VALUE};
        final Integer borderColor = Color.HSVToColor(hsv);
        DrawableCompat.setTint(DrawableCompat.wrap(holder.colorView.getBackground()), colorToSet);
        DrawableCompat.setTint(DrawableCompat.wrap(holder.borderColorView.getBackground()), borderColor);
        // Selection is matched on colorRGB alone, and no mark shows while currentColor is null.
        if (currentColor != null && currentColor.colorRGB == color.colorRGB) {
            // Picks a contrasting check mark: luminance below 0.5 gets a white mark, otherwise
            // black.
            if (ColorUtils.calculateLuminance(colorToSet) < 0.5) {
                holder.selectedImageView.setColorFilter(Color.WHITE);
            } else {
                holder.selectedImageView.setColorFilter(Color.BLACK);
            }
            holder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // Reads the position at click time because inserts at index 0 shift items after
            // binding; NO_POSITION is skipped for items being removed.
            final int adapterPosition = holder.getAdapterPosition();
            if (listener != null && adapterPosition != RecyclerView.NO_POSITION) {
                listener.onColorItemClick(colors.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setColors(List<ColorHSV> colors) {
        // Refills the same list object, so the list from getColors sees the change; a null or
        // empty argument leaves the adapter empty.
        this.colors.clear();
        if (colors != null && !colors.isEmpty()) {
            this.colors.addAll(colors);
        }
        notifyDataSetChanged();
    }

    public boolean addColor(ColorHSV item) {
        // Duplicates are found with equals and return false. Otherwise the color goes to index 0
        // and, with a limit of 5 and six entries, the oldest at index 5 is dropped. Only one entry
        // is removed per call, so a list already longer than a lowered limit stays long.
        if (!colors.contains(item)) {
            colors.add(0, item);
            notifyItemInserted(0);
            // keep only the most recent colorListSize entries
            if (colors.size() > colorListSize) {
                colors.remove(colorListSize);
                notifyItemRemoved(colorListSize);
            }
            return true;
        }
        return false;
    }

    public void setCurrentColor(ColorHSV currentColor) {
        this.currentColor = currentColor;
        // A full refresh is needed because the check mark moves even when addColor rejects the
        // color as a duplicate.
        addColor(currentColor);
        notifyDataSetChanged();
    }

    public List<ColorHSV> getColors() {
        return colors;
    }

    public void setListener(ColorItemClickListener listener) {
        this.listener = listener;
    }

    public void setColorListSize(int colorListSize) {
        this.colorListSize = colorListSize;
    }

    @BindingAdapter("deviceSetting")
    public static void setSettingsToAdapter(RecyclerView recyclerView, DeviceSetting deviceSetting) {
        if (deviceSetting instanceof DeviceColorSetting) {
            DeviceColorSetting deviceColorSetting = (DeviceColorSetting) deviceSetting;
            ColorHSV currentColor = deviceColorSetting.getValue().get();
            RecentColorKeeper keeper = new RecentColorKeeperOrmLite(deviceColorSetting.getSmartDeviceSerialNumber());
            List<ColorHSV> colors = keeper.restoreColorsWithCurrent(currentColor);
            final ColorsAdapter colorsAdapter = new ColorsAdapter(currentColor, colors);
            colorsAdapter.setListener(deviceColorSetting::onChildClick);
            // The limit is set after construction, so the restored list itself is not trimmed
            // here.
            colorsAdapter.setColorListSize(keeper.colorListSize());
            Context context = recyclerView.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(colorsAdapter);
            recyclerView.setHasFixedSize(true);
            // An empty list hides the whole row rather than showing blank space.
            if (colorsAdapter.getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @BindingAdapter("currentColor")
    public static void setColorsToAdapter(RecyclerView rv, ColorHSV color) {
        RecyclerView.Adapter adapter = rv.getAdapter();
        // Null colors and foreign adapters are ignored, but a layout pass is requested either way.
        if (color != null && adapter != null && adapter instanceof ColorsAdapter) {
            final ColorsAdapter colorsAdapter = (ColorsAdapter) adapter;
            colorsAdapter.setCurrentColor(color);
        }
        rv.requestLayout();
    }
}
