package com.solvedor.com.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.helper.DateTimeHelper;

import org.joda.time.DateTime;

/**
 * Six string fields go into a Parcel, followed by installedAt as a Serializable, so an instance
 * rebuilt from a Parcel keeps its installedAt.
 */
public class ImpDetails implements Parcelable {

    @SerializedName("firmware")
    private String firmware;

    @SerializedName("serial")
    private String serial;

    @SerializedName("mac_address")
    private String macAddress;

    @SerializedName("installed_by")
    private String installedBy;

    @SerializedName("installed_at")
    private DateTime installedAt;

    @SerializedName("certification")
    private String certification;

    @SerializedName("ssid")
    private String network;


    public ImpDetails()  {

    }

    /**
     * Reads must follow the exact order writeToParcel writes: firmware, serial, network,
     * macAddress, installedBy, certification, installedAt. Any change to one side must be made to the other.
     */
    protected ImpDetails(Parcel in) {
        firmware = in.readString();
        serial = in.readString();
        network = in.readString();
        macAddress = in.readString();
        installedBy = in.readString();
        certification = in.readString();
        installedAt = (DateTime) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firmware);
        dest.writeString(serial);
        dest.writeString(network);
        dest.writeString(macAddress);
        dest.writeString(installedBy);
        dest.writeString(certification);
        dest.writeSerializable(installedAt);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImpDetails> CREATOR = new Creator<ImpDetails>() {
        @Override
        public ImpDetails createFromParcel(Parcel in) {
            return new ImpDetails(in);
        }

        @Override
        public ImpDetails[] newArray(int size) {
            return new ImpDetails[size];
        }
    };

    public String getFirmware() {
        return firmware;
    }

    public String getSerial() {
        return serial;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getInstalledBy() {
        return installedBy;
    }

    /**
     * Returns display text, not the DateTime. Yields null when installedAt is unset.
     */
    public String getInstalledAt() {
        if (installedAt == null)
            return null;
        return DateTimeHelper.timeForDeviceDetails(installedAt, SftyApplication.getAppContext());
    }

    public String getCertification() {
        return certification;
    }

    public String getNetwork() {
        return network;
    }
}
