/*
 * Immutable model for one dashboard info card, built only through four factory methods that fix
 * its flags and its numeric type code. The type code then decides which image the "infoCardImage"
 * binding adapter shows: a fixed drawable, or a remote icon loaded through ImageLoader. Cards are
 * Parcelable, writing booleans as ints, and the read order must match the write order.
 */
package com.solvedor.com.models;

import android.databinding.BindingAdapter;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvedor.com.R;

public class DashboardInfoCard implements Parcelable {

    /**
     * Shared by both adapters. Images are cached in memory and on disk, and each view is cleared
     * before loading so it never briefly shows an earlier image.
     */
    private static final DisplayImageOptions DISPLAY_OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(true)
            .build();

    public final boolean isDeviceIssue;
    public final boolean isDeviceOffline;
    public final boolean isWeatherCard;

    public final String iconUrl;
    public final String title;
    public final String description;
    public final String value;

    // 1: bell disabled, 2: no bell configured, 3: battery low, 4: device offline, 5: weather, 6: live alone
    public final int type;

    /**
     * isDeviceIssue is always true; an offline device gives type 4, otherwise type 3 (battery
     * low).
     */
    public static DashboardInfoCard createForDeviceIssue(@NonNull String title,
                                                         @NonNull String description,
                                                         boolean deviceIsOffline) {
        return new DashboardInfoCard(title, description, null, null, true, false, deviceIsOffline, deviceIsOffline ? 4 : 3);
    }

    /**
     * An enabled bell gives type 1 and a disabled bell type 2; all three flags are false.
     */
    public static DashboardInfoCard createForAddressIssue(@NonNull String title,
                                                          @NonNull String description,
                                                          boolean isBellEnabled) {
        return new DashboardInfoCard(title, description, null, null, false, false, false, isBellEnabled ? 1 : 2);
    }

    public static DashboardInfoCard createForLiveAlone(String title, String text) {
        return new DashboardInfoCard(title, text, null, null, false, false, false, 6);
    }

    /**
     * The weather text becomes the description and the temperature becomes the value. The icon URL
     * is what setInfoCardImage loads for type 5.
     */
    public static DashboardInfoCard createForWeather(@NonNull HomeWeather dashboardWeather,
                                                     @NonNull String title) {
        return new DashboardInfoCard(
                title,
                dashboardWeather.weather,
                dashboardWeather.temperature,
                dashboardWeather.weatherIconUrl,
                false,
                true,
                false,
                5
        );
    }

    /**
     * The parameter order differs from the field order: value comes before iconUrl, and
     * isWeatherCard sits between the two device flags, so new factories must pass arguments by
     * position with care.
     */
    private DashboardInfoCard(String title, String description, String value, String iconUrl, boolean deviceIsIssued, boolean isWeatherCard, boolean deviceOffline, int type) {
        this.isDeviceIssue = deviceIsIssued;
        this.isDeviceOffline = deviceOffline;
        this.isWeatherCard = isWeatherCard;
        this.title = title;
        this.description = description;
        this.value = value;
        this.iconUrl = iconUrl;
        this.type = type;
    }

    /**
     * When shouldShow is false it shows the fixed location drawable and ignores uri; otherwise it
     * loads uri with the shared options.
     */
    @BindingAdapter({"shouldShowIcon", "iconUrl"})
    public static void setImage(AppCompatImageView imageView, boolean shouldShow, String uri) {
        if (!shouldShow) {
            imageView.setImageResource(R.drawable.ic_location_on_info_card);
        } else {
            ImageLoader.getInstance().displayImage(uri, imageView, DISPLAY_OPTIONS);
        }
    }

    /**
     * A null card, or a type outside 1 to 6, leaves the view's current image unchanged. Only type
     * 5 loads a remote image.
     */
    @BindingAdapter("infoCardImage")
    public static void setInfoCardImage(AppCompatImageView imageView, DashboardInfoCard card) {
        if (card != null) {
            switch (card.type) {
                case 3:
                    imageView.setImageResource(R.drawable.ic_warning_low_battery);
                    break;
                case 1:
                case 2:
                    imageView.setImageResource(R.drawable.ic_location_on_info_card);
                    break;
                case 5:
                    ImageLoader.getInstance().displayImage(card.iconUrl, imageView, DISPLAY_OPTIONS);
                    break;
                case 4:
                    imageView.setImageResource(R.drawable.ic_warning_wifi_off);
                    break;
                case 6:
                    imageView.setImageResource(R.drawable.ic_users_primary_color_24dp);
                    break;
            }
        }
    }

    /**
     * Reads values in the same order writeToParcel writes them; booleans come back from ints,
     * where any non-zero value means true.
     */
    protected DashboardInfoCard(Parcel in) {
        isDeviceIssue = in.readInt() != 0;
        isDeviceOffline = in.readInt() != 0;
        isWeatherCard = in.readInt() != 0;
        iconUrl = in.readString();
        title = in.readString();
        description = in.readString();
        value = in.readString();
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isDeviceIssue ? 1 : 0);
        dest.writeInt(isDeviceOffline ? 1 : 0);
        dest.writeInt(isWeatherCard ? 1 : 0);
        dest.writeString(iconUrl);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(value);
        dest.writeInt(type);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DashboardInfoCard> CREATOR = new Parcelable.Creator<DashboardInfoCard>() {
        @Override
        public DashboardInfoCard createFromParcel(Parcel in) {
            return new DashboardInfoCard(in);
        }

        @Override
        public DashboardInfoCard[] newArray(int size) {
            return new DashboardInfoCard[size];
        }
    };

    /**
     * Compares every field, including type and the nullable strings.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DashboardInfoCard card = (DashboardInfoCard) o;

        if (isDeviceIssue != card.isDeviceIssue) return false;
        if (isDeviceOffline != card.isDeviceOffline) return false;
        if (isWeatherCard != card.isWeatherCard) return false;
        if (type != card.type) return false;
        if (iconUrl != null ? !iconUrl.equals(card.iconUrl) : card.iconUrl != null) return false;
        if (title != null ? !title.equals(card.title) : card.title != null) return false;
        if (description != null ? !description.equals(card.description) : card.description != null)
            return false;
        return value != null ? value.equals(card.value) : card.value == null;

    }

    @Override
    public int hashCode() {
        int result = (isDeviceIssue ? 1 : 0);
        result = 31 * result + (isDeviceOffline ? 1 : 0);
        result = 31 * result + (isWeatherCard ? 1 : 0);
        result = 31 * result + type;
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }
}
