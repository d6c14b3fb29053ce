/*
 * Stores server model objects in the local SQLite database, mostly through per-type ORMLite DAO
 * objects that each method creates unless a caller passes one in to reuse. Many collection writes
 * follow one order: mark the existing rows LOCAL, write each incoming item (often set to SYNCED
 * first), then call the DAO's local-status delete, so rows missing from the newest list are
 * removed. Nested objects are written along with their parents. A follow-me writes its locations,
 * followers, track details, owner and contact. A home writes its last log, imps, admin and gateway
 * with smart devices, then the home rows. Column-level updates use UpdateBuilder filtered by id,
 * and most methods print and swallow SQLException. Localized strings skip ORMLite and use compiled
 * SQLite statements inside one transaction.
 */
package com.solvedor.com.helper;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.DatabaseHelper;
import com.solvedor.com.db.dao.AlarmDao;
import com.solvedor.com.db.dao.ContactDao;
import com.solvedor.com.db.dao.CountryDao;
import com.solvedor.com.db.dao.FollowMeDao;
import com.solvedor.com.db.dao.GatewayDao;
import com.solvedor.com.db.dao.HomeContactDao;
import com.solvedor.com.db.dao.HomeDao;
import com.solvedor.com.db.dao.HomeDetailsDao;
import com.solvedor.com.db.dao.HomelessTrusteeDao;
import com.solvedor.com.db.dao.ImpDao;
import com.solvedor.com.db.dao.ImpStatusDao;
import com.solvedor.com.db.dao.LocationDao;
import com.solvedor.com.db.dao.MduAlarmApartmentDao;
import com.solvedor.com.db.dao.MduDao;
import com.solvedor.com.db.dao.MduInviteDao;
import com.solvedor.com.db.dao.NotificationDao;
import com.solvedor.com.db.dao.PermissionDao;
import com.solvedor.com.db.dao.RoleDao;
import com.solvedor.com.db.dao.SmartDeviceDao;
import com.solvedor.com.db.dao.TrackMeDetailDao;
import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.Alarm;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.BaseDbModel.SyncStatus;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.HomelessTrustee;
import com.solvedor.com.models.Imp;
import com.solvedor.com.models.ImpStatus;
import com.solvedor.com.models.LocalizedString;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.Mdu;
import com.solvedor.com.models.MduAlarmApartment;
import com.solvedor.com.models.MduInvite;
import com.solvedor.com.models.Notification;
import com.solvedor.com.models.Permission;
import com.solvedor.com.models.Role;
import com.solvedor.com.models.SmartDevice;
import com.solvedor.com.models.TrackMeDetail;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.models.User;
import com.solvedor.com.models.UserNotifications;
import com.solvedor.com.models.enums.FollowMeType;
import com.solvedor.com.models.enums.TrusteeType;
import com.solvedor.com.storage.LocalizedStringsStorage;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

/**
 * Holds only static methods and no fields, so calls share no state beyond the database and any DAO
 * that a caller passes in.
 */
public class DbModelsStorageHelper {

    /**
     * The flags are set before insertUser so that its lookup of the stored current user is
     * skipped. The mdus then go in with currentUserMdus true: every one is made admin, and no
     * stored mdu is marked LOCAL or swept.
     */
    public static void insertCurrentUser(@NonNull User user) {
        user.setCurrent(true);
        user.setSyncStatus(SyncStatus.SYNCED);
        insertUser(user);

        Collection<Mdu> mdus = user.getMdus();
        if (mdus != null && !mdus.isEmpty()) {
            insertMdusCollection(mdus, true);
        }
    }

    /**
     * Without the check below, a copy of the current user that arrives with other data (for
     * example as an alarm owner) would be upserted with its current flag cleared. Matching by id
     * restores the flag and SYNCED status before the write. The user's contact is written last;
     * insertContact ignores a null contact.
     */
    public static void insertUser(@NonNull User user) {
        UserDao dao = new UserDao();

        if (!user.isCurrent()) {
            User currentUser = dao.getCurrent();
            if (currentUser != null && currentUser.getId().equals(user.getId())) {
                user.setCurrent(true);
                user.setSyncStatus(SyncStatus.SYNCED);
            }
        }
        dao.createOrUpdate(user);
        insertContact(user.getContact(), null);
    }

