/*
 * Base RecyclerView adapter for a settings list built from parallel key and title arrays, where
 * the length of the key array fixes the item count. Each row's holder keeps its key and reports
 * row clicks, with position and key, to the public listener. A lock flag for each position,
 * guarded by the adapter's own monitor, can be set by key or by position. CompoundButtonHolder
 * puts an inflated toggle widget into the row's widget frame and keeps clicks on the row and
 * clicks on the widget in step.
 */
package com.solvedor.com.view.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solvedor.com.R;

/**
 * Use this class for creation settings item like {@link CompoundButton} or {@link android.widget.CheckBox}.
 */
public abstract class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingHolder> {

    protected final String[] mKeysArray;
    /**
     * Both arrays are indexed by position, so titles must have at least as many entries as keys;
     * onBindViewHolder reads both at the same index.
     */
    protected final String[] mTitlesArray;
    protected final int mItemCount;
    /**
     * One flag per key, all false after construction. It is read and written only inside blocks or
     * methods synchronized on this adapter.
     */
    private final boolean[] mItemLockedArray;
    protected final int mLayoutRes;

    public OnItemClickListener mListener;

    public SettingsAdapter(String[] keysArray, String[] titlesArray) {
        this(keysArray, titlesArray, R.layout.item_settings_general_view);
    }

    public SettingsAdapter(String[] keysArray, String[] titlesArray, @LayoutRes int layoutRes) {
        // The count comes from the keys alone; a null keys array throws here.
        mItemCount = keysArray.length;
        mKeysArray = keysArray;
        mTitlesArray = titlesArray;
        mLayoutRes = layoutRes;
        mItemLockedArray = new boolean[mItemCount];
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(mLayoutRes, parent, false);
        return new SettingHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingHolder holder, int position) {
        holder.key = mKeysArray[position];
        holder.title.setText(mTitlesArray[position]);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Locks the first entry whose key equals the given one. An unknown key changes nothing, and a
     * null key throws because equals is called on it.
     */
    public void disableItem(String key) {
        synchronized (this) {
            for (int i = 0; i < mItemCount; ++i) {
                if (key.equals(mKeysArray[i])) {
                    mItemLockedArray[i] = true;
                    break;
                }
            }
        }
    }

    /**
     * Clears the flag of the first matching key, the reverse of disableItem.
     */
    public void enableItem(String key) {
        synchronized (this) {
            for (int i = 0; i < mItemCount; ++i) {
                if (key.equals(mKeysArray[i])) {
                    mItemLockedArray[i] = false;
                    break;
                }
            }
        }
    }

    /**
     * The position must lie in 0..itemCount-1, or the array access throws.
     */
    public synchronized void setItemLock(int position, boolean lock) {
        mItemLockedArray[position] = lock;
    }

    /**
     * Returns false when no key matches, so an unknown key reads as unlocked.
     */
    public boolean isItemLocked(String key) {
        synchronized (this) {
            for (int i = 0; i < mItemCount; ++i) {
                if (key.equals(mKeysArray[i])) {
                    return mItemLockedArray[i];
                }
            }
            return false;
        }
    }

    public synchronized boolean isItemLocked(int position) {
        return mItemLockedArray[position];
    }

    public interface OnItemClickListener {
        void onItemClick(int position, String key);
    }

    public class SettingHolder extends RecyclerView.ViewHolder {

        public String key;
        public TextView icon;
        public View iconFrame;
        public TextView title;
        public TextView subtitle;
        public ViewGroup widgetFrame;

        /**
         * The position is read at click time, so it follows the row's current place in the
         * adapter.
         */
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onItemClick(getAdapterPosition(), key);
            }
        }

        public SettingHolder(View itemView) {
            super(itemView);
            // The method reference dispatches virtually, so an override of onClick in a subclass
            // such as CompoundButtonHolder handles row clicks.
            itemView.setOnClickListener(this::onClick);
            icon = itemView.findViewById(R.id.item_settings_icon);
            iconFrame = itemView.findViewById(R.id.item_settings_icon_frame);
            title = itemView.findViewById(R.id.item_settings_title);
            subtitle = itemView.findViewById(R.id.item_settings_subtitle);
            widgetFrame = itemView.findViewById(R.id.item_settings_widget_frame);
        }
    }

    public abstract class CompoundButtonHolder extends SettingHolder {

        public CompoundButton compoundButton;

        /**
         * This is called from the CompoundButtonHolder constructor before the subclass's own
         * fields are set, so implementations should return a value that does not depend on them.
         */
        public abstract int getWidgetLayoutId();

        @Override
        public void onClick(View v) {
            // A click on the widget itself has already toggled it, so only other clicks on the row
            // flip it here. For example, tapping the title of an unchecked switch checks it, and
            // then the listener is told.
            if (v.getId() != R.id.item_settings_compound_button && compoundButton != null) {
                compoundButton.setChecked(!compoundButton.isChecked());
            }
            super.onClick(v);
        }

        public CompoundButtonHolder(View itemView) {
            super(itemView);
            // Clears whatever the row layout put in the widget frame, so only the inflated button
            // remains.
            widgetFrame.removeAllViews();
            // The button is inflated against widgetFrame without being attached, so the frame's
            // layout params apply; it is added explicitly below.
            compoundButton = (CompoundButton) LayoutInflater.from(itemView.getContext())
                    .inflate(getWidgetLayoutId(), widgetFrame, false);

            // The button's clicks go through the same onClick. Provided the widget layout gives
            // the button the item_settings_compound_button id, it is not toggled a second time
            // there.
            compoundButton.setOnClickListener(this::onClick);
            widgetFrame.addView(compoundButton);
        }
    }
}
