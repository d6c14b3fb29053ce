// Stand-in for android-spinnerwheel's AbstractWheel (not served): a column of the visible rows around the current item; tapping a row makes it current.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

public class AbstractWheel extends LinearLayout {
    private AbstractWheelTextAdapter mAdapter;
    private int mVisibleItems = 1;
    private int mCurrentItem;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        mVisibleItems = count;
        refresh();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        refresh();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        mCurrentItem = index;
        refresh();
    }

    private void refresh() {
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        // No scrolling here: the rows are rebuilt on each change, unlike the library's wheel,
        // which scrolls between items.
        for (int i = mCurrentItem - mVisibleItems / 2; i <= mCurrentItem + mVisibleItems / 2; i++) {
            View row = new View(getContext());
            if (i >= 0 && i < mAdapter.getItemsCount()) {
                final int index = i;
                row = mAdapter.getItem(i, null, this);
                row.setSelected(i == mCurrentItem);
                row.setOnClickListener(v -> setCurrentItem(index));
            }
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }
}