    /**
     * Overwrites only the listed profile and setting columns of the row with this id, so
     * is_current, alarm_id, follow-me id and notification flags keep their stored values. Each
     * value is bound through SelectArg. If no row has the id, the UPDATE changes nothing and no
     * row is created.
     */
    public static void updateUser(@NonNull User user) {
        if (user != null) {
            try {
                UpdateBuilder<User, Integer> userUpdateBuilder = new UserDao().getDao().updateBuilder();
                userUpdateBuilder.where().idEq(user.getId());
                userUpdateBuilder.updateColumnValue("phone", new SelectArg(user.getPhone()));
                userUpdateBuilder.updateColumnValue("first_name", new SelectArg(user.getFirstName()));
                userUpdateBuilder.updateColumnValue("last_name", new SelectArg(user.getLastName()));
                userUpdateBuilder.updateColumnValue("full_name", new SelectArg(user.getFullName()));
                userUpdateBuilder.updateColumnValue("avatar", new SelectArg(user.getAvatar()));
                userUpdateBuilder.updateColumnValue("has_avatar", new SelectArg(user.hasAvatar()));
                userUpdateBuilder.updateColumnValue("delay_alarm_time", new SelectArg(user.getDelayAlarmTime()));
                userUpdateBuilder.updateColumnValue("allow_auto_login", new SelectArg(user.isAllowAutoLogin()));
                userUpdateBuilder.updateColumnValue("alarm_pass_code", new SelectArg(user.getAlarmPassCode()));
                userUpdateBuilder.updateColumnValue("allow_app_control_volume", new SelectArg(user.isAllowAppControlVolume()));
                userUpdateBuilder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes only the five notification columns. The UserNotifications id is used directly as the
     * user row id.
     */
    public static void updateUserNotificationsSettings(@NonNull UserNotifications userNotifications) {
        try {
            UpdateBuilder<User, Integer> userUpdateBuilder = new UserDao().getDao().updateBuilder();
            userUpdateBuilder.where().idEq(userNotifications.getId());
            userUpdateBuilder.updateColumnValue("notify_push", new SelectArg(userNotifications.isNotifyPush()));
            userUpdateBuilder.updateColumnValue("notify_sms", new SelectArg(userNotifications.isNotifySms()));
            userUpdateBuilder.updateColumnValue("notify_sound", new SelectArg(userNotifications.isNotifySound()));
            userUpdateBuilder.updateColumnValue("show_follow_me_notifications", new SelectArg(userNotifications.isShowFollowMeNotifications()));
            userUpdateBuilder.updateColumnValue("show_help_me_notifications", new SelectArg(userNotifications.isShowHelpMeNotifications()));
            userUpdateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.isEmpty rejects both null and "". The current user is loaded only to get its id,
     * so nothing is written when no current user is stored.
     */
    public static void updateUserTemperatureUnit(@NonNull String temperatureUnit) {
        if (!TextUtils.isEmpty(temperatureUnit)) {
            try {
                UserDao userDao = new UserDao();
                User user = userDao.getCurrent();
                if (user != null) {
                    UpdateBuilder<User, Integer> userUpdateBuilder = userDao.getDao().updateBuilder();
                    userUpdateBuilder.where().idEq(user.getId());
                    userUpdateBuilder.updateColumnValue("temperature_unit", new SelectArg(temperatureUnit));
                    userUpdateBuilder.update();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The alarm is upserted first, then its owner. An owner who already has a row gets only names,
     * avatar and has_avatar overwritten, which keeps that row's settings and current flag. An
     * unknown owner is inserted in full through insertUser.
     */
    public static void insertAlarm(@NonNull Alarm alarm) {
        AlarmDao alarmDao = new AlarmDao();
        alarmDao.createOrUpdate(alarm);

        User alarmUser = alarm.getUser();
        if (alarmUser != null) {
            UserDao userDao = new UserDao();
            try {
                User userFromDb = userDao.getDao().queryForId(alarmUser.getId());
                if (userFromDb != null) {
                    UpdateBuilder<User, Integer> userUpdateBuilder = userDao.getDao().updateBuilder();
                    userUpdateBuilder.where().idEq(alarmUser.getId());
                    userUpdateBuilder.updateColumnValue("full_name", alarmUser.getFullName());
                    userUpdateBuilder.updateColumnValue("first_name", alarmUser.getFirstName());
                    userUpdateBuilder.updateColumnValue("last_name", alarmUser.getLastName());
                    userUpdateBuilder.updateColumnValue("avatar", alarmUser.getAvatar());
                    userUpdateBuilder.updateColumnValue("has_avatar", alarmUser.hasAvatar());
                    userUpdateBuilder.update();
                } else {
                    insertUser(alarmUser);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Passing null for remainingSms leaves the remaining_sms column unchanged.
     */
    public static void updateCurrentUserAlarmId(Integer alarmId) {
        updateCurrentUserAlarmId(alarmId, null);
    }

    /**
     * Filters on is_current rather than on an id, so it updates whichever rows carry the current
     * flag. remaining_sms is added to the update only when a count is given.
     */
    public static void updateCurrentUserAlarmId(Integer alarmId, Integer remainingSms) {
        try {
            UpdateBuilder<User, Integer> userUpdateBuilder = new UserDao().getDao().updateBuilder();
            userUpdateBuilder.where().eq("is_current", true);
            userUpdateBuilder.updateColumnValue("alarm_id", new SelectArg(alarmId));
            if (remainingSms != null) {
                userUpdateBuilder.updateColumnValue("remaining_sms", new SelectArg(remainingSms));
            }
            userUpdateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Two modes. With currentUserMdus true, each mdu is made admin and upserted, and nothing is
     * removed. With false, all stored mdus are first set LOCAL; each incoming mdu is written as
     * SYNCED; deleteAllLocalStatus then runs, so stored mdus absent from this list are swept.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void insertMdusCollection(@NonNull Collection<Mdu> mdus, boolean currentUserMdus) {
        MduDao mduDao = new MduDao();

        if (!currentUserMdus) {
            try {
                UpdateBuilder<Mdu, Integer> mduStringUpdateBuilder = mduDao.getDao().updateBuilder();
                mduStringUpdateBuilder.updateColumnValue("sync_status", new SelectArg(BaseDbModel.SyncStatus.LOCAL));
                mduStringUpdateBuilder.update();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        for (Mdu mdu : mdus) {
            if (currentUserMdus) {
                mdu.setAdmin(true);
            } else {
                // Reading the stored copy before the upsert keeps an admin flag set earlier by
                // insertCurrentUser. A list from another source would otherwise overwrite it. An
                // mdu with no stored row keeps its own flag.
                Mdu mduFromDb = mduDao.getOne(mdu.getId());
                if (mduFromDb != null) {
                    mdu.setAdmin(mduFromDb.isAdmin());
                }
            }
            mdu.setSyncStatus(SyncStatus.SYNCED);
            insertMdu(mdu, mduDao);
        }

        if (!currentUserMdus) {
            mduDao.deleteAllLocalStatus();
        }
    }

    /**
     * A null mdu does nothing. A null DAO is replaced, so loop callers can pass one shared DAO and
     * single callers can pass null.
     */
    public static void insertMdu(@Nullable Mdu mdu, @Nullable MduDao mduDao) {
        if (mdu != null) {
            if (mduDao == null) {
                mduDao = new MduDao();
            }
            mduDao.createOrUpdate(mdu);
        }
    }

    /**
     * Creates a DAO only when the caller supplies none, then upserts the apartment.
     */
    public static void insertMduAlarmApartment(@Nullable MduAlarmApartment apartment,
                                               @Nullable MduAlarmApartmentDao mduAlarmApartmentDao) {
        if (mduAlarmApartmentDao == null) {
            mduAlarmApartmentDao = new MduAlarmApartmentDao();
        }
        mduAlarmApartmentDao.createOrUpdate(apartment);
    }

    /**
     * Every contact written here becomes SYNCED. Contacts that a follower sweep had marked LOCAL
     * therefore return to SYNCED when the server sends them again.
     */
    public static void insertContact(@Nullable Contact contact, @Nullable ContactDao contactDao) {
        if (contact == null) return;

        if (contactDao == null) {
            contactDao = new ContactDao();
        }
        contact.setSyncStatus(SyncStatus.SYNCED);
        contactDao.createOrUpdate(contact);
    }

    /**
     * Follow-mes of other users are ignored. When a stored copy exists, its type is always kept,
     * because only the collection insert assigns a type. Its user name and avatar replace the
     * incoming ones when they are non-null.
     */
    public static void updateFollowMe(@NonNull FollowMe followMe) {
        UserDao userDao = new UserDao();
        User currentUser = userDao.getCurrent();
        if (currentUser != null && currentUser.getId().equals(followMe.getUserId())) {
            FollowMeDao followMeDao = new FollowMeDao();
            FollowMe existingFollowMe = followMeDao.getOne(followMe.getId());
            if (existingFollowMe != null) {
                followMe.setType(existingFollowMe.getType());
                if (existingFollowMe.getUserName() != null) {
                    followMe.setUserName(existingFollowMe.getUserName());
                }
                if (existingFollowMe.getUserAvatar() != null) {
                    followMe.setUserAvatar(existingFollowMe.getUserAvatar());
                }
            }
            insertFollowMe(followMe, followMeDao);
        }
    }

    /**
     * Null input is ignored. Only the content columns empty, full_photo, message and thumb change
     * on the row with this id.
     */
    public static void updateFollowMeContents(FollowMe followMe) {
        if (followMe == null) return;

        try {
            UpdateBuilder<FollowMe, Integer> followMeUpdateBuilder = new FollowMeDao().getDao().updateBuilder();
            followMeUpdateBuilder.where().idEq(followMe.getId());
            followMeUpdateBuilder.updateColumnValue("empty", new SelectArg(followMe.isEmpty()));
            followMeUpdateBuilder.updateColumnValue("full_photo", new SelectArg(followMe.getFullPhoto()));
            followMeUpdateBuilder.updateColumnValue("message", new SelectArg(followMe.getMessage()));
            followMeUpdateBuilder.updateColumnValue("thumb", new SelectArg(followMe.getThumb()));
            followMeUpdateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the stored follow-mes of one type: rows of that type are set LOCAL, each incoming
     * item is tagged with the type and written with its children, then deleteAllLocalStatus sweeps
     * the leftovers. A null or empty list returns before the marking step, so stored rows of that
     * type are kept, not cleared.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void insertFollowMe(Collection<FollowMe> followMesList,
                                      FollowMeType followMeType) {
        if (followMesList == null || followMesList.isEmpty()) return;

        FollowMeDao followMeDao = new FollowMeDao();

        followMeDao.updateStatusForType(followMeType, BaseDbModel.SyncStatus.LOCAL);

        for (FollowMe followMe : followMesList) {
            followMe.setType(followMeType);
            insertFollowMe(followMe, followMeDao);
        }

        followMeDao.deleteAllLocalStatus();
    }

    /**
     * Single-item form; a null DAO makes the three-argument method create its own.
     */
    public static void insertFollowMe(FollowMe followMe) {
        insertFollowMe(followMe, null);
    }

    /**
     * Children are written before the follow-me row in this order: locations, followers, track
     * details, owner, contact. Locations are only upserted and never swept. Followers and track
     * details each use mark-LOCAL, write, sweep, scoped to this follow-me id. That cycle runs only
     * when the incoming list is non-null, so a null list leaves stored children alone.
     * followersDao is always created because track contacts and the main contact reuse it.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void insertFollowMe(FollowMe followMe, FollowMeDao followMeDao) {
        if (followMe == null) return;

        if (followMe.getLocations() != null) {
            LocationDao locationDao = new LocationDao();
            for (Location location : followMe.getLocations()) {
                // Each location is linked back to the follow-me before it is written.
                location.setFollowMe(followMe);
                locationDao.createOrUpdate(location);
            }
        }
        ContactDao followersDao = new ContactDao();
        if (followMe.getFollowersInfo() != null) {
            followersDao.updateSyncStatusByFollowMeId(followMe.getId(), BaseDbModel.SyncStatus.LOCAL);
            for (Contact follower : followMe.getFollowersInfo()) {
                follower.setFollowMe(followMe);
                insertContact(follower, followersDao);
            }

            // Unlike track details, followers that are still LOCAL go to
            // removeFollowMeFromLocalStatusContact rather than to deleteAllLocalStatus.
            followersDao.removeFollowMeFromLocalStatusContact();
        }

        if (followMe.getTrackMeDetails() != null) {
            TrackMeDetailDao trackMeDetailDao = new TrackMeDetailDao();
            trackMeDetailDao.updateSyncStatusByFollowMeId(followMe.getId(), BaseDbModel.SyncStatus.LOCAL);
            for (TrackMeDetail trackMeDetail : followMe.getTrackMeDetails()) {
                insertTrackMeDetails(trackMeDetail, trackMeDetailDao, followersDao);
            }

            trackMeDetailDao.deleteAllLocalStatus();
        }

        if (followMe.getUser() != null) {
            UserDao userDao = new UserDao();
            User currentUser = userDao.getCurrent();
            // The owner is written only when it is not the current user. This keeps the embedded
            // copy from replacing the stored current-user row. With no current user stored, the
            // owner is always written.
            if (currentUser == null || !currentUser.getId().equals(followMe.getUser().getId())) {
                insertUser(followMe.getUser());
            }
        }
        insertContact(followMe.getContact(), followersDao);
        if (followMeDao == null) {
            followMeDao = new FollowMeDao();
        }
        followMeDao.createOrUpdate(followMe);
    }

    /**
     * Each track detail is saved as SYNCED, then its contact. A contact that already has a row
     * gets only user_id, names, has_avatar and avatar overwritten, and its other columns keep
     * their stored values. An unknown contact is inserted in full and marked SYNCED.
     */
    public static void insertTrackMeDetails(TrackMeDetail trackMeDetail, TrackMeDetailDao trackMeDetailDao, ContactDao followersDao) {
        if (trackMeDetail == null) return;

        if (trackMeDetailDao == null) {
            trackMeDetailDao = new TrackMeDetailDao();
        }
        trackMeDetail.setSyncStatus(SyncStatus.SYNCED);
        trackMeDetailDao.createOrUpdate(trackMeDetail);

        Contact track = trackMeDetail.getContact();
        if (track != null) {
            if (followersDao == null) {
                followersDao = new ContactDao();
            }
            // getOne is used only as an existence test that decides between a column update and a
            // full insert.
            if (followersDao.getOne(track.getId()) != null) {
                try {
                    UpdateBuilder<Contact, Integer> updateBuilder = followersDao.getDao().updateBuilder();
                    updateBuilder.where().idEq(track.getId());
                    updateBuilder.updateColumnValue("user_id", track.getUserId());
                    updateBuilder.updateColumnValue("first_name", track.getFirstName());
                    updateBuilder.updateColumnValue("last_name", track.getLastName());
                    updateBuilder.updateColumnValue("has_avatar", track.hasAvatar());
                    updateBuilder.updateColumnValue("avatar", track.getAvatarUrl());
                    updateBuilder.update();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            } else {
                insertContact(track, followersDao);
            }
        }
    }

    /**
     * Stores the session id on the current user only when the follow-me belongs to that user.
     */
    public static void onStartFollowMeSession(FollowMe followMe) {
        UserDao userDao = new UserDao();
        User currentUser = userDao.getCurrent();
        if (currentUser != null && currentUser.getId().equals(followMe.getUserId())) {
            userDao.updateFollowMeId(followMe.getId());
        }
    }

    /**
     * The follow-me row is deleted whoever owns it. The current user's follow-me id is reset to -1
     * only when it points at this session; -1 is what this helper writes when the current user has
     * no session.
     */
    public static void onStopFollowMeSession(int followMeId) {
        new FollowMeDao().deleteById(followMeId);
        UserDao userDao = new UserDao();
        User currentUser = userDao.getCurrent();
        // Checking for null first keeps the unboxing in the comparison from throwing when the user
        // has no session id.
        if (currentUser != null && currentUser.getFollowMeId() != null
                && followMeId == currentUser.getFollowMeId()) {
            userDao.updateFollowMeId(-1);
        }
    }

    /**
     * Replaces all trustees: every stored trustee is set LOCAL, each incoming one is written as
     * SYNCED, and leftovers are swept. An empty collection therefore leaves every stored trustee
     * LOCAL for the sweep. One ContactDao is shared across the loop.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void insertTrustee(Collection<Trustee> trustees) {
        TrusteeDao trusteeDao = new TrusteeDao();
        trusteeDao.updateSyncStatus(BaseDbModel.SyncStatus.LOCAL);

        ContactDao contactDao = new ContactDao();
        for (Trustee trustee : trustees) {
            insertTrustee(trustee, trusteeDao, contactDao);
        }

        trusteeDao.deleteAllLocalStatus();
    }

    /**
     * A trustee without a contact takes the contact of its stored copy, so a payload lacking the
     * contact does not break the link. contactDao may be null, because insertContact creates one.
     */
    public static void insertTrustee(Trustee trustee, TrusteeDao trusteeDao, ContactDao contactDao) {
        if (trustee == null) {
            return;
        }

        if (trusteeDao == null) {
            trusteeDao = new TrusteeDao();
        }

        if (trustee.getContact() != null) {
            insertContact(trustee.getContact(), contactDao);
        } else {
            Trustee existingTrustee = trusteeDao.getOne(trustee.getId());
            if (existingTrustee != null && existingTrustee.getContact() != null) {
                trustee.setContact(existingTrustee.getContact());
            }
        }

        trustee.setSyncStatus(SyncStatus.SYNCED);
        trusteeDao.createOrUpdate(trustee);
    }

    /**
     * Writes only the four notify_by_* columns of the trustee row; trustee must be non-null.
     */
    public static void updateTrusteeNotifications(Trustee trustee) {
        try {
            UpdateBuilder<Trustee, Integer> trusteeUpdateBuilder = new TrusteeDao().getDao().updateBuilder();
            trusteeUpdateBuilder.where().idEq(trustee.getId());
            trusteeUpdateBuilder.updateColumnValue("notify_by_apn", new SelectArg(trustee.isNotifyByApn()));
            trusteeUpdateBuilder.updateColumnValue("notify_by_email", new SelectArg(trustee.isNotifyByEmail()));
            trusteeUpdateBuilder.updateColumnValue("notify_by_fb", new SelectArg(trustee.isNotifyByFb()));
            trusteeUpdateBuilder.updateColumnValue("notify_by_sms", new SelectArg(trustee.isNotifyBySms()));
            trusteeUpdateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes only the is_follower column of one trustee.
     */
    public static void updateTrusteeFollower(int trusteeId, boolean isFollower) {
        try {
            UpdateBuilder<Trustee, Integer> trusteeUpdateBuilder = new TrusteeDao().getDao().updateBuilder();
            trusteeUpdateBuilder.where().idEq(trusteeId);
            trusteeUpdateBuilder.updateColumnValue("is_follower", new SelectArg(isFollower));
            trusteeUpdateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepting an invite changes only trustee_type to MY_TRUSTEE. Nothing else on the row is
     * touched.
     */
    public static void onAcceptTrusteeInvite(int trusteeId) {
        try {
            UpdateBuilder<Trustee, Integer> trusteeUpdateBuilder = new TrusteeDao().getDao().updateBuilder();
            trusteeUpdateBuilder.where().idEq(trusteeId);
            trusteeUpdateBuilder.updateColumnValue("trustee_type", TrusteeType.MY_TRUSTEE);
            trusteeUpdateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rejecting an invite removes the trustee row, the same as deleteTrustee.
     */
    public static void onRejectTrusteeInvite(int trusteeId) {
        deleteTrustee(trusteeId);
    }

    public static void deleteTrustee(int trusteeId) {
        new TrusteeDao().deleteById(trusteeId);
    }

    /**
     * Unlike the sync-status sweeps, this deletes the whole table first and then writes the list.
     * A null or empty collection therefore leaves no homeless trustees stored.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void updateHomelessTrustee(Collection<HomelessTrustee> homelessTrustees) {
        HomelessTrusteeDao homelessTrusteeDao = new HomelessTrusteeDao();

        homelessTrusteeDao.deleteAll();

        if (homelessTrustees != null && !homelessTrustees.isEmpty()) {
            for (HomelessTrustee homelessTrustee : homelessTrustees) {
                homelessTrusteeDao.createOrUpdate(homelessTrustee);
            }
        }
    }

    /**
     * An imp needs an attached home or a home id; with neither, nothing is written. An incoming
     * status is upserted. Without one, the stored imp's status is carried over so the upsert does
     * not drop it. The boolean goes to ImpDao.insert unchanged; insertHomeDetails passes false.
     */
    public static void insertImp(Imp imp, boolean deleteImpStatusIfNotExists) {
        if (imp == null) return;

        Home impHome = imp.getHome();
        if (impHome == null && imp.getHomeId() == null) {
            return;
        }

        ImpDao impDao = new ImpDao();

        ImpStatus impStatus = imp.getImpStatus();
        if (impStatus != null) {
            // A status without an id takes the imp's id. For example, imp 7 with an id-less status
            // stores that status as id 7.
            if (impStatus.getId() == null) {
                impStatus.setId(imp.getId());
            }

            ImpStatusDao impStatusDao = new ImpStatusDao();
            impStatusDao.createOrUpdate(impStatus);
        } else {
            Imp impFromDb = impDao.getOne(imp.getId());
            if (impFromDb != null && impFromDb.getImpStatus() != null) {
                imp.setImpStatus(impFromDb.getImpStatus());
            }
        }

        // When only a home id is given, the stored home is attached if found. If a new status
        // arrived, that home object also takes the status's updatedAt.
        if (impHome == null) {
            Home home = new HomeDao().getOne(imp.getHomeId());
            if (home != null) {
                if (impStatus != null) {
                    home.setUpdatedAt(impStatus.getUpdatedAt());
                }

                imp.setHome(home);
            }
        }

        imp.setSyncStatus(SyncStatus.SYNCED);
        try {
            impDao.insert(imp, deleteImpStatusIfNotExists);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes through ImpDao with its boolean flag set to true.
     */
    public static void removeImp(int impId) {
        new ImpDao().deleteById(impId, true);
    }

    /**
     * The contact is written before the notification. A contact with no id but a hack id uses the
     * hack id as its id, so it can be stored at all.
     */
    public static void insertNotification(@Nullable Notification notification) {
        if (notification == null) return;

        Contact contact = notification.getContact(false);
        if (contact != null) {
            if (contact.getId() == null && contact.getHackId() != null) {
                contact.setId(contact.getHackId());
            }

            insertContact(contact, null);
        }

        NotificationDao dao = new NotificationDao();
        dao.createOrUpdate(notification);
    }

    /**
     * A null log does nothing. Otherwise the notification is stored, then
     * HomeDetailsDao.updateLastNote records it for homeId with its flag set to true.
     */
    public static void insertHomeLastNotification(@Nullable Notification lastLog, int homeId) {
        if (lastLog == null) return;
        insertNotification(lastLog);

        HomeDetailsDao dao = new HomeDetailsDao();
        dao.updateLastNote(lastLog, homeId, true);
    }

    /**
     * Details for all homes are written before the home rows, and the homes go in as one
     * collection with removeSyncedAnother true. Exceptions from the collection insert reach the
     * caller rather than being swallowed.
     */
    public static void insertHome(Collection<Home> homes) throws Exception {
        for (Home home : homes) {
            insertHomeDetails(home);
        }
        insertHomeIntoDb(homes, true);
    }

    /**
     * Same order as the collection form: details first, then the home row, with SQLException
     * passed to the caller.
     */
    public static void insertHome(Home home) throws SQLException {
        insertHomeDetails(home);
        insertHomeIntoDb(home, true);
    }

    /**
     * Writes everything that hangs off a home, but not the home row. As an example of the existing
     * negative-id rule, home 12's last log is stored as notification -12, so each insert replaces
     * that home's previous last log.
     */
    public static void insertHomeDetails(Home home) {
        if (home == null) return;

        Notification lastLog = home.getLastLog(false);
        if (lastLog != null) {
            // The last log is stored under the negative home id.
            lastLog.setId(0 - home.getId());
            insertNotification(lastLog);
        }

        Collection<Imp> imps = home.getImps();
        if (imps != null && !imps.isEmpty()) {
            ImpDao impDao = new ImpDao();
            // Imps use mark-LOCAL, write, sweep only when the list is non-empty, so an empty or
            // null list keeps the stored imps. The marking is scoped to this home id, while
            // deleteAllLocalData is called without one.
            impDao.updateAllSyncStatusForHome(SyncStatus.LOCAL, home.getId());
            for (Imp imp : imps) {
                imp.setHome(home);
                insertImp(imp, false);
            }
            impDao.deleteAllLocalData(true);
        }

        User homeAdmin = home.getUser();
        UserDao userDao = new UserDao();
        User currentUser = userDao.getCurrent();
        // The admin is written only when it is not the current user. The write goes straight to
        // createOrUpdate, not insertUser, so the admin's contact is not stored here.
        if (homeAdmin != null && (currentUser == null || !homeAdmin.getId().equals(currentUser.getId()))) {
            userDao.createOrUpdate(homeAdmin);
        }

        insertGateway(home.getGateway());
    }

    /**
     * Wraps HomeDao.insert for one home.
     */
    private static void insertHomeIntoDb(Home home, boolean removeSyncedAnother) throws SQLException {
        HomeDao homeDao = new HomeDao();
        homeDao.insert(home, removeSyncedAnother);
    }

    /**
     * Collection form of the same wrapper.
     */
    private static void insertHomeIntoDb(Collection<Home> homes, boolean removeSyncedAnother) throws Exception {
        HomeDao homeDao = new HomeDao();

        homeDao.insert(homes, removeSyncedAnother);
    }

    /**
     * Smart devices are written before the gateway. When a stored gateway exists, its lastScanAt
     * always replaces the incoming value.
     */
    public static void insertGateway(@Nullable Gateway gateway) {
        if (gateway != null) {
            insertSmartDevices(gateway.getSmartDevices(), gateway);

            GatewayDao gatewayDao = new GatewayDao();
            Gateway gatewayFromDb = gatewayDao.getOne(gateway.getId());
            if (gatewayFromDb != null) {
                gateway.setLastScanAt(gatewayFromDb.getLastScanAt());
            }
            gatewayDao.createOrUpdate(gateway);
        }
    }

    /**
     * All devices of this gateway are set LOCAL, then every incoming device is linked and upserted
     * inside one ORMLite transaction. If the transaction throws, the statuses go back to SYNCED
     * and the method returns, so the sweep is skipped and the old devices remain. A null or empty
     * list goes straight to deleteAllLocalData, which sweeps whatever is still LOCAL.
     */
    public static void insertSmartDevices(@Nullable Collection<SmartDevice> smartDevices,
                                          @NonNull final Gateway gateway) {
        SmartDeviceDao smartDeviceDao = new SmartDeviceDao();
        smartDeviceDao.updateAllSyncStatusForGateway(SyncStatus.LOCAL, gateway.getId());

        if (smartDevices != null && !smartDevices.isEmpty()) {
            try {
                TransactionManager.callInTransaction(
                        smartDeviceDao.getDao().getConnectionSource(),
                        () -> {
                            for (SmartDevice smartDevice : smartDevices) {
                                smartDevice.setGateway(gateway);
                                insertSmartDevice(smartDevice, smartDeviceDao);
                            }
                            return null;
                        });
            } catch (Exception e) {
                e.printStackTrace();
                // The inserts are rolled back with the transaction, but the earlier LOCAL marking
                // was done outside it and must be undone here.
                smartDeviceDao.updateAllSyncStatusForGateway(SyncStatus.SYNCED, gateway.getId());
                return;
            }
        }

        smartDeviceDao.deleteAllLocalData();
    }

    /**
     * A null device is skipped, and a DAO is created only when none is passed.
     */
    public static void insertSmartDevice(@Nullable SmartDevice smartDevice,
                                         @Nullable SmartDeviceDao smartDeviceDao) {
        if (smartDevice != null) {
            if (smartDeviceDao == null) {
                smartDeviceDao = new SmartDeviceDao();
            }

            smartDeviceDao.createOrUpdate(smartDevice);
        }
    }

    /**
     * A stored trustee type, when non-null, replaces the type on the permission's embedded trustee
     * before that trustee is written as SYNCED. The permission row is written last. A failed
     * lookup is logged and the write still goes ahead.
     */
    private static void insertPermission(Permission permission) {
        if (permission == null) return;

        PermissionDao permissionDao = new PermissionDao();

        if (permission.getTrustee() != null) {
            TrusteeDao trusteeDao = new TrusteeDao();
            try {
                Trustee trusteeFromStorage = trusteeDao.getDao()
                        .queryForId(permission.getTrustee().getId());
                if (trusteeFromStorage != null && trusteeFromStorage.getType() != null) {
                    permission.getTrustee().setType(trusteeFromStorage.getType());
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            insertTrustee(permission.getTrustee(), trusteeDao, null);
        }

        permissionDao.createOrUpdate(permission);
    }

    /**
     * Deletes through HomeDao with its boolean flag set to true.
     */
    public static void deleteHomeById(int homeId) {
        new HomeDao().deleteById(Integer.valueOf(homeId), true);
    }

    public static void deleteHomeContact(int homeContactId) {
        new HomeContactDao().deleteById(homeContactId);
    }

    /**
     * Deletes several home contacts in one DAO call.
     */
    public static void deleteHomeContact(Collection<Integer> homeContactIds) {
        new HomeContactDao().deleteByIds(homeContactIds);
    }

    /**
     * A null collection does nothing. Otherwise this home's contacts use mark-LOCAL, write, sweep,
     * so an empty collection leaves all of them LOCAL for the sweep. A non-null contactUrl
     * overwrites the url of every contact.
     */
    public static void insertHomeContact(Collection<HomeContact> homeContacts, int homeId, String contactUrl) {
        if (homeContacts != null) {
            boolean updateUrl = contactUrl != null;
            HomeContactDao homeContactDao = new HomeContactDao();
            homeContactDao.updateAllSyncStatusForHome(SyncStatus.LOCAL, homeId);
            ContactDao contactDao = new ContactDao();
            for (HomeContact homeContact : homeContacts) {
                Contact contact = homeContact.getContact(false);
                if (contact != null) {
                    if (updateUrl) {
                        contact.setUrl(contactUrl);
                    }
                    insertContact(contact, contactDao);
                }
                // Roles are saved as the text of Arrays.toString: two roles a and b become "[a,
                // b]", and a null array becomes "null".
                homeContact.setHomeRolesString(Arrays.toString(homeContact.getHomeRoles()));
                homeContactDao.createOrUpdate(homeContact);
            }
            homeContactDao.deleteAllLocalData();
        }
    }

    /**
     * Unlike the collection form, the url is always set, even to null, and no other home contacts
     * are swept.
     */
    public static void insertHomeContact(HomeContact homeContact, String contactUrl) {
        if (homeContact != null) {
            Contact contact = homeContact.getContact(false);
            if (contact != null) {
                contact.setUrl(contactUrl);
                insertContact(contact, null);
            }
            homeContact.setHomeRolesString(Arrays.toString(homeContact.getHomeRoles()));
            new HomeContactDao().createOrUpdate(homeContact);
        }
    }

    /**
     * The mdu row is updated only when the mdu is non-null. The home's mdu is updated either way,
     * with null passed through.
     */
    public static void updateHomeMdu(Mdu mdu, int homeId) {
        if (mdu != null) {
            new MduDao().updateHomeMdu(mdu);
        }
        new HomeDao().updateMdu(mdu, homeId);
    }

    /**
     * Makes the stored invites of a home match the list. Each incoming invite is given the home
     * id, upserted, and struck off the stored list by id. Whatever remains is deleted. For
     * example, stored ids 4, 5, 6 and incoming 5 leave 4 and 6 deleted. A null list deletes every
     * stored invite of the home.
     */
    public static void updateHomeMduInvites(List<MduInvite> mduInvites, int homeId) {
        MduInviteDao dao = new MduInviteDao();

        List<MduInvite> invitesFromStorage = dao.getAllByHomeId(homeId);

        if (mduInvites != null) {
            for (MduInvite invite : mduInvites) {
                invite.setHomeId(homeId);
                dao.createOrUpdate(invite);
                int id = invite.getId();
                // Walking backwards lets remove(i) run without skipping the next element.
                for (int i = invitesFromStorage.size() - 1; i >= 0; i--) {
                    if (invitesFromStorage.get(i).getId() == id) {
                        invitesFromStorage.remove(i);
                    }
                }
            }
        }
        dao.delete(invitesFromStorage);
    }

    /**
     * Clears both the mdu and the mdu invite ids in the home details, each with the flag true.
     */
    public static void updateHomeNoMduNoInvites(int homeId) {
        new HomeDetailsDao().updateMdu(null, homeId, true);
        new HomeDetailsDao().updateMduInviteIds(null, homeId, true);
    }

    /**
     * Passes a null mdu to HomeDao.updateMdu for this home; stored invites are not touched here.
     */
    public static void updateHomeNoInvitations(int homeId) {
        new HomeDao().updateMdu(null, homeId);
    }

    /**
     * Deletes the given location rows through one LocationDao.
     */
    public static void deleteLocations(Collection<Location> locations) {
        new LocationDao().delete(locations);
    }

    /**
     * Upserts the given locations in one DAO call.
     */
    public static void insertLocations(Collection<Location> locations) {
        new LocationDao().createOrUpdate(locations);
    }

    /**
     * A null config does nothing. The config is saved first, then each role is upserted. Roles
     * missing from the config are not removed, and getRoles must be non-null.
     */
    public static void handleAppConfig(AppConfig appConfig) {
        if (appConfig != null) {
            AppConfigHelper.saveAppConfig(appConfig);

            RoleDao roleDao = new RoleDao();
            for (Role role : appConfig.getRoles()) {
                roleDao.createOrUpdate(role);
            }
        }
    }

    /**
     * Locks on the class, like updateListOfStringsOrCountries, so the two never interleave, and
     * the nested call can re-enter. A null or empty list returns before anything is cleared, which
     * keeps the stored strings and settings. The update time and device language are recorded only
     * after the write returns.
     */
    public static synchronized void handleLocalizedStrings(List<LocalizedString> localizedStrings) {
        if (localizedStrings == null || localizedStrings.isEmpty()) return;

        LocalizedStringsStorage.deleteAll();
        updateListOfStringsOrCountries(localizedStrings, null);
        SettingsStorageHelper.setStringsUpdatedDate(new DateTime());
        SettingsStorageHelper.setStringLanguage(Locale.getDefault().getLanguage());
    }

    // Strings are written with raw compiled statements in one transaction
    public static synchronized void updateListOfStringsOrCountries(Collection<LocalizedString> localizedStrings, Collection<Country> countries) {
        // Strings take priority: when the string list is non-empty, countries passed in the same
        // call are ignored. Countries are upserted through ORMLite only when there are no strings.
        if (localizedStrings != null && !localizedStrings.isEmpty()) {
            Log.d("TAG_strings", "start strings size = " + localizedStrings.size());

            // Every string row is stored with the LOCAL status name in its third column.
            String localStatus = BaseDbModel.SyncStatus.LOCAL.toString();
            StringBuilder sb;
            sb = new StringBuilder();
            // After the full-table delete, this per-key delete matters only for repeated keys in
            // the list. With two entries for key "a", the second deletes the first, so the last
            // message wins instead of the insert hitting the existing _id.
            sb.append("DELETE FROM ").append("table_localized_string").append(" WHERE ")
                    .append("_id").append(" = ?;");
            String deleteQuery = sb.toString();
            sb = new StringBuilder();
            // The positional insert needs the table to have exactly three columns, in the order
            // key, message, status.
            sb.append("INSERT INTO ").append("table_localized_string").append(" VALUES (?, ?, ?);");
            String updateQuery = sb.toString();
            // Opens its own DatabaseHelper connection, separate from the DAOs, and closes it in
            // the finally block.
            SQLiteDatabase db = new DatabaseHelper(SftyApplication.getAppContext()).getWritableDatabase();
            SQLiteStatement deleteStatement = db.compileStatement(deleteQuery);
            SQLiteStatement updateStatement = db.compileStatement(updateQuery);

            db.beginTransaction();
            try {
                // This clears the whole table inside the transaction, so the clear is rolled back
                // if the loop below fails.
                db.delete("table_localized_string", null, null);

                for (LocalizedString localizedString : localizedStrings) {
                    // Bindings are cleared before each reuse of a compiled statement, so no value
                    // from the previous row remains.
                    deleteStatement.clearBindings();
                    // bindString throws on null, so a string with a null key or message aborts the
                    // loop, and the transaction rolls back, including the table clear.
                    deleteStatement.bindString(1, localizedString.getKey());
                    deleteStatement.execute();

                    updateStatement.clearBindings();
                    updateStatement.bindString(1, localizedString.getKey());
                    updateStatement.bindString(2, localizedString.getMessage());
                    updateStatement.bindString(3, localStatus);
                    updateStatement.execute();
                }

                // Without this mark, endTransaction rolls back every delete and insert.
                db.setTransactionSuccessful();
            } finally {
                // The transaction ends first, then both statements close, and the database closes
                // last; this runs even when the loop throws.
                db.endTransaction();
                deleteStatement.close();
                updateStatement.close();
                db.close();
            }
            Log.d("TAG_strings", "end strings size = " + localizedStrings.size());
        } else if (countries != null && !countries.isEmpty()){
            Log.d("TAG_strings", "start countries size = " + countries.size());

            // Countries are only upserted; countries absent from the list are not removed.
            CountryDao countryDao = new CountryDao();
            countryDao.createOrUpdate(countries);
            Log.d("TAG_strings", "end countries size = " + countries.size());
        }
    }
}
