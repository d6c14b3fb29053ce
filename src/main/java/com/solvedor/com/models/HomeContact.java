/*
 * Links a contact to a home with its group type, priority, roles and flags; it is read from JSON
 * via Gson and stored in table_home_contact via ORMLite. The list-item methods delegate to the
 * linked Contact and return null or false when there is none. Roles arrive as an array that is not
 * stored. getHomeRolesString turns them into the text column, which stays null unless that method
 * or the setter fills it before saving. The group type is held both as an id from JSON and as a
 * foreign object that getGroupType looks up by that id.
 */
package com.solvedor.com.models;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.solvedor.com.db.dao.ContactDao;
import com.solvedor.com.db.dao.GroupTypeDao;
import com.solvedor.com.models.interfaces.IContactsListItem;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;

@DatabaseTable(tableName = "table_home_contact")
public class HomeContact extends BaseDbModel implements Serializable, IContactsListItem {

    private static final long serialVersionUID = 6856586365952165016L;
    public static final int NO_PRIORITY = 0;

    @SerializedName("id")
    @DatabaseField(id = true, columnName = "_id")
    private int id;

    @SerializedName("home_id")
    @DatabaseField(columnName = "home_id")
    private int homeId;

    /**
     * Foreign reference without auto refresh and absent from JSON; getGroupType refills it from
     * groupTypeId.
     */
    @DatabaseField(columnName = "group_type_id", foreign = true)
    private GroupType groupType;

    /**
     * The JSON key contact_type_id is stored in column group_id; getGroupType looks up this id,
     * not the groupType object.
     */
    @SerializedName("contact_type_id")
    @DatabaseField(columnName = "group_id")
    private Integer groupTypeId;

    @SerializedName("contact")
    @DatabaseField(columnName = "contact_id", foreign = true, foreignAutoRefresh = true)
    private Contact contact;

    /**
     * JSON only; homeRolesString holds what is stored.
     */
    @SerializedName("home_roles")
    private Integer[] homeRoles;

    @DatabaseField(columnName = "home_roles")
    private String homeRolesString;

    @SerializedName("priority")
    @DatabaseField(columnName = "priority")
    private Integer priority;

    @SerializedName("accepted")
    @DatabaseField(columnName = "accepted")
    private Boolean accepted;

    @SerializedName("lives_alone")
    @DatabaseField(columnName = "is_alone")
    private Boolean isAlone;

    public HomeContact() {
    }

    /**
     * Compares every field, including both forms of the roles; hashCode uses the same set, so the
     * two must change together.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HomeContact that = (HomeContact) o;

        if (id != that.id) return false;
        if (homeId != that.homeId) return false;
        if (groupTypeId != null ? !groupTypeId.equals(that.groupTypeId) : that.groupTypeId != null)
            return false;
        if (groupType != null ? !groupType.equals(that.groupType) : that.groupType != null)
            return false;
        if (contact != null ? !contact.equals(that.contact) : that.contact != null) return false;
        if (!Arrays.equals(homeRoles, that.homeRoles)) return false;
        if (homeRolesString != null ? !homeRolesString.equals(that.homeRolesString) : that.homeRolesString != null)
            return false;
        if (priority != null ? !priority.equals(that.priority) : that.priority != null)
            return false;
        if (accepted != null ? !accepted.equals(that.accepted) : that.accepted != null)
            return false;
        return isAlone != null ? isAlone.equals(that.isAlone) : that.isAlone == null;

    }

    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + homeId;
        result = 31 * result + (groupTypeId != null ? groupTypeId.hashCode() : 0);
        result = 31 * result + (groupType != null ? groupType.hashCode() : 0);
        result = 31 * result + (contact != null ? contact.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(homeRoles);
        result = 31 * result + (homeRolesString != null ? homeRolesString.hashCode() : 0);
        result = 31 * result + (priority != null ? priority.hashCode() : 0);
        result = 31 * result + (accepted != null ? accepted.hashCode() : 0);
        result = 31 * result + (isAlone != null ? isAlone.hashCode() : 0);
        return result;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public boolean hasAvatar() {
        // False when no contact is linked.
        return contact != null && contact.hasAvatar();
    }

    @Override
    public String getAvatarUrl() {
        return contact == null ? null : contact.getAvatarUrl();
    }

    @Override
    public String getFullName() {
        return contact == null ? null : contact.fullName();
    }

    @Override
    public String getPhone() {
        return contact == null ? null : contact.getPhone();
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHomeId() {
        return homeId;
    }

    public void setHomeId(int homeId) {
        this.homeId = homeId;
    }

    /**
     * When the contact has an id it is reloaded through a new ContactDao. A SQLException is only
     * printed, and the current object is returned.
     */
    public Contact getContact() {
        if (null != contact && contact.getId() != null) {
            try {
                new ContactDao().getDao().refresh(contact);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return contact;
    }

    public Contact getContact(boolean refresh) {
        // Passing false returns the object loaded with this row and makes no extra query.
        return refresh ? getContact() : this.contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public Integer getGroupTypeId() {
        return groupTypeId;
    }

    public void setGroupTypeId(Integer groupTypeId) {
        this.groupTypeId = groupTypeId;
    }

    /**
     * Queries GroupTypeDao on every call and overwrites the cached field with the result, so each
     * repeated call reaches the database.
     */
    public GroupType getGroupType() {
        groupType = new GroupTypeDao().getOne(groupTypeId);
        return groupType;
    }

    /**
     * Keeps the id in step with the object; the argument must not be null, since its id is read.
     */
    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
        this.groupTypeId = groupType.getId();
    }

    public Integer[] getHomeRoles() {
        return homeRoles;
    }

    public void setHomeRoles(Integer[] homeRoles) {
        this.homeRoles = homeRoles;
    }

    /**
     * Built once from the array and then cached; for example {1, 3} gives "[1, 3]". A later
     * setHomeRoles does not change the cached text, and a null or empty array leaves it null.
     */
    public String getHomeRolesString() {
        if (homeRolesString == null && homeRoles != null && homeRoles.length > 0)
            homeRolesString = Arrays.toString(homeRoles);
        return homeRolesString;
    }

    public void setHomeRolesString(String homeRolesString) {
        this.homeRolesString = homeRolesString;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Boolean isAccepted() {
        return accepted;
    }

    public Boolean isAlone() {
        // A null value from JSON or the column is reported as false, whereas isAccepted can return
        // null.
        return isAlone == null ? false : isAlone;
    }
}
