/*
 * Drives a scrolling home-details list built from up to five kinds of rows, always in this order:
 * an optional live-alone card, an optional invitations card, one card per device status, an
 * optional gateway card, then one card per smart device. getItemCount, getItemViewType and the
 * position helpers all derive row indexes from the same counts, so every setter changes the
 * backing lists or flags before it fires the matching RecyclerView notification. Device cards
 * expand one at a time and load a chart page into a WebView with auth headers. Clicks are
 * forwarded to the presenter. The gateway row's status view is held in a field so scan callbacks
 * can update it while that row is bound.
 */
package com.solvedor.com.home.adapters;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solvedor.com.Config;
import com.solvedor.com.R;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.DateTimeHelper;
import com.solvedor.com.home.contracts.HomeDetailsContract;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.DeviceStatus;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.models.SmartDevice;
import com.solvedor.com.models.enums.GatewayConnectionStatus;
import com.solvedor.com.service.retrofit.HttpHeadersInterceptor;
import com.solvedor.com.view.TextViewCustom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder; any unknown code falls through to a device card.
     */
    private static final int ITEM_TYPE_DEVICE = 0;
    private static final int ITEM_TYPE_INVITATIONS = 1;
    private static final int ITEM_TYPE_GATEWAY = 2;
    private static final int ITEM_TYPE_SMART_DEVICE = 3;
    private static final int ITEM_TYPE_LIVE_ALONE = 4;

    /**
     * Fixed adapter indexes. The invitations index is shifted down by one when the live-alone card
     * is hidden, so it is 1 with that card and 0 without it.
     */
    private static final int POSITION_LIVE_ALONE = 0;
    private static final int POSITION_MDU_INVITATIONS = 1;

    // Matches {param} placeholders in url templates such as "/api/v5/imp/{impId}/charts"
    private static final String PARAM = "[a-zA-Z][a-zA-Z0-9_-]*";
    private static final Pattern PARAM_URL_REGEX = Pattern.compile("\\{(" + PARAM + ")\\}");

    /**
     * Status line of the currently bound gateway row, or null when no gateway row is bound; set in
     * onBindGatewayHolder and cleared in onViewRecycled.
     */
    private AppCompatTextView scanSmartDevicesStatus;

    private final LocalizedStringDao mStringDao = new LocalizedStringDao();

    private final List<DeviceStatus> mDevicesStatuses = new ArrayList<>(1);
    private final List<SmartDevice> mSmartDeviceList = new ArrayList<>(1);
    private final List<MduInvite> mMduInvitations = new ArrayList<>(1);

    /**
     * Auth headers are read once when the adapter is built and then reused for every chart load
     * and every same-origin link the chart WebView follows.
     */
    private final Map<String, String> headers = HttpHeadersInterceptor.getHeadersMapWithAuth();

    /**
     * Adapter position of the one expanded device card, or -1 when none is expanded; setImpList
     * resets it because the old positions no longer match.
     */
    private int mExpandedCardPosition;
    private HomeDetailsContract.Presenter mPresenter;

    private Gateway mGateway;

    /**
     * Whether row 0 is the live-alone card; it also moves the invitations row and every later row
     * by one.
     */
    private boolean showLiveAlone;

    public DeviceAdapter(HomeDetailsContract.Presenter presenter) {
        super();
        mPresenter = presenter;
        mExpandedCardPosition = -1;
    }

    /**
     * Example: live-alone shown, two invitations, a gateway, three devices and two smart devices
     * give 1 + 1 + 1 + 3 + 2 = 8 rows.
     */
    @Override
    public int getItemCount() {
        int i = getAdditionalItemsCount();

        if (mGateway != null) {
            i++;
        }

        return i + mDevicesStatuses.size() + mSmartDeviceList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Checks go from the top of the list down, so the first range that holds the position
        // wins.
        if (position == POSITION_LIVE_ALONE && showLiveAlone) {
            return ITEM_TYPE_LIVE_ALONE;
        }

        int mMduInvitationsSize = mMduInvitations.size();
        boolean mduInvitationsAvailable = mMduInvitationsSize > 0;

        if (position == POSITION_MDU_INVITATIONS - (showLiveAlone ? 0 : 1) && mduInvitationsAvailable) {
            return ITEM_TYPE_INVITATIONS;
        }

        // With live-alone and invitations shown (offset 2) and three devices, the devices sit at 2
        // to 4, the gateway at 5 and smart devices from 6 on.
        int i = getAdditionalItemsCount();

        if (mGateway != null && position == mDevicesStatuses.size() + i) {
            return ITEM_TYPE_GATEWAY;
        }

        // Smart devices can only exist when a gateway is set, because setGateway fills that list
        // only for a non-null gateway; so any index past the device range is a smart device row.
        if (position > mDevicesStatuses.size() + i) {
            return ITEM_TYPE_SMART_DEVICE;
        }

        return ITEM_TYPE_DEVICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case ITEM_TYPE_INVITATIONS:
                return new InvitationsHolder(inflater.inflate(R.layout.item_mdu_invites_card, parent, false));
            case ITEM_TYPE_GATEWAY:
                return new GatewayHolder(inflater.inflate(R.layout.item_home_details_gateway, parent, false));
            case ITEM_TYPE_SMART_DEVICE:
                return new SmartDeviceHolder(inflater.inflate(R.layout.item_smart_device_card, parent, false));
            case ITEM_TYPE_LIVE_ALONE:
                return new LiveAloneHolder(inflater.inflate(R.layout.item_card_live_alone, parent, false));

            default:
                return new DeviceHolder(inflater.inflate(R.layout.item_device_card, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_INVITATIONS:
                onBindInvitationsHolder((InvitationsHolder) holder, position);
                break;
            case ITEM_TYPE_GATEWAY:
                onBindGatewayHolder((GatewayHolder) holder);
                break;
            case ITEM_TYPE_SMART_DEVICE:
                onBindSmartDevice((SmartDeviceHolder) holder, position);
                break;
            case ITEM_TYPE_LIVE_ALONE:
                onBindLiveAlone((LiveAloneHolder) holder);
                break;
            default:
                onBindDevice((DeviceHolder) holder, position);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // The gateway row's status view is dropped here so scan callbacks stop writing into a view
        // that may be reused for another row.
        super.onViewRecycled(holder);
        if (holder.getItemViewType() == ITEM_TYPE_GATEWAY) {
            scanSmartDevicesStatus = null;
        }
    }

    /**
     * Number of rows above the first device card: one for a non-empty invitations list plus one
     * for the live-alone card, so it is 0, 1 or 2.
     */
    private int getAdditionalItemsCount() {
        int additionalItemsCount = mMduInvitations.size() > 0 ? 1 : 0;
        return showLiveAlone ? additionalItemsCount + 1 : additionalItemsCount;
    }

    private void onBindDevice(final DeviceHolder holder, final int position) {
        final DeviceStatus deviceStatus = getDeviceStatus(position);

        holder.initWarningIcon(deviceStatus);
        holder.initTemperatureView(deviceStatus);
        holder.deviceName.setText(deviceStatus.getName());
        holder.deviceDetails.setOnClickListener(view -> mPresenter.onShowDeviceDetailsClick(deviceStatus.getDeviceId()));

        String degree = deviceStatus.getTemperatureWithSuffix();
        holder.deviceTemp.setText(degree);
        holder.deviceNote.setText(deviceStatus.getDeviceLastUpdate());

        // Only the expanded card loads a chart; the WebView stays hidden and the progress bar
        // shows until onPageFinished swaps them.
        if (mExpandedCardPosition == position) {
            holder.containerDetails.setVisibility(View.VISIBLE);
            holder.webView.setVisibility(View.GONE);
            holder.chartLoadingProgressbar.setVisibility(View.VISIBLE);
            holder.webView.loadUrl(urlForChart(deviceStatus.getDeviceId()), headers);

            // A connection issue hides the battery, wifi and humidity block entirely.
            if (deviceStatus.getIssueType() != DeviceStatus.CONNECTION_ISSUE) {
                holder.initBatteryViews(deviceStatus);
                holder.initWifiViews(deviceStatus);
                holder.valueHumidity.setText(deviceStatus.getHumidityWithSuffix());
                holder.containerDeviceDetails.setVisibility(View.VISIBLE);
            } else {
                holder.containerDeviceDetails.setVisibility(View.GONE);
            }

            holder.initWarningText(deviceStatus);
        } else {
            // Collapsed or recycled cards stop any chart load still in progress so it does not
            // finish into a hidden view.
            holder.webView.stopLoading();
            holder.webView.setVisibility(View.GONE);
            holder.containerDetails.setVisibility(View.GONE);
        }
    }

    private void onBindInvitationsHolder(InvitationsHolder holder, final int position) {
        final boolean hasSingleImp = mMduInvitations.size() == 1;

        if (hasSingleImp) {
            MduInvite mduInvite = mMduInvitations.get(0);

            // A single null entry is treated as no invitations. After the bind pass the list is
            // emptied so getItemCount no longer counts it, and the card is removed.
            if (mduInvite == null) {
                // Posting moves the removal out of the bind pass, since RecyclerView rejects
                // structural notifications while it is computing a layout. The check is repeated
                // inside because setMduInvitations may have replaced the list before the posted
                // task runs.
                holder.itemView.post(() -> {
                    if (mMduInvitations.size() == 1 && mMduInvitations.get(0) == null) {
                        mMduInvitations.clear();
                        notifyItemRemoved(position);
                    }
                });
            } else {
                holder.title.setText(getAppString("hd_invitation_text"));
                holder.mduName.setVisibility(View.VISIBLE);
                holder.mduName.setText(mMduInvitations.get(0).getName());
                holder.buttonAccept.setVisibility(View.VISIBLE);
                // The single invitation is looked up when the button is tapped, not when the row
                // is bound, so it uses whatever list is current at that moment.
                holder.buttonAccept.setOnClickListener(v -> {
                    mPresenter.onMduInvitationSelected(mMduInvitations.get(0));
                    mPresenter.onMduInvitationAccepted();
                });
            }
        } else {
            // Two or more invitations show a summary title with no name or accept button, and a
            // tap on the whole card opens the invitations flow instead.
            holder.title.setText(getAppString("hd_invitations_text"));
            holder.mduName.setVisibility(View.GONE);
            holder.buttonAccept.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> mPresenter.onMduCellClick());
        }
    }

    private void onBindGatewayHolder(GatewayHolder holder) {
        // The status line starts hidden on every bind; onScanSmartDevicesStateChanged shows it
        // again when a scan reports progress.
        holder.actionStatus.setVisibility(View.GONE);
        scanSmartDevicesStatus = holder.actionStatus;

        holder.gatewayName.setText(mGateway.getName());
        // Every connection status other than OFFLINE shows the green dot.
        holder.gatewayIndicator.setBackgroundResource(
                (mGateway.getConnectionStatus() == GatewayConnectionStatus.OFFLINE ? R.drawable.dot_red : R.drawable.dot_green)
        );
    }

    private void onBindSmartDevice(SmartDeviceHolder holder, int position) {
        final SmartDevice smartDevice = getSmartDevice(position);

        String content = "";
        // The label stays empty when getUpdatedAt is null.
        if (smartDevice.getUpdatedAt() != null) {
            content = DateTimeHelper.timeAgoForNotification(smartDevice.getUpdatedAt(), SftyApplication.getAppContext());
            // The label is the trimmed localized "last_update" text, one space, then the relative
            // time.
            content = getAppString("last_update").trim() + " " + content;
        }

        holder.smartDeviceLastUpdate.setText(content);
        holder.smartDeviceName.setText(smartDevice.getName());
        holder.smartDeviceDetailsIcon.setOnClickListener((v) -> mPresenter.onShowSmartDeviceDetailsClick(smartDevice.getSerialNumber()));

        // Smart devices with no product type fall back to the gateway icon.
        int imageId = smartDevice.getProductType() != null ? smartDevice.getProductType().getIconId() : R.drawable.ic_smart_device_gateway;
        holder.smartDeviceImage.setImageResource(imageId);
    }

    private void onBindLiveAlone(final LiveAloneHolder holder) {
        holder.tvAddPeople.setOnClickListener(v -> mPresenter.onAddHomeContactClick());
        holder.tvLiveAlone.setOnClickListener(v -> mPresenter.onLiveAloneClick());
    }

    private DeviceStatus getDeviceStatus(int position) {
        // Converts an adapter position to a device list index. Example: with offset 2, position 3
        // maps to device 1.
        final int rightPosition = position - getAdditionalItemsCount();

        return mDevicesStatuses.get(rightPosition);
    }

    private SmartDevice getSmartDevice(int position) {
        // Skips the rows above the devices, the devices themselves and the one gateway row.
        // Example: offset 2 and three devices put position 6 at smart device 0.
        final int rightPosition = position - (getAdditionalItemsCount() + 1 + mDevicesStatuses.size());

        return mSmartDeviceList.get(rightPosition);
    }

    /**
     * Whether the list was empty is captured before clearing it, because that choice picks between
     * insert, change and remove for the same row.
     */
    public void setMduInvitations(List<MduInvite> invitations) {
        final boolean isEmpty = mMduInvitations.isEmpty();
        // Example: with the live-alone card hidden the invitations row is 0, so going from no
        // invitations to three inserts at 0, and three to none removes row 0.
        final int invitationsPosition = POSITION_MDU_INVITATIONS - (showLiveAlone ? 0 : 1);

        mMduInvitations.clear();

        if (invitations != null && !invitations.isEmpty()) {
            mMduInvitations.addAll(invitations);
            if (isEmpty) {
                notifyItemInserted(invitationsPosition);
            } else {
                notifyItemChanged(invitationsPosition);
            }
        } else if (!isEmpty) {
            notifyItemRemoved(invitationsPosition);
        }
    }

    /**
     * Calls that do not change the flag are ignored, so repeated calls never insert or remove a
     * second row. The flag is set before notifying so the new item count already includes or
     * excludes the card.
     */
    public void setShowLiveAlone(boolean showLiveAlone) {
        if (this.showLiveAlone != showLiveAlone) {
            this.showLiveAlone = showLiveAlone;

            if (showLiveAlone) {
                notifyItemInserted(POSITION_LIVE_ALONE);
            } else {
                notifyItemRemoved(POSITION_LIVE_ALONE);
            }
        }
    }

    /**
     * Rebuilds every device status with one app config fetch. No notification is sent here, so the
     * list shows the new statuses only after a later notification such as the one in setGateway.
     */
    public void setImpList(List<Imp> impList) {
        mExpandedCardPosition = -1;
        mDevicesStatuses.clear();

        if (impList != null && !impList.isEmpty()) {
            AppConfig appConfig = AppConfigHelper.fetchAppConfig();
            for (Imp imp : impList) {
                mDevicesStatuses.add(new DeviceStatus(imp, appConfig));
            }
        }
    }

    /**
     * A null gateway removes both the gateway row and every smart device row; the full refresh
     * also redraws any device statuses set by setImpList.
     */
    public void setGateway(@Nullable Gateway gateway) {
        mGateway = gateway;
        mSmartDeviceList.clear();
        if (gateway != null && gateway.getSmartDevices() != null) {
            mSmartDeviceList.addAll(mGateway.getSmartDevices());
        }

        notifyDataSetChanged();
    }

    public void onItemDeviceClick(DeviceHolder holder) {
        final int position = holder.getAdapterPosition();

        // The old expanded index is kept so both cards redraw. Example: card 3 expanded and card 5
        // tapped notifies 3 (now collapsed) and 5 (now expanded); tapping 3 again sets -1 and
        // redraws only card 3.
        int changedIndex = mExpandedCardPosition;

        if (mExpandedCardPosition == position) {
            mExpandedCardPosition = -1;
        } else {
            mExpandedCardPosition = position;
        }

        notifyItemChanged(changedIndex);
        notifyItemChanged(position);
    }

    /**
     * Fills the impId placeholder in the chart path and puts Config.BASE_URL in front. Example:
     * impId 42 gives BASE_URL followed by "/api/v5/imp/42/charts". The matcher keeps scanning the
     * unchanged original path, so reassigning template inside the loop does not disturb it.
     */
    public static String urlForChart(int impId) {
        String template = "/api/v5/imp/{impId}/charts";
        Matcher matcher = PARAM_URL_REGEX.matcher(template);

        while (matcher.find()) {
            if ("impId".equals(matcher.group(1))) {
                template = Config.BASE_URL + template
                        .replace(matcher.group(), String.valueOf(impId));
            }
        }

        return template;
    }

    /**
     * Two URLs share an origin only if scheme, host and port all match; scheme and host are
     * compared without case. Android's Uri reports -1 for a port that is not written out, so a URL
     * that spells out the default port does not match a base URL without one. A URL with no host
     * or scheme is rejected.
     */
    private static boolean isBaseUrlOrigin(String url) {
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(Config.BASE_URL);
        return target.getHost() != null && target.getScheme() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getPort() == base.getPort();
    }

    /**
     * Adds imp to list, or replaces the status of an imp already in it.
     *
     * @param imp imp
     */
    public void addDevice(Imp imp) {
        if (imp == null) return;

        // The new status is built before searching so the same object serves both the replace path
        // and the append path.
        final AppConfig appConfig = AppConfigHelper.fetchAppConfig();
        final DeviceStatus newDeviceStatus = new DeviceStatus(imp, appConfig);

        int deviceListSize = mDevicesStatuses.size();
        int offset = getAdditionalItemsCount();

        for (int i = 0; i < deviceListSize; i++) {
            DeviceStatus deviceStatus = mDevicesStatuses.get(i);
            // A matching id replaces the status in place and redraws that one row. Example: offset
            // 1 and a match at index 2 redraws row 3.
            if (imp.getId().equals(deviceStatus.getDeviceId())) {
                mDevicesStatuses.remove(i);
                mDevicesStatuses.add(i, newDeviceStatus);
                notifyItemChanged(i + offset);
                return;
            }
        }

        // With no match the status is added after the last device. Example: three devices and
        // offset 1 insert row 4, which pushes the gateway and smart device rows down by one.
        mDevicesStatuses.add(newDeviceStatus);
        notifyItemInserted(deviceListSize + offset);
    }

    /**
     * Method removes device from list
     *
     * @param deviceId id of device
     */
    public void removeDevice(int deviceId) {
        // Only the first status with the given id is removed, and an unknown id changes nothing.
        // The row offset does not depend on the device list, so reading it after the removal gives
        // the same position.
        int size = mDevicesStatuses.size();
        for (int i = 0; i < size; i++) {
            DeviceStatus deviceStatus = mDevicesStatuses.get(i);
            if (deviceId == deviceStatus.getDeviceId()) {
                mDevicesStatuses.remove(i);
                notifyItemRemoved(i + getAdditionalItemsCount());
                return;
            }
        }
    }

    /**
     * Scan updates reach the screen only while a gateway row is bound; otherwise they are dropped.
     */
    public void onScanSmartDevicesStateChanged(String state) {
        if (scanSmartDevicesStatus != null) {
            scanSmartDevicesStatus.setVisibility(View.VISIBLE);
            scanSmartDevicesStatus.setText(state);
        }
    }

    public void onStopScanSmartDevices() {
        if (scanSmartDevicesStatus != null) {
            scanSmartDevicesStatus.setVisibility(View.GONE);
            scanSmartDevicesStatus.setText("");
        }
    }

    /**
     * Resolves a localized text for the given key through the string DAO.
     */
    public String getAppString(String key) {
        return mStringDao.getMessage(key);
    }

    /**
     * Holds one device card. The constructor sets up the chart WebView once per holder, so every
     * later bind only changes visibility and loads a URL.
     */
    public class DeviceHolder extends RecyclerView.ViewHolder {

        final AppCompatTextView deviceDetails;
        final AppCompatTextView deviceName;
        final AppCompatTextView deviceNote;
        final AppCompatTextView deviceTemp;
        final View containerDetails;
        final View containerCollapse;
        final View containerDescription;
        final View chartLoadingProgressbar;
        final WebView webView;
        final View containerDeviceDetails;
        final AppCompatImageView iconBatteryLevel;
        final AppCompatImageView iconWifiSignal;
        final AppCompatImageView iconWarning;
        final AppCompatTextView valueBatteryLevel;
        final AppCompatTextView valueWifiSignal;
        final AppCompatTextView valueHumidity;
        final AppCompatTextView warningDescription;

        DeviceHolder(View itemView) {
            super(itemView);

            deviceDetails = itemView.findViewById(R.id.device_icon_details);
            deviceName = itemView.findViewById(R.id.device_name);
            deviceNote = itemView.findViewById(R.id.device_update_log);
            deviceTemp = itemView.findViewById(R.id.device_temp);
            iconBatteryLevel = itemView.findViewById(R.id.icon_battery);
            iconWifiSignal = itemView.findViewById(R.id.icon_wifi);
            iconWarning = itemView.findViewById(R.id.warning_circle);
            valueBatteryLevel = itemView.findViewById(R.id.value_battery);
            valueHumidity = itemView.findViewById(R.id.value_humidity);
            valueWifiSignal = itemView.findViewById(R.id.value_wifi);
            warningDescription = itemView.findViewById(R.id.text_warning_description);

            containerCollapse = itemView.findViewById(R.id.container_collapse);
            containerDescription = itemView.findViewById(R.id.container_description);
            containerDetails = itemView.findViewById(R.id.container_details);
            containerDeviceDetails = itemView.findViewById(R.id.container_device_details);
            chartLoadingProgressbar = itemView.findViewById(R.id.chart_loading_progress_bar);

            // Taps on the collapse area toggle this card through the adapter, which reads the
            // holder's current position at tap time.
            containerCollapse.setOnClickListener(v -> onItemDeviceClick(this));

            webView = itemView.findViewById(R.id.chart_web_view);

            WebSettings webSettings = webView.getSettings();
            // JavaScript is turned on because the chart is drawn by the loaded page.
            webSettings.setJavaScriptEnabled(true);
            webView.setPadding(0, 0, 0, 0);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (isBaseUrlOrigin(url)) {
                        webView.loadUrl(url, headers);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Runs when the chart page finishes, after onBindDevice hid the WebView and
                    // showed the progress bar; this swaps them back.
                    chartLoadingProgressbar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                }
            });
        }

        void initBatteryViews(@NonNull final DeviceStatus deviceStatus) {
            iconBatteryLevel.setImageResource(deviceStatus.getDefaultBatteryChargeIcon());
            valueBatteryLevel.setText(deviceStatus.getDefaultBatteryChargeDescr());
        }

        void initWifiViews(@NonNull final DeviceStatus deviceStatus) {
            iconWifiSignal.setImageResource(deviceStatus.getDefaultWifiLevelIcon());
            valueWifiSignal.setText(deviceStatus.getDefaultWifiLevelDescr());
        }

        void initWarningText(@NonNull final DeviceStatus deviceStatus) {
            final String description = deviceStatus.getIssueDescription();

            // TextUtils.isEmpty treats both null and "" as empty, so the description box is hidden
            // in either case.
            containerDescription.setVisibility(TextUtils.isEmpty(description) ?
                    View.GONE : View.VISIBLE);
            warningDescription.setText(description);
        }

        void initWarningIcon(@NonNull final DeviceStatus deviceStatus) {
            if (deviceStatus.hasIssues()) {
                iconWarning.setVisibility(View.VISIBLE);
                iconWarning.setImageResource(deviceStatus.getDefaultIssueIcon());
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so card layouts line up
                // whether or not a device has an issue.
                iconWarning.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * Only the four DeviceStatus issue types set visibility. Any other value leaves whatever
         * visibility the recycled view last had.
         */
        void initTemperatureView(@NonNull final DeviceStatus deviceStatus) {
            switch (deviceStatus.getIssueType()) {
                case DeviceStatus.NO_ISSUE:
                case DeviceStatus.BATTERY_ISSUE:
                    deviceTemp.setVisibility(View.VISIBLE);
                    break;
                case DeviceStatus.CONNECTION_ISSUE:
                case DeviceStatus.NO_STATUS_ISSUE:
                    deviceTemp.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    public class InvitationsHolder extends RecyclerView.ViewHolder {

        private AppCompatButton buttonAccept;
        private TextViewCustom mduName;
        private TextViewCustom title;

        InvitationsHolder(View itemView) {
            super(itemView);
            buttonAccept = itemView.findViewById(R.id.button_accept);
            mduName = itemView.findViewById(R.id.mdu_name);
            title = itemView.findViewById(R.id.title);
        }
    }

    public class GatewayHolder extends RecyclerView.ViewHolder {

        AppCompatTextView actionStatus;
        AppCompatTextView gatewayName;
        View gatewayIndicator;

        GatewayHolder(View itemView) {
            super(itemView);
            actionStatus = itemView.findViewById(R.id.gateway_action_status);
            gatewayIndicator = itemView.findViewById(R.id.gateway_connection_status_indicator);
            gatewayName = itemView.findViewById(R.id.gateway_name);
        }
    }

    public class SmartDeviceHolder extends RecyclerView.ViewHolder {

        AppCompatImageView smartDeviceImage;
        AppCompatTextView smartDeviceName;
        AppCompatTextView smartDeviceLastUpdate;
        AppCompatTextView smartDeviceDetailsIcon;

        SmartDeviceHolder(View itemView) {
            super(itemView);
            smartDeviceImage = itemView.findViewById(R.id.smart_device_image);
            smartDeviceName = itemView.findViewById(R.id.smart_device_name);
            smartDeviceLastUpdate = itemView.findViewById(R.id.smart_device_update_log);
            smartDeviceDetailsIcon = itemView.findViewById(R.id.smart_device_icon_details);

            final View container = itemView.findViewById(R.id.smart_device_container_root);
            // Setting a listener also makes the card root clickable, so taps on the card body are
            // consumed and do nothing, while the details icon keeps its own handler set in
            // onBindSmartDevice.
            container.setOnClickListener((v) -> {
                // Intentionally empty click listener
            });
        }
    }

    public class LiveAloneHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tvAddPeople;
        AppCompatTextView tvLiveAlone;

        LiveAloneHolder(View itemView) {
            super(itemView);
            tvAddPeople = itemView.findViewById(R.id.tv_add_people);
            tvLiveAlone = itemView.findViewById(R.id.tv_live_alone);
        }
    }
}
