/*
 * Represents one notification or log entry, read from JSON by Gson and kept by ORMLite in
 * table_notification. The contact, trustee, home, imp, alarm, track-me detail, follow-me and user
 * are foreign fields, so ORMLite stores only their ids in the *_id columns. An object loaded from
 * the database therefore holds a linked object with little more than its id until that object is
 * refreshed. getContact is the only accessor that does this refresh, through ContactDao. details
 * and image are mapped for JSON but have no column, so they do not survive a round trip through
 * the database.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.db.dao.ContactDao;
import com.solvedor.com.models.enums.LogType;

import java.io.Serializable;
import java.sql.SQLException;

import org.joda.time.DateTime;

@DatabaseTable(tableName = "table_notification")
public class Notification extends BaseDbModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Named codes for actionStatus: 0 for empty, 1 for accepted and 2 for rejected.
     */
    public static final byte ACTION_STATUS_EMPTY = 0;
    public static final byte ACTION_STATUS_ACCEPTED = 1;
    public static final byte ACTION_STATUS_REJECTED = 2;

    /**
     * The ORMLite id column. It is boxed, so it stays null until the JSON or the database supplies
     * a value.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "_id", id = true)
    private Integer id;

    @SerializedName("mdu_action_id")
    @DatabaseField(columnName = "mdu_action_id")
    private Integer mduActionId;

    @SerializedName("info")
    @DatabaseField(columnName = "info")
    private String info;

    /**
     * The Expose flags only take effect when Gson is built to honour them. In that case
     * fullMessage is read from JSON but left out when writing.
     */
    @Expose(deserialize = true, serialize = false)
    @SerializedName("full_message")
    @DatabaseField(columnName = "full_message")
    private String fullMessage;

    @SerializedName("title")
    @DatabaseField(columnName = "title")
    private String title;

    /**
     * details and image have no SerializedName, so Gson uses the field names as JSON keys. They
     * have no DatabaseField, so a notification loaded from the table has them null.
     */
    @Expose
    private String details;

    @Expose
    private String image;

    @SerializedName("created_at")
    @DatabaseField(columnName = "created_at")
    private DateTime createdAt;

    /**
     * ORMLite stores the enum by its constant name by default.
     */
    @SerializedName("log_type")
    @DatabaseField(columnName = "log_type")
    private LogType type;

    /**
     * Only the contact's id is written to contact_id. On load, the Contact carries just that id
     * until getContact refreshes it.
     */
    @SerializedName("contact")
    @DatabaseField(columnName = "contact_id", foreign = true)
    private Contact contact;

    @SerializedName("trustee")
    @DatabaseField(columnName = "trustee_id", foreign = true)
    private Trustee trustee;

    @SerializedName("home")
    @DatabaseField(columnName = "home_id", foreign = true)
    private Home home;

    @SerializedName("imp")
    @DatabaseField(columnName = "imp_id", foreign = true)
    private Imp imp;

    @SerializedName("alarm")
    @DatabaseField(columnName = "alarm_id", foreign = true)
    private Alarm alarm;

    @SerializedName("track_me_detail")
    @DatabaseField(columnName = "track_me_detail_id", foreign = true)
    private TrackMeDetail trackMeDetail;

    @SerializedName("follow_me")
    @DatabaseField(columnName = "follow_me_id", foreign = true)
    private FollowMe followMe;

    @SerializedName("user")
    @DatabaseField(columnName = "user_id", foreign = true)
    private User user;

    @SerializedName("firmware_acceptance_id")
    @DatabaseField(columnName = "firmware_acceptance_id")
    private String firmwareAcceptanceId;

    @SerializedName("mdu_apartment_id")
    @DatabaseField(columnName = "mdu_apartment_id")
    private Integer mduApartmentId;

    /**
     * A primitive int, so it reads 0 when the JSON leaves it out.
     */
    @SerializedName("home_contact_id")
    @DatabaseField(columnName = "home_contact_id")
    private int homeContactId;

    @SerializedName("mdu_id")
    @DatabaseField(columnName = "mdu_id")
    private Integer mduId;

    @SerializedName("icon")
    @DatabaseField(columnName = "icon")
    private String icon;

    /**
     * A primitive boolean that defaults to false. equals ignores it, so marking an entry does not
     * change its identity.
     */
    @SerializedName("marked")
    @DatabaseField(columnName = "marked")
    private boolean marked;

    /**
     * Boxed, so a missing action_status stays null instead of reading as ACTION_STATUS_EMPTY.
     */
    @SerializedName("action_status")
    @DatabaseField(columnName = "action_status")
    private Integer actionStatus;

    /**
     * Compares the text fields, the type, the action status and the linked objects. marked, icon,
     * firmwareAcceptanceId and the apartment, home-contact and mdu ids are not compared, so
     * toggling marked keeps two notifications equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Notification that = (Notification) o;

        if (alarm != null ? !alarm.equals(that.alarm) : that.alarm != null) return false;
        if (contact != null ? !contact.equals(that.contact) : that.contact != null) return false;
        if (createdAt != null ? !createdAt.equals(that.createdAt) : that.createdAt != null)
            return false;
        if (details != null ? !details.equals(that.details) : that.details != null) return false;
        if (followMe != null ? !followMe.equals(that.followMe) : that.followMe != null)
            return false;
        if (fullMessage != null ? !fullMessage.equals(that.fullMessage) : that.fullMessage != null)
            return false;
        if (home != null ? !home.equals(that.home) : that.home != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (image != null ? !image.equals(that.image) : that.image != null) return false;
        if (imp != null ? !imp.equals(that.imp) : that.imp != null) return false;
        if (info != null ? !info.equals(that.info) : that.info != null) return false;
        if (mduActionId != null ? !mduActionId.equals(that.mduActionId) : that.mduActionId != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (trackMeDetail != null ? !trackMeDetail.equals(that.trackMeDetail) : that.trackMeDetail != null)
            return false;
        if (trustee != null ? !trustee.equals(that.trustee) : that.trustee != null) return false;
        // Enum constants are singletons, so comparing by reference is enough and two nulls match.
        if (type != that.type) return false;
        if (user != null ? !user.equals(that.user) : that.user != null) return false;
        if (actionStatus != null ? !actionStatus.equals(that.actionStatus) : that.actionStatus != null)
            return false;

        return true;
    }

    /**
     * Folds the same eighteen fields that equals compares, using 31 as the multiplier and 0 for
     * each null, so equal notifications hash alike. With only id 5 set, the result is 5 multiplied
     * by 31 seventeen times, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (mduActionId != null ? mduActionId.hashCode() : 0);
        result = 31 * result + (info != null ? info.hashCode() : 0);
        result = 31 * result + (fullMessage != null ? fullMessage.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + (contact != null ? contact.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (createdAt != null ? createdAt.hashCode() : 0);
        result = 31 * result + (trustee != null ? trustee.hashCode() : 0);
        result = 31 * result + (home != null ? home.hashCode() : 0);
        result = 31 * result + (imp != null ? imp.hashCode() : 0);
        result = 31 * result + (alarm != null ? alarm.hashCode() : 0);
        result = 31 * result + (trackMeDetail != null ? trackMeDetail.hashCode() : 0);
        result = 31 * result + (followMe != null ? followMe.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (actionStatus != null ? actionStatus.hashCode() : 0);
        return result;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMduActionId() {
        return mduActionId;
    }

    public void setMduActionId(Integer mduActionId) {
        this.mduActionId = mduActionId;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getFullMessage() {
        return fullMessage;
    }

    public void setFullMessage(String fullMessage) {
        this.fullMessage = fullMessage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * When the contact has an id, this reloads its columns in place from the database through a
     * new ContactDao on every call. If the refresh throws SQLException, the trace is printed and
     * the object is returned as it was. A contact that is null or has no id is returned without
     * any database access.
     */
    public Contact getContact() {
        if (contact != null && contact.getId() != null) {
            try {
                new ContactDao().getDao().refresh(contact);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return contact;
    }

    /**
     * Passing true gives the refreshed contact. Passing false returns the stored object as it is
     * and skips the database.
     */
    public Contact getContact(boolean force) {
        return force ? getContact() : contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public LogType getType() {
        return type;
    }

    public void setType(LogType type) {
        this.type = type;
    }

    public DateTime getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(DateTime createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Unlike getContact, this getter and the other linked-object getters return the stored field
     * without refreshing it, so loaded objects may hold only their id.
     */
    public Trustee getTrustee() {
        return trustee;
    }

    public void setTrustee(Trustee trustee) {
        this.trustee = trustee;
    }

    public Home getHome() {
        return home;
    }

    public void setHome(Home home) {
        this.home = home;
    }

    public Imp getImp() {
        return imp;
    }

    public void setImp(Imp imp) {
        this.imp = imp;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }

    public TrackMeDetail getTrackMeDetail() {
        return trackMeDetail;
    }

    public void setTrackMeDetail(TrackMeDetail trackMeDetail) {
        this.trackMeDetail = trackMeDetail;
    }

    public FollowMe getFollowMe() {
        return followMe;
    }

    public void setFollowMe(FollowMe followMe) {
        this.followMe = followMe;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getFirmwareAcceptanceId() {
        return firmwareAcceptanceId;
    }

    public void setFirmwareAcceptanceId(String firmwareAcceptanceId) {
        this.firmwareAcceptanceId = firmwareAcceptanceId;
    }

    public Integer getMduApartmentId() {
        return mduApartmentId;
    }

    public void setMduApartmentId(Integer mduApartmentId) {
        this.mduApartmentId = mduApartmentId;
    }

    public int getHomeContactId() {
        return homeContactId;
    }

    public void setHomeContactId(int homeContactId) {
        this.homeContactId = homeContactId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }


    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    /**
     * May be null when the JSON carried no action_status.
     */
    public Integer getActionStatus() {
        return actionStatus;
    }

    public void setActionStatus(Integer actionStatus) {
        this.actionStatus = actionStatus;
    }

    public Integer getMduId() {
        return mduId;
    }

    public void setMduId(Integer mduId) {
        this.mduId = mduId;
    }
}
