/*
 * Shows a non-cancelable single-choice alert built from a list of TextDialog items and reports the
 * choice to a ListDialogListener. show() wraps the data in a SingleAdapter, then creates and shows
 * the dialog, and only after that replaces the Connect button's click handler. Row taps store a
 * position in itemId, Connect reads it, and Cancel calls onCancel(). While the list is empty the
 * adapter shows one waiting row that cannot be chosen; setData() later swaps in real items and
 * pre-checks the first. Titles and button labels are looked up as keys in LocalizedStringDao.
 */
package com.solvedor.com.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.models.interfaces.TextDialog;
import com.solvedor.com.view.TextViewCustom;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("CanBeFinal")
public class ListDialog {

    /**
     * Marks that no row is chosen. It is also passed to setSingleChoiceItems, so the list starts
     * with no row checked.
     */
    private static final int NO_ITEMS_ARE_CHECKED = -1;

    protected Context context;
    protected ListDialogListener listener;
    protected AlertDialog dialog;
    protected SingleAdapter adapter;
    private LocalizedStringDao localizedStringDao;
    /**
     * Position of the chosen row in the adapter's list, or NO_ITEMS_ARE_CHECKED. Row taps and
     * setData() write it, and the Connect handler reads it.
     */
    private int itemId;

    public ListDialog(final Context context, final ListDialogListener listener) {
        this.context = context;
        this.listener = listener;
        localizedStringDao = new LocalizedStringDao(context);
    }

