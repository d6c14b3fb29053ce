/*
 * Backs a RecyclerView that shows an apartment's contacts followed by its devices in one shared
 * position space. A first swipe on a contact marks it pending and rebinds it: the row then shows
 * an undo layout, a delayed removal is queued, and a progress indicator is animated across the
 * row. Undo cancels both the removal and the animation. A second swipe, or the delayed task,
 * removes the contact and notifies the ItemRemoveListener. Pending removals and animators are
 * stored per contact id, and setContacts cancels all of them before swapping in the new list.
 */
package com.solvedor.com.view.adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.linkup.installer.fragment.MduItemDetailsFragment;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.DeviceStatus;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.ItemApartmentContact;
import com.solvedor.com.view.recyclerview.ItemSwipeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class ApartmentDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
                                    implements ItemSwipeListener, MduItemDetailsFragment.ItemClickListener {

    public static final int ITEM_TYPE_CONTACT = 1;
    public static final int ITEM_TYPE_DEVICE = 2;

    /**
     * DELETING_DURATION is how long the indicator takes to cross the full device width.
     * PENDING_DURATION is the delay before the queued removal runs, counted from each bind of a
     * pending row.
     */
    public static final long DELETING_DURATION = 3000L;
    public static final long PENDING_DURATION = 2850L;
    public static final String TEMPLATE_USERNAME = "__USERNAME__";

    private List<ItemApartmentContact> contacts;
    private List<DeviceStatus> devicesStatuses;
    /**
     * Bound to the main looper, so delayed removals run on the UI thread, where the list and the
     * notify calls are used.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private List<ItemApartmentContact> deletedContacts = new ArrayList<>(1);
    /**
     * Both maps are keyed by contact id rather than position, so entries stay valid when rows
     * above are removed and positions shift.
     */
    private SparseArray<Runnable> pendingRemoveActions = new SparseArray<>(1);
    private SparseArray<ValueAnimator> animatorsMap = new SparseArray<>(1);
    private final LocalizedStringDao appStringKeys = new LocalizedStringDao();
    private final OnContactClickListener contactClickListener;
    private final OnDeviceClickListener deviceClickListener;
    private final ItemRemoveListener removeListener;

    /**
     * Interface responsible for handling click on Contact item.
     */
    public interface OnContactClickListener {
        void onContactClick(int apartmentId, Contact contact);
    }

    /**
     * Interface responsible for handling click on Device item.
     */
    public interface OnDeviceClickListener {
        void onDeviceClick(int deviceId);
    }

    /**
     * Called when a contact's row is actually removed, by a second swipe or by the delayed task,
     * not when the contact is first marked pending.
     */
    public interface ItemRemoveListener {
        void onItemRemove(Contact contact);
    }

    /**
     * Constructs instance of ApartmentDetailsAdapter.
     * @param clickListener click listener for contact item.
     * @param deviceClickListener click listener for device item.
     * @param removeListener deleted listener for contact item.
     */
    public ApartmentDetailsAdapter(OnContactClickListener clickListener,
                                   OnDeviceClickListener deviceClickListener, ItemRemoveListener removeListener) {
        this.contactClickListener = clickListener;
        this.deviceClickListener = deviceClickListener;
        this.removeListener = removeListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_CONTACT) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.new_linkup_cell_contact_with_phone, parent, false);
            return new ApartmentContactsHolder(view, this);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_apartment_device, parent, false);
            return new ApartmentDevicesHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_TYPE_CONTACT) {
            onBindContact((ApartmentContactsHolder) holder, position);
        } else {
            onBindDevice((ApartmentDevicesHolder) holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 contacts and 2 devices, positions 0 to 2 give ITEM_TYPE_CONTACT and positions 3
        // to 4 give ITEM_TYPE_DEVICE.
        return position < getContactsSize() ? ITEM_TYPE_CONTACT : ITEM_TYPE_DEVICE;
    }

    @Override
    public int getItemCount() {
        return getContactsSize() + getDevicesSize();
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        final int position = viewHolder.getAdapterPosition();
        final ItemApartmentContact item = contacts.get(position);
        // On a row already pending deletion, a second swipe removes it at once. Otherwise the
        // swipe only marks the row pending and stores the direction the progress animation will
        // move toward; notifyItemChanged then rebinds the row into its undo layout.
        if (item.isPendingDelete) {
            removeItem(item);
        } else {
            item.isPendingDelete = true;
            item.setDirection(direction);
            notifyItemChanged(position);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Dispatch is by the clicked view's id. The undo button and contact container come from
        // ApartmentContactsHolder, and the device container comes from ApartmentDevicesHolder.
        switch (view.getId()) {
            case R.id.button_undo:
                onUndoClick(position);
                break;
            case R.id.contact_container:
                final ItemApartmentContact item = contacts.get(position);
                contactClickListener.onContactClick(item.getId(), item.contact);
                break;
            case R.id.device_container:
                // Devices come after the contacts, so subtracting the contact count gives the
                // device index; with 3 contacts, position 4 is device 1.
                final DeviceStatus status = devicesStatuses.get(position - getContactsSize());
                deviceClickListener.onDeviceClick(status.getDeviceId());
                break;
        }
    }


    private int getContactsSize() {
        return ObjectHelper.collectionSize(contacts);
    }

    private int getDevicesSize() {
        return ObjectHelper.collectionSize(devicesStatuses);
    }

    /**
     * Returns <tt>true</tt> if this list contains at least one non-pending-to-delete contact.
     * @return <code>true</code> if this list contains at least one non-pending-to-delete contact.
     */
    public boolean hasContacts() {
        // Counts pending items and compares the count with the total: 3 contacts with 2 pending
        // gives true, and 3 with 3 pending gives false.
        int whole = getContactsSize();
        if (whole <= 0) {
            return false;
        }

        int pendingToDelete = 0;
        List<ItemApartmentContact> contactsCopy = new ArrayList<>(contacts);

        for (ItemApartmentContact contact : contactsCopy) {
            if (contact.isPendingDelete) {
                pendingToDelete++;
            }
        }

        return (pendingToDelete < whole);
    }

    /**
     * Restores item that is pending to delete.
     * @param position a position of item that has been clicked.
     */
    public void onUndoClick(int position) {
        // A click on a row that is being removed arrives as NO_POSITION and is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        Integer id = contacts.get(position).getId();
        // The queued removal is cancelled, but the runnable stays in pendingRemoveActions, so a
        // later swipe reuses it.
        handler.removeCallbacks(pendingRemoveActions.get(id));
        contacts.get(position).isPendingDelete = false;
        // The rebind happens on the next layout. clearAnimator below stops the animation right
        // away, and its cancel callback resets posX and hides the indicator. The animator stays in
        // animatorsMap for reuse.
        notifyItemChanged(position);

        ValueAnimator animator = animatorsMap.get(id);
        clearAnimator(animator);
    }

    private void onBindDevice(ApartmentDevicesHolder holder, int position) {
        final DeviceStatus deviceStatus = getDeviceStatus(position);
        holder.onBind(deviceStatus, this);
    }

    private void onBindContact(ApartmentContactsHolder holder, int position) {
        // A null entry is dropped on the spot, with a removal notice, instead of being bound. An
        // IndexOutOfBoundsException from a position past the end of the list is logged, not
        // thrown.
        try {
            ItemApartmentContact contact = contacts.get(position);
            if (contact == null) {
                contacts.remove(position);
                notifyItemRemoved(position);
                return;
            }

            // Copies the item's state onto the holder so that getSwipeableView hands the swipe
            // callback the layout that is now visible.
            holder.isPendingDelete = contact.isPendingDelete;
            if (contact.isPendingDelete) {
                onBindPendingContact(holder, contact);
            } else {
                onBindCommonContact(holder, contact);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void onBindCommonContact(ApartmentContactsHolder holder, ItemApartmentContact contact) {
        // A recycled holder may still carry a pending row's animation. This call cancels the
        // item's animator, resets its flags and posX, and hides the indicator at x 0.
        clearAnimation(contact, holder.progressIndicator);
        holder.name.setText(contact.name);

        if (TextUtils.isEmpty(contact.phone)) {
            holder.phone.setText(appStringKeys.getMessage("precontact_phone_is_missed"));
        } else {
            holder.phone.setText(contact.phone);
        }

        holder.contactContainer.setVisibility(View.VISIBLE);
        holder.undoData.setVisibility(View.GONE);
    }

    private void onBindPendingContact(ApartmentContactsHolder holder, final ItemApartmentContact contact) {
        String deletedName =
                appStringKeys.getMessage("username_to_delete").replace(TEMPLATE_USERNAME, contact.name);
        holder.deletedName.setText(deletedName);

        // Only the undo data is shown, and the indicator resumes from the item's stored posX.
        holder.contactContainer.setVisibility(View.GONE);
        holder.undoData.setVisibility(View.VISIBLE);
        holder.progressIndicator.setVisibility(View.VISIBLE);
        holder.progressIndicator.setX(contact.posX);
        // The removal runnable is created once per contact id and then reused, so removeCallbacks
        // elsewhere can find it. Every bind of the pending row posts it again with the full
        // PENDING_DURATION.
        if (pendingRemoveActions.get(contact.getId()) == null) {
            pendingRemoveActions.put(contact.getId(), () -> removeItem(contact));
        }
        handler.postDelayed(pendingRemoveActions.get(contact.getId()), PENDING_DURATION);

        ValueAnimator animator;
        // An animator that already exists is reinitialized starting from the current posX, so a
        // rebound row continues where its indicator stopped. Otherwise a new animator is created
        // and stored.
        if (animatorsMap.get(contact.getId()) != null) {
            animator = animatorsMap.get(contact.getId());
            initAnimator(holder.progressIndicator, contact, animator);
        } else {
            animator = createAnimator(holder.progressIndicator, contact);
            animatorsMap.put(contact.getId(), animator);
        }
        animator.start();
    }

    /**
     * A null or empty input gives Collections.emptyList(), which cannot be modified. Otherwise
     * both branches wrap each Contact in a new ItemApartmentContact, keeping the order; the stream
     * branch runs only on API 24 and higher.
     */
    private List<ItemApartmentContact> convertToItemContact(List<Contact> contacts) {
        if (contacts == null || contacts.isEmpty()) {
            return Collections.emptyList();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return contacts.stream()
                    .map(ItemApartmentContact::new)
                    .collect(Collectors.toList());
        } else {
            List<ItemApartmentContact> result = new ArrayList<>(contacts.size());
            for (Contact contact : contacts) {
                result.add(new ItemApartmentContact(contact));
            }
            return result;
        }
    }

    /**
     * Called by both the delayed runnable and a second swipe. The listener is notified first. The
     * runnable is then dropped from the map and the handler so it cannot run again. The row's
     * index is taken before contacts.remove, because afterwards the item is no longer in the list.
     */
    private void removeItem(final ItemApartmentContact contact) {
        if (removeListener != null) {
            removeListener.onItemRemove(contact.contact);
        }

        int contactId = contact.getId();
        int indexToRemove = contacts.indexOf(contact);
        Runnable r = pendingRemoveActions.get(contactId);
        pendingRemoveActions.remove(contactId);
        handler.removeCallbacks(r);
        contacts.remove(contact);
        deletedContacts.add(contact);
        notifyItemRemoved(indexToRemove);

        clearContact(contact);

        // The animator is dropped from the map and then cancelled. Because its listeners are still
        // attached when cancel runs, onAnimationCancel resets the contact and hides the indicator.
        ValueAnimator animator = animatorsMap.get(contactId);
        animatorsMap.remove(contactId);
        clearAnimator(animator);
    }

    /**
     * Removes device item by specified device identifier.
     * @param deviceId a device identifier that must be removed.
     */
    public void removeItemDevice(int deviceId) {
        // contactsSize here holds the device count. Only the first device with a matching id is
        // removed, and its row position is its index plus the contact count: device 0 with 3
        // contacts is position 3.
        int contactsSize = getDevicesSize();
        for (int i = 0; i < contactsSize; i++) {
            DeviceStatus item = devicesStatuses.get(i);
            if (item.getDeviceId() == deviceId) {
                devicesStatuses.remove(i);
                notifyItemRemoved(i + getContactsSize());
                return;
            }
        }
    }

    private void clearAnimation(ItemApartmentContact contact, View progressIndicator) {
        ValueAnimator animator = animatorsMap.get(contact.getId());
        clearAnimator(animator);
        clearContact(contact);
        clearView(progressIndicator);
    }

    private ValueAnimator createAnimator(View progressIndicator, ItemApartmentContact contact) {
        return initAnimator(progressIndicator, contact, null);
    }

    private ValueAnimator initAnimator(View progressIndicator, ItemApartmentContact contact,
                                              ValueAnimator animator) {
        final float deviceWidth = SftyApplication.getDeviceWidth();
        if (animator == null) {
            animator = ValueAnimator.ofFloat(contact.posX, contact.direction * deviceWidth);
        } else {
            // A reused animator first loses its old listeners, which point at an earlier holder's
            // indicator view, before the new ones are added.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.setFloatValues(contact.posX, contact.direction * deviceWidth);
        }
        // Each frame moves the indicator and stores its x in the item, so a later rebind resumes
        // from that x.
        animator.addUpdateListener((ValueAnimator animation) -> {
                float value = (float)animation.getAnimatedValue();
                progressIndicator.setX(value);
                contact.posX = value;
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                contact.isRunningAnimation = true;
                progressIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                contact.isRunningAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearContact(contact);
                clearView(progressIndicator);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // nothing to do on repeat
            }
        });
        // The indicator heads for direction times the device width, and the duration scales with
        // the distance left. With width 1000, direction 1 and posX 400, the duration is 3000 ×
        // (1000 − 400) / 1000 = 1800 ms; from posX 0 it is the full 3000 ms.
        animator.setDuration((long) ((DELETING_DURATION *  (deviceWidth - contact.posX * contact.direction)) / deviceWidth));
        return animator;
    }

    /**
     * Cancelling before the listeners are removed lets onAnimationCancel run its reset. A null
     * animator is ignored.
     */
    private void clearAnimator(ValueAnimator animator) {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
    }
    private void clearContact(final ItemApartmentContact contact) {
        if (contact != null) {
            contact.isPendingDelete = false;
            contact.isRunningAnimation = false;
            contact.posX = 0;
        }
    }

    private void clearView(final View result) {
        if (result != null) {
            result.setX(0);
            result.setVisibility(View.GONE);
        }
    }

    /**
     * Contact positions give null; for a device position the index is position minus the contact
     * count.
     */
    private DeviceStatus getDeviceStatus(int position) {
        final int contactsSize = getContactsSize();
        if (position < contactsSize) {
            return null;
        } else {
            return devicesStatuses.get(position - contactsSize);
        }
    }

    private List<DeviceStatus> convertImpsToStatuses(List<Imp> imps) {
        if (ObjectHelper.isEmptyCollection(imps)) {
            return Collections.emptyList();
        }

        // The app config is fetched once and shared by every DeviceStatus built from this list.
        final AppConfig appConfig = AppConfigHelper.fetchAppConfig();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return imps.stream()
                    .map(imp -> new DeviceStatus(imp, appConfig))
                    .collect(Collectors.toList());
        } else {
            List<DeviceStatus> result = new ArrayList<>();
            for (Imp imp : imps) {
                result.add(new DeviceStatus(imp, appConfig));
            }
            return result;
        }
    }

    /**
     * Sets contacts list.
     * @param contacts a list contains contacts.
     */
    public void setContacts(List<Contact> contacts) {
        final List<ItemApartmentContact> items = convertToItemContact(contacts);
        // A contact still pending deletion stays pending in the new list, so its undo row shows
        // again and its removal is queued anew when the row is bound. The removals queued for the
        // old items are cancelled, so none of them acts on a row that is no longer shown.
        final SparseArray<ItemApartmentContact> pendingContacts = new SparseArray<>(1);
        if (this.contacts != null) {
            for (ItemApartmentContact contact : this.contacts) {
                if (contact.isPendingDelete) {
                    pendingContacts.put(contact.getId(), contact);
                }
            }
        }
        // Pending state is matched by contact id. Only the flag and the direction carry over; posX
        // is not copied.
        for (ItemApartmentContact item : items) {
            final ItemApartmentContact pendingContact = pendingContacts.get(item.getId());
            if (pendingContact != null) {
                item.isPendingDelete = true;
                item.direction = pendingContact.direction;
            }
        }
        for (int i = 0; i < pendingRemoveActions.size(); i++) {
            handler.removeCallbacks(pendingRemoveActions.valueAt(i));
        }
        pendingRemoveActions.clear();
        // Every animator is cancelled and dropped, so a pending item in the new list gets a fresh
        // animator when it is bound.
        for (int i = 0; i < animatorsMap.size(); i++) {
            clearAnimator(animatorsMap.valueAt(i));
        }
        animatorsMap.clear();
        this.contacts = items;
        notifyDataSetChanged();
    }

    /**
     * Sets devices list.
     * @param imps a list contains imp items.
     */
    public void setDevices(List<Imp> imps) {
        this.devicesStatuses = convertImpsToStatuses(imps);
        notifyDataSetChanged();
    }
}
