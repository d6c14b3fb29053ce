/*
 * Feeds a RecyclerView of notification cards split into a "new" group and an "all" group, each
 * under a title row, with an optional loading row at the end. The constructor counts marked
 * notifications into mNewNotificationsCount, and getItemCount, getItemViewType and
 * onBindViewHolder all derive row positions from that count and the list size, so the three must
 * stay in step. Card rows are filled from the Notification plus a NotificationHandler, which
 * decides which action buttons or decision text appear, and button clicks go to an
 * OnNotificationActionClick. Binding the loading row asks the NotificationsRefresher for the next
 * page.
 */
package com.solvedor.com.activity.notifications;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AvatarUtils;
import com.solvedor.com.helper.DateTimeHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Notification;
import com.solvedor.com.view.RoundedImageView;

import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_NOTIFICATION = 0;
    private static final int TYPE_LOADING_INDICATOR = 1;
    private static final int TYPE_GROUP_TITLE = 2;

    private static final int HOME_NOTIFICATION_MAX_LINES = 3;

    private List<Notification> mNotifications;
    private NotificationHandler mHandler;
    private OnNotificationActionClick mListener;
    private NotificationsRefresher mRefresher;
    /**
     * Adds one trailing loading row when true; binding that row is what triggers a page fetch.
     */
    private boolean mShouldShowLoadingCell;
    /**
     * Number of leading list entries shown under the "new" title. When it is 0, or at least the
     * list size, only one title row exists.
     */
    private int mNewNotificationsCount;
    private LocalizedStringDao mStrings;
    /**
     * When true, cards are bound without action buttons and without button listeners.
     */
    private boolean mIsHomeNotifications = false;

    public NotificationsAdapter(NotificationHandler handler,
                                List<Notification> notifications,
                                int unreadNotificationsCount) {
        this.mHandler = handler;
        this.mNotifications = notifications;

        // Counted from the isMarked flags of the given list; a later setNewNotificationsCount
        // replaces it.
        mNewNotificationsCount = 0;
        for (Notification notification : notifications) {
            if (notification.isMarked()) {
                ++mNewNotificationsCount;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout; null is reached only for a type getItemViewType never
        // returns.
        switch (viewType) {
            case TYPE_NOTIFICATION:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_notification, parent, false);
                return new NotificationHolder(view);
            case TYPE_LOADING_INDICATOR:
                return new LoadingIndicatorHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_loading, parent, false));
            case TYPE_GROUP_TITLE:
                return new TitleHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_card_notification_title, parent, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_NOTIFICATION:
                // Maps an adapter position to a list index by skipping the title rows above it.
                // Example with 5 notifications and 2 new: row 0 is a title, rows 1 and 2 give
                // indices 0 and 1, row 3 is the second title, and rows 4 to 6 give indices 2 to 4
                // (position minus 2). With 0 new there is one title, so every card is position
                // minus 1.
                boolean isReadNotificationPosition = position <= mNewNotificationsCount
                        || mNewNotificationsCount == 0;
                int notificationIndex = isReadNotificationPosition ? position - 1 : position - 2;
                onBindNotificationHolder((NotificationHolder) holder, mNotifications.get(notificationIndex));
                break;
            case TYPE_LOADING_INDICATOR:
                onBindLoadingIndicatorHolder();
                break;

            case TYPE_GROUP_TITLE:
                // The first title names the new group only when new entries exist; the second
                // title, and the only title when nothing is new, name the all group.
                if (position == 0 && mNewNotificationsCount > 0) {
                    ((TitleHolder) holder).title.setText(getAppString("new_filter"));
                } else {
                    ((TitleHolder) holder).title.setText(getAppString("all_filter"));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        /*
        for unread notifications amount of adapter items is [unreadNotifications.size + unreadNotificationHeader + readNotificationHeader]
         */
        int titleCellsCount = mNewNotificationsCount != 0 && mNewNotificationsCount < mNotifications.size() ? 2 : 1;
        // Example: 5 notifications with 2 new and the loading row on give 5 + 2 + 1 = 8 rows; with
        // all 5 new the second title is dropped, giving 5 + 1 + 1 = 7.
        return mNotifications.size() + titleCellsCount + (mShouldShowLoadingCell ? 1 : 0);

    }

    @Override
    public int getItemViewType(int position) {
        // The second title sits right after the new group, at mNewNotificationsCount + 1; the -1
        // means no second title when nothing or everything is new. Example: 2 new of 5 puts it at
        // position 3.
        if (position == 0 || position == (mNewNotificationsCount == 0 || mNewNotificationsCount >= mNotifications.size() ? -1 : mNewNotificationsCount + 1)) {
            return TYPE_GROUP_TITLE;
        } else if (mShouldShowLoadingCell
                && position == getItemCount() - 1) {
            // Only the last row, and only while mShouldShowLoadingCell is set; titles are checked
            // first.
            return TYPE_LOADING_INDICATOR;

        } else {
            return TYPE_NOTIFICATION;
        }
    }

    /**
     * Creates the LocalizedStringDao on the first lookup and reuses it for later title binds.
     */
    private String getAppString(String key) {
        if (mStrings == null) {
            mStrings = new LocalizedStringDao();
        }

        return mStrings.getMessage(key);
    }

    private void onBindNotificationHolder(NotificationHolder holder, final Notification notification) {
        // Without a creation time the text is cleared so a recycled card keeps no old timestamp.
        if (null != notification.getCreatedAt()) {
            holder.timestamp.setText(DateTimeHelper.timeAgoForNotification(notification.getCreatedAt(), holder.buttonContainer.getContext()));
        } else {
            holder.timestamp.setText("");
        }

        final Contact contact = notification.getContact(false);
        if (null == contact) {
            // Cancelling any pending image load before setting the placeholder stops a load
            // started for the holder's previous notification from replacing it.
            ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            holder.avatar.setImageResource(R.drawable.user_pic_empty);
        } else {

            // The notification's own icon wins over the contact's avatar; isRealAvatar is false
            // only when neither exists. The title, or else the contact's full name, is passed
            // along to AvatarUtils.displayAvatar.
            boolean isRealAvatar = notification.getIcon() != null || contact.hasAvatar();
            String avatarUrl = notification.getIcon() != null ? notification.getIcon() : contact.getAvatarUrl();

            String title = null != notification.getTitle() ? notification.getTitle() : contact.getFullName();


            if (!isRealAvatar) {
                // With no real image to load, a pending load from an earlier bind of this recycled
                // holder is dropped.
                ImageLoader.getInstance().cancelDisplayTask(holder.avatar);
            }

            AvatarUtils.displayAvatar(isRealAvatar, avatarUrl, holder.avatar, title);

        }

        // Hidden before the switch because holders are recycled. Only ACTION_TYPE_DECISION_IS_MADE
        // shows it again.
        holder.decisionContainer.setVisibility(View.GONE);

        // Home notifications hide the whole button row and set no listeners for this bind.
        if (mIsHomeNotifications) {
            holder.buttonContainer.setVisibility(View.GONE);
        } else {
            // Each action type sets the container and both buttons explicitly, since a recycled
            // holder may carry any earlier visibility.
            switch (mHandler.getActionType(notification)) {
                case NotificationHandler.ACTION_TYPE_NO_ACTION:
                    holder.buttonContainer.setVisibility(View.GONE);
                    break;

                case NotificationHandler.ACTION_TYPE_NEGATIVE_ONLY:
                    holder.buttonContainer.setVisibility(View.VISIBLE);
                    holder.buttonNegative.setVisibility(View.VISIBLE);
                    holder.buttonNegative.setText(mHandler.getNegativeButtonText(notification));
                    holder.buttonPositive.setVisibility(View.GONE);
                    break;

                case NotificationHandler.ACTION_TYPE_POSITIVE_ONLY:
                    holder.buttonContainer.setVisibility(View.VISIBLE);
                    holder.buttonNegative.setVisibility(View.GONE);
                    holder.buttonPositive.setVisibility(View.VISIBLE);
                    holder.buttonPositive.setText(mHandler.getPositiveButtonText(notification));
                    break;

                case NotificationHandler.ACTION_TYPE_MAKE_CHOICE:
                    holder.buttonContainer.setVisibility(View.VISIBLE);
                    holder.buttonNegative.setVisibility(View.VISIBLE);
                    holder.buttonNegative.setText(mHandler.getNegativeButtonText(notification));
                    holder.buttonPositive.setVisibility(View.VISIBLE);
                    holder.buttonPositive.setText(mHandler.getPositiveButtonText(notification));
                    break;

                case NotificationHandler.ACTION_TYPE_DECISION_IS_MADE:
                    holder.buttonContainer.setVisibility(View.GONE);
                    holder.decisionContainer.setVisibility(View.VISIBLE);
                    holder.decisionValue.setText(mHandler.getDecisionValue(notification));
                    break;

                default:
                    break;
            }

            // Listeners are set again on every bind so they capture this notification;
            // getAdapterPosition is read at click time, giving the row's current position rather
            // than the one at bind.
            holder.buttonNegative.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onButtonNegativeClick(notification, holder.getAdapterPosition());
                }
            });

            holder.buttonPositive.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onButtonPositiveClick(notification, holder.getAdapterPosition());
                }
            });
        }

        // The full message is parsed as HTML, so markup in it shows as styled text.
        holder.message.setText(Html.fromHtml(notification.getFullMessage()));
    }


    private void onBindLoadingIndicatorHolder() {
        // Binding the loading row asks the refresher for its current page with a limit of 20. The
        // count must exceed 2, so an empty list (one title plus the loading row, 2 rows) starts no
        // fetch, while one notification (3 rows) does.
        if (getItemCount() > 2 && mRefresher != null) {
            mRefresher.refreshNotifications(mRefresher.getPage(), 20);
        }

    }

    public void setOnNotificationActionClick(OnNotificationActionClick listener) {
        this.mListener = listener;
    }

    public void setNotificationRefresher(NotificationsRefresher refresher) {
        this.mRefresher = refresher;
    }

    public boolean isShouldShowLoadingCell() {
        return mShouldShowLoadingCell;
    }

    public void setShouldShowLoadingCell(boolean shouldShowLoadingCell) {
        this.mShouldShowLoadingCell = shouldShowLoadingCell;
    }

    public int getNewNotificationsCount() {
        return mNewNotificationsCount;
    }

    /**
     * Changing this moves the title rows and the card index mapping; the adapter sends no change
     * notification itself.
     */
    public void setNewNotificationsCount(int newNotificationsCount) {
        this.mNewNotificationsCount = newNotificationsCount;
    }

    /**
     * Receives button clicks with the bound notification and the holder's adapter position at
     * click time.
     */
    public interface OnNotificationActionClick {
        void onButtonNegativeClick(Notification notification, int position);

        void onButtonPositiveClick(Notification notification, int position);
    }

    /**
     * Supplies paging; the value of getPage is passed straight back as the page to refresh.
     */
    public interface NotificationsRefresher {
        void refreshNotifications(int newPage, int limit);

        int getPage();
    }

    public boolean isIsHomeNotifications() {
        return mIsHomeNotifications;
    }

    public void setIsHomeNotifications(boolean isHomeNotifications) {
        this.mIsHomeNotifications = isHomeNotifications;
    }

    private class LoadingIndicatorHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;

        public LoadingIndicatorHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.cell_loading_progressbar);
        }
    }

    /**
     * Views of one notification card, looked up once and reused across binds.
     */
    public class NotificationHolder extends RecyclerView.ViewHolder {

        private RoundedImageView avatar;
        private View buttonContainer;
        private Button buttonNegative;
        private Button buttonPositive;
        private View decisionContainer;
        private Button decisionValue;
        private TextView message;
        private TextView timestamp;

        public NotificationHolder(View itemView) {
            super(itemView);

            avatar = itemView.findViewById(R.id.item_card_notification_avatar);
            buttonContainer = itemView.findViewById(R.id.item_card_notification_button_container);
            buttonNegative = itemView.findViewById(R.id.item_card_notification_button_negative);
            buttonPositive = itemView.findViewById(R.id.item_card_notification_button_positive);
            decisionContainer = itemView.findViewById(R.id.item_card_notification_decision_container);
            decisionValue = itemView.findViewById(R.id.item_card_notification_decision_value);
            message = itemView.findViewById(R.id.item_card_notification_message);
            timestamp = itemView.findViewById(R.id.item_card_notification_timestamp);
        }
    }

    public class TitleHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public TitleHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.item_card_notification_title);
        }
    }
}