    /**
     * Does nothing when data is null. Each call builds a new adapter and dialog, replacing any
     * kept from an earlier call, and resets the choice so an earlier selection is not reused.
     */
    public void show(final String title, final List<? extends TextDialog> data) {
        if (data != null) {
            itemId = NO_ITEMS_ARE_CHECKED;
            adapter = new SingleAdapter(data);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.NewLinkup_AlertDialog);
            builder.setCancelable(false)
                    .setTitle(localizedStringDao.getMessage(title))
                    .setSingleChoiceItems(adapter, NO_ITEMS_ARE_CHECKED, (dialogInterface, itemId) -> ListDialog.this.onItemClick(dialogInterface, itemId))
                    .setPositiveButton(localizedStringDao.getMessage("CONNECT_CAPS"), null)
                    .setNegativeButton(localizedStringDao.getMessage("CANCEL_CAPS"), (dialogInterface, itemId) -> ListDialog.this.onCancelButtonClick(dialogInterface, itemId));
            dialog = builder.create();
            // getListView() is available once create() has returned; a divider height of 0 removes
            // the lines between rows.
            dialog.getListView().setDividerHeight(0);
            dialog.setOnShowListener((dialogInterface) -> onShowDialog(dialogInterface));
            dialog.show();
            // getButton() returns the button only after show(), so the handler is attached here.
            // Replacing the builder's null listener means Connect no longer dismisses the dialog
            // by itself: onConnectButtonClick decides, and it keeps the dialog open while nothing
            // is chosen.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> onConnectButtonClick(view));
        }
    }

    /**
     * Example: with three rows and none tapped, itemId stays -1, so nothing happens and the dialog
     * stays open. With one row, itemId becomes 0 and that row is reported. With an empty list the
     * single waiting row never counts, because data.size() is 0, not 1.
     */
    @SuppressWarnings("unchecked")
    private void onConnectButtonClick(View view) {
        // A single item counts as selected even if it was not tapped
        itemId = (adapter.data.size() == 1) ? 0 : itemId;
        if (listener != null && itemId != NO_ITEMS_ARE_CHECKED) {
            // The dialog closes before the type check. If the row at itemId is a waiting row, the
            // dialog still closes but no callback follows.
            dismiss();
            if (adapter.getItemViewType(itemId) == SingleAdapter.TYPE_NORMAL_CELL) {
                listener.onItemSelected((TextDialog) adapter.data.get(itemId));
            }
        }
    }

    /**
     * The builder's standard button handling dismisses the dialog after this returns, so only the
     * listener needs to be told.
     */
    private void onCancelButtonClick(DialogInterface dialogInterface, int itemId) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * The itemId parameter shadows the field, hence this.itemId. Taps on the waiting row shown for
     * an empty list are ignored, so the choice stays unchanged.
     */
    private void onItemClick(DialogInterface dialogInterface, int itemId) {
        if (adapter.getItemViewType(itemId) != SingleAdapter.TYPE_WAITING_CELL) {
            this.itemId = itemId;
        }
    }

    /**
     * Runs once the dialog is visible, when the negative button exists, to dim that button's text
     * colour.
     */
    private void onShowDialog(DialogInterface dialogInterface) {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(SftyApplication.getResColor(R.color.new_linkup_black_transparent_55));
    }

    /**
     * Does nothing before show() has created a dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Has no effect before show() has built the adapter. With a non-empty list, the first row is
     * checked in the list view and is the choice that Connect takes; a null list counts as empty.
     */
    public void setData(final List<? extends TextDialog> data) {
        if (adapter != null) {
            final int position = data == null || data.isEmpty() ? NO_ITEMS_ARE_CHECKED : 0;
            // Checks the row in the list view as well, so the on-screen check mark agrees with
            // itemId, which Connect reads.
            dialog.getListView().setItemChecked(position, true);
            itemId = position;
            // The adapter calls data.size() on every count and type query, so a null list is
            // replaced by an empty one, which shows the waiting row.
            adapter.setData(data == null ? Collections.<TextDialog>emptyList() : data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Adapts the TextDialog list for the dialog's single-choice list view. Every row has the same
     * type: TYPE_WAITING_CELL when the list is empty and TYPE_NORMAL_CELL otherwise, so the type
     * depends on the list, not on the position.
     */
    private class SingleAdapter extends BaseAdapter {

        static final int TYPE_NORMAL_CELL = 1;
        static final int TYPE_WAITING_CELL = 2;

        /**
         * Inflates rows through a themed wrapper of the dialog's context, so the row layouts take
         * that style's attributes.
         */
        private LayoutInflater inflater = LayoutInflater
                .from(new ContextThemeWrapper(context, R.style.Theme_AppSfty_Material_Toolbar_Full_DarkProgressBar));
        private List<? extends TextDialog> data;

        SingleAdapter(final List<? extends TextDialog> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // An empty list still yields one row, the waiting cell. For example, 0 items give a
            // count of 1 and 3 items give a count of 3.
            return data.size() == 0 ? 1 : data.size();
        }

        @Override
        public Object getItem(int position) {
            // The waiting row has no backing item, so it maps to null instead of indexing the
            // empty list.
            return getItemViewType(position) == TYPE_WAITING_CELL ? null : data.get(position);
        }

        @Override
        public int getItemViewType(int position) {
            return data.size() == 0 ? TYPE_WAITING_CELL : TYPE_NORMAL_CELL;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a fresh view on every call without reusing itemView. Normal rows show the
         * item's getText() in the single-choice layout; the empty case shows the waiting layout.
         */
        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            View view;
            if (getItemViewType(position) == TYPE_WAITING_CELL) {
                view = inflater.inflate(R.layout.new_linkup_waiting_cell, parent, false);
            } else {
                view = inflater.inflate(R.layout.select_dialog_singlechoice, parent, false);
                ((TextViewCustom) view.findViewById(R.id.select_dialog_single_choice_text))
                        .setText(((TextDialog) getItem(position)).getText());
            }
            return view;
        }

        /**
         * Only swaps the reference. The caller must then call notifyDataSetChanged() for the list
         * view to redraw, as ListDialog.setData() does.
         */
        public void setData(final List<? extends TextDialog> data) {
            this.data = data;
        }
    }

    public interface ListDialogListener {
        /**
         * Fired when user has chosen an element.
         *
         * @param text User-friendly text to be displayed.
         */
        void onItemSelected(@NonNull final TextDialog text);

        /**
         * Fired when Cancel has been pressed.
         */
        void onCancel();
    }
}
