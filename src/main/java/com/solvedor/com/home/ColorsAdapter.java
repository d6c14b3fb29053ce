/*
 * Shows a horizontal row of color swatches backed by a list it holds by reference and changes in
 * place. Each bind tints the swatch with the color's RGB value and its border with the same hue
 * and saturation at a fixed brightness. A check icon is shown on the swatch whose RGB matches the
 * current color. addColor keeps the newest color first and trims the row to colorListSize. Two
 * data-binding adapters wire it up: "deviceSetting" builds the adapter from a DeviceColorSetting
 * and its recent-color store, and "currentColor" pushes a new current color into an adapter that
 * is already attached.
 */
package com.solvedor.com.home;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.home.device.setting.DeviceColorSetting;
import com.solvedor.com.home.device.setting.DeviceSetting;
import com.solvedor.com.home.handler.RecentColorKeeper;
import com.solvedor.com.home.handler.RecentColorKeeperOrmLite;
import com.solvedor.com.home.models.ColorHSV;

import java.util.List;

/**
 * Adapter for {@link ColorPickerActivity} to display selected and recalled colors
 *
 */
public class ColorsAdapter extends RecyclerView.Adapter<ColorHolder> {

    /**
     * HSV brightness used for every border; for example, pure red (hue 0, saturation 1) gets the
     * border RGB (204, 0, 0), since 0.8 × 255 = 204.
     */
    private static final float BORDER_COLOR_HSV_VALUE = 0.8f;

    public interface ColorItemClickListener {
        void onColorItemClick(ColorHSV color);
    }

    private final List<ColorHSV> colors;
    private ColorHSV currentColor;
    private ColorItemClickListener listener;
    /**
     * Default maximum row length, used until setColorListSize replaces it.
     */
    private int colorListSize = 5;

    public ColorsAdapter(ColorHSV currentColor, List<ColorHSV> colorList) {
        // The given list is stored as is, not copied, so addColor and setColors change the
        // caller's list, and that list must be mutable.
        this.colors = colorList;
        this.currentColor = currentColor;
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color_picker, parent, false);
        ColorHolder holder = new ColorHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, int position) {
        ColorHSV colorHSV = colors.get(position);

        Integer color = colorHSV.colorRGB;
        Integer colorBorder = Color.HSVToColor(new float[]{colorHSV.hue, colorHSV.saturation, BORDER_COLOR_HSV_VALUE});

        Drawable wrapped = DrawableCompat.wrap(holder.colorView.getBackground());
        DrawableCompat.setTint(wrapped, color);

        wrapped = DrawableCompat.wrap(holder.borderColorView.getBackground());
        DrawableCompat.setTint(wrapped, colorBorder);

        // Selection is decided by comparing RGB values, not by ColorHSV equality.
        if (currentColor != null && currentColor.colorRGB == colorHSV.colorRGB) {
            double lum = ColorUtils.calculateLuminance(color);
            Integer filter = Color.BLACK;
            // A dark swatch gets a white check and a light one a black check: black has luminance
            // 0 and gets white, while yellow has luminance about 0.93 and gets black.
            if (lum < 0.5) {
                filter = Color.WHITE;
            }
            holder.selectedImageView.setColorFilter(filter);
            holder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the click happens, not when the item is bound, because
                // inserting at index 0 shifts the items. NO_POSITION means the item is being
                // removed or is waiting for layout, and the click is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                listener.onColorItemClick(colors.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setColors(List<ColorHSV> colorList) {
        colors.clear();
        // A null or empty argument leaves the row empty, because the list is cleared first.
        if (colorList != null && !colorList.isEmpty()) {
            colors.addAll(colorList);
        }
        notifyDataSetChanged();
    }

    public boolean addColor(ColorHSV newColor) {
        // A duplicate, judged by ColorHSV equality, changes nothing and returns false.
        if (colors.contains(newColor)) {
            return false;
        }

        colors.add(0, newColor);
        notifyItemInserted(0);

        // With a cap of 5 and five colors, the insert makes six, and index 5, the oldest color, is
        // removed. The two notifications let the item animator see one add and one remove.
        if (colors.size() > colorListSize) {
            colors.remove(colorListSize);
            notifyItemRemoved(colorListSize);
        }

        return true;
    }

    public void setCurrentColor(ColorHSV currentColor) {
        this.currentColor = currentColor;
        // The current color is inserted unless it is already present, and then every item is
        // rebound so the check icon moves to the new match.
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
        // Settings that are not color settings are ignored. Each call builds a new adapter from
        // the colors stored for the device's serial number, and the row is hidden when there are
        // none.
        if (deviceSetting instanceof DeviceColorSetting) {
            final DeviceColorSetting setting = (DeviceColorSetting) deviceSetting;

            final ColorHSV current = setting.getValue().get();
            RecentColorKeeper colorKeeper = new RecentColorKeeperOrmLite(setting.getSmartDeviceSerialNumber());
            ColorsAdapter adapter = new ColorsAdapter(current, colorKeeper.restoreColorsWithCurrent(current));
            // Clicks on a swatch go straight to the setting's onChildClick.
            adapter.setListener(setting::onChildClick);
            adapter.setColorListSize(colorKeeper.colorListSize());

            Context context = recyclerView.getContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);

            if (adapter.getItemCount() == 0) {
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @BindingAdapter("currentColor")
    public static void setColorsToAdapter(RecyclerView recyclerView, ColorHSV currentColor) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // Acts only when a ColorsAdapter is already attached and the color is not null; the layout
        // is still requested in every case.
        if (adapter != null && currentColor != null && adapter instanceof ColorsAdapter) {
            ColorsAdapter colorsAdapter = ((ColorsAdapter) adapter);
            colorsAdapter.setCurrentColor(currentColor);
        }
        recyclerView.requestLayout();
    }
}
