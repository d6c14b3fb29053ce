/*
 * Owns the app's SQLite schema through OrmLite. onCreate builds one table for each of 27 model
 * classes. onUpgrade drops those same 27 tables, resets the stored localized-string state and
 * calls onCreate again. clearAllData empties 24 of the tables but keeps the schema and the
 * LocalizedString, Country and Role rows. Each DAO getter creates its DAO on the first call and
 * caches it in a field; clearAllData goes through those getters, so it also creates any DAO not
 * yet made.
 */
package com.solvedor.com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.solvedor.com.Config;
import com.solvedor.com.helper.SettingsStorageHelper;
import com.solvedor.com.home.models.RecentColorHSV;
import com.solvedor.com.models.Alarm;
import com.solvedor.com.models.CachedUrl;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Country;
import com.solvedor.com.models.FollowMe;
import com.solvedor.com.models.FollowMeLocation;
import com.solvedor.com.models.Gateway;
import com.solvedor.com.models.GroupType;
import com.solvedor.com.models.Home;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.HomeDetails;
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
import com.solvedor.com.storage.LocalizedStringsStorage;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Log tag taken from the class name, used by the onCreate, onUpgrade and clearAllData debug
     * messages.
     */
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private static final String DATABASE_PATH_RELEASE = Config.DATABASE_NAME;
    private static final String DATABASE_PATH_DEBUG =
            Environment.getExternalStorageDirectory().getPath() + "/" + Config.DATABASE_NAME;

    /**
     * A bare file name from Config, which SQLiteOpenHelper resolves inside the app's private
     * databases directory.
     */
    private static final String DATABASE_PATH = DATABASE_PATH_RELEASE;

    /**
     * Each Dao field below stays null until its getter first runs, and then holds that DAO for the
     * lifetime of this helper.
     */
    private Dao<LocalizedString, String> localizedStringDao;
    private Dao<Country, Integer> countryDao;
    private Dao<User, Integer> userDao;
    private Dao<Contact, Integer> contactDao;
    private Dao<Mdu, Integer> mduDao;
    private Dao<Home, Integer> homeDao;
    private Dao<HomeDetails, Integer> homeDetailsDao;
    private Dao<Alarm, Integer> alarmDao;
    private Dao<HomeContact, Integer> homeContactDao;
    private Dao<Location, Integer> locationDao;
    private Dao<GroupType, Integer> groupTypeDao;
    private Dao<Role, Integer> roleDao;
    private Dao<HomelessTrustee, Integer> homelessTrusteeDao;
    private Dao<MduInvite, Integer> mduInviteDao;

    private Dao<MduAlarmApartment, Integer> mduAlarmApartmentDao;
    /**
     * CachedUrl, Gateway and SmartDevice DAOs are keyed by String ids; the rest, apart from
     * LocalizedString, use Integer ids.
     */
    private Dao<CachedUrl, String> cachedUrlDao;

    private Dao<Gateway, String> gatewayDao;

    private Dao<SmartDevice, String> smartDeviceDao;

    private Dao<RecentColorHSV, Integer> recentColorHSVDao;

    public DatabaseHelper(Context context) {
        // No cursor factory is passed. When the stored schema version is lower than
        // Config.DATABASE_VERSION, the open helper calls onUpgrade; for a new file it calls
        // onCreate.
        super(context, DATABASE_PATH, null, Config.DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.d(TAG, "onCreate");
        // createTable, not createTableIfNotExists, is used, so it throws if a table already
        // exists. That is why it runs only on a fresh database or right after onUpgrade has
        // dropped everything.
        try {
            TableUtils.createTable(connectionSource, LocalizedString.class);
            TableUtils.createTable(connectionSource, Country.class);
            TableUtils.createTable(connectionSource, User.class);
            TableUtils.createTable(connectionSource, Contact.class);
            TableUtils.createTable(connectionSource, Mdu.class);
            TableUtils.createTable(connectionSource, FollowMe.class);
            TableUtils.createTable(connectionSource, Location.class);
            TableUtils.createTable(connectionSource, TrackMeDetail.class);
            TableUtils.createTable(connectionSource, Trustee.class);
            TableUtils.createTable(connectionSource, Home.class);
            TableUtils.createTable(connectionSource, HomeDetails.class);
            TableUtils.createTable(connectionSource, Imp.class);
            TableUtils.createTable(connectionSource, ImpStatus.class);
            TableUtils.createTable(connectionSource, Notification.class);
            TableUtils.createTable(connectionSource, Permission.class);
            TableUtils.createTable(connectionSource, Alarm.class);
            TableUtils.createTable(connectionSource, HomeContact.class);
            TableUtils.createTable(connectionSource, GroupType.class);
            TableUtils.createTable(connectionSource, FollowMeLocation.class);
            TableUtils.createTable(connectionSource, Role.class);
            TableUtils.createTable(connectionSource, HomelessTrustee.class);
            TableUtils.createTable(connectionSource, MduInvite.class);
            TableUtils.createTable(connectionSource, MduAlarmApartment.class);
            TableUtils.createTable(connectionSource, CachedUrl.class);
            TableUtils.createTable(connectionSource, Gateway.class);
            TableUtils.createTable(connectionSource, SmartDevice.class);
            TableUtils.createTable(connectionSource, RecentColorHSV.class);
        } catch (SQLException e) {
            // onCreate cannot declare SQLException, so the failure is rethrown unchecked and
            // escapes the call that opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
            int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade");
        // The old and new version numbers are ignored. Every upgrade is a full wipe and recreate,
        // so all locally stored rows are lost on any version bump.
        try {
            // The true flag makes dropTable ignore errors, so a table that does not exist, such as
            // one for a model newer than the stored schema, does not abort the upgrade.
            TableUtils.dropTable(connectionSource, LocalizedString.class, true);
            TableUtils.dropTable(connectionSource, Country.class, true);
            TableUtils.dropTable(connectionSource, User.class, true);
            TableUtils.dropTable(connectionSource, Contact.class, true);
            TableUtils.dropTable(connectionSource, Mdu.class, true);
            TableUtils.dropTable(connectionSource, FollowMe.class, true);
            TableUtils.dropTable(connectionSource, Location.class, true);
            TableUtils.dropTable(connectionSource, TrackMeDetail.class, true);
            TableUtils.dropTable(connectionSource, Trustee.class, true);
            TableUtils.dropTable(connectionSource, Home.class, true);
            TableUtils.dropTable(connectionSource, HomeDetails.class, true);
            TableUtils.dropTable(connectionSource, Imp.class, true);
            TableUtils.dropTable(connectionSource, ImpStatus.class, true);
            TableUtils.dropTable(connectionSource, Notification.class, true);
            TableUtils.dropTable(connectionSource, Permission.class, true);
            TableUtils.dropTable(connectionSource, Alarm.class, true);
            TableUtils.dropTable(connectionSource, HomeContact.class, true);
            TableUtils.dropTable(connectionSource, GroupType.class, true);
            TableUtils.dropTable(connectionSource, FollowMeLocation.class, true);
            TableUtils.dropTable(connectionSource, HomelessTrustee.class, true);
            TableUtils.dropTable(connectionSource, MduInvite.class, true);
            TableUtils.dropTable(connectionSource, Role.class, true);
            TableUtils.dropTable(connectionSource, MduAlarmApartment.class, true);
            TableUtils.dropTable(connectionSource, CachedUrl.class, true);
            TableUtils.dropTable(connectionSource, Gateway.class, true);
            TableUtils.dropTable(connectionSource, SmartDevice.class, true);
            TableUtils.dropTable(connectionSource, RecentColorHSV.class, true);

            // Clears the strings-updated date and LocalizedStringsStorage in the same step as
            // dropping the LocalizedString table, keeping that state in step with the empty table
            // onCreate is about to make.
            SettingsStorageHelper.clearStringsUpdatedDate();
            LocalizedStringsStorage.deleteAll();

            // Recreates all 27 tables on the same connection source before the upgrade returns.
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            // Drop or create errors are rethrown unchecked, for the same reason as in onCreate.
            throw new RuntimeException(e);
        }
    }

    public void clearAllData() {
        // Each step runs an unfiltered DeleteBuilder, which removes every row of that table. A
        // SQLException stops at the failing table: earlier deletes stay done, while later ones and
        // the date reset are skipped. The method then prints the trace and returns normally, so
        // callers cannot tell whether it finished.
        Log.d(TAG, "clearAllData");
        try {
            getUserDao().deleteBuilder().delete();
            getContactDao().deleteBuilder().delete();
            getMduDao().deleteBuilder().delete();
            getFollowMeDao().deleteBuilder().delete();
            getLocationDao().deleteBuilder().delete();
            getTrackMeDetailDao().deleteBuilder().delete();
            getTrusteeDao().deleteBuilder().delete();
            getHomeDao().deleteBuilder().delete();
            getHomeDetailsDao().deleteBuilder().delete();
            getImpDao().deleteBuilder().delete();
            getImpStatusDao().deleteBuilder().delete();
            getNotificationDao().deleteBuilder().delete();
            getPermissionDao().deleteBuilder().delete();
            getAlarmDao().deleteBuilder().delete();
            getHomeContactDao().deleteBuilder().delete();
            getGroupTypeDao().deleteBuilder().delete();
            getFollowMeLocationDao().deleteBuilder().delete();
            getHomelessTrusteeDao().deleteBuilder().delete();
            getMduInviteDao().deleteBuilder().delete();
            getMduAlarmApartmentDao().deleteBuilder().delete();
            getCachedUrlDao().deleteBuilder().delete();
            getGatewayDao().deleteBuilder().delete();
            getSmartDeviceDao().deleteBuilder().delete();
            getRecentColorHSVDao().deleteBuilder().delete();

            // Only the strings-updated date is reset here. The LocalizedString rows and
            // LocalizedStringsStorage are left as they are, unlike in onUpgrade.
            SettingsStorageHelper.clearStringsUpdatedDate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every getter in this class follows the same pattern: the first call asks OrmLite's getDao
     * for the DAO and stores it, and later calls return that stored instance. LocalizedString rows
     * are keyed by String.
     */
    public Dao<LocalizedString, String> getLocalizedStringDao() throws SQLException {
        if (localizedStringDao == null) {
            localizedStringDao = getDao(LocalizedString.class);
        }
        return localizedStringDao;
    }

    /**
     * Country rows are not deleted by clearAllData, so they survive it.
     */
    public Dao<Country, Integer> getCountryDao() throws SQLException {
        if (countryDao == null) {
            countryDao = getDao(Country.class);
        }
        return countryDao;
    }

    public Dao<User, Integer> getUserDao() throws SQLException {
        if (userDao == null) {
            userDao = getDao(User.class);
        }
        return userDao;
    }

    public Dao<Contact, Integer> getContactDao() throws SQLException {
        if (contactDao == null) {
            contactDao = getDao(Contact.class);
        }
        return contactDao;
    }

    public Dao<Mdu, Integer> getMduDao() throws SQLException {
        if (mduDao == null) {
            mduDao = getDao(Mdu.class);
        }
        return mduDao;
    }

    /**
     * Some DAO fields are declared next to their getters rather than at the top, but they behave
     * the same: null until first use.
     */
    private Dao<FollowMe, Integer> followMeDao;

    public Dao<FollowMe, Integer> getFollowMeDao() throws SQLException {
        if (followMeDao == null) {
            followMeDao = getDao(FollowMe.class);
        }
        return followMeDao;
    }

    private Dao<TrackMeDetail, Integer> trackMeDetailDao;

    public Dao<TrackMeDetail, Integer> getTrackMeDetailDao() throws SQLException {
        if (trackMeDetailDao == null) {
            trackMeDetailDao = getDao(TrackMeDetail.class);
        }
        return trackMeDetailDao;
    }

    public Dao<Location, Integer> getLocationDao() throws SQLException {
        if (locationDao == null) {
            locationDao = getDao(Location.class);
        }
        return locationDao;
    }

    private Dao<Notification, Integer> notificationDao;

    public Dao<Notification, Integer> getNotificationDao() throws SQLException {
        if (notificationDao == null) {
            notificationDao = getDao(Notification.class);
        }
        return notificationDao;
    }

    private Dao<Permission, Integer> permissionDao;

    public Dao<Permission, Integer> getPermissionDao() throws SQLException {
        if (permissionDao == null) {
            permissionDao = getDao(Permission.class);
        }
        return permissionDao;
    }

    /**
     * trusteeDao is declared further down, but Java field order does not matter here, and it
     * starts null like the others.
     */
    public Dao<Trustee, Integer> getTrusteeDao() throws SQLException {
        if (trusteeDao == null) {
            trusteeDao = getDao(Trustee.class);
        }
        return trusteeDao;
    }

    public Dao<Home, Integer> getHomeDao() throws SQLException {
        if (homeDao == null) {
            homeDao = getDao(Home.class);
        }
        return homeDao;
    }

    public Dao<HomeDetails, Integer> getHomeDetailsDao() throws SQLException {
        if (homeDetailsDao == null) {
            homeDetailsDao = getDao(HomeDetails.class);
        }
        return homeDetailsDao;
    }

    public Dao<Alarm, Integer> getAlarmDao() throws SQLException {
        if (alarmDao == null) {
            alarmDao = getDao(Alarm.class);
        }
        return alarmDao;
    }

    public Dao<HomeContact, Integer> getHomeContactDao() throws SQLException {
        if (homeContactDao == null) {
            homeContactDao = getDao(HomeContact.class);
        }
        return homeContactDao;
    }

    private Dao<Imp, Integer> impDao;

    public Dao<Imp, Integer> getImpDao() throws SQLException {
        if (impDao == null) {
            impDao = getDao(Imp.class);
        }
        return impDao;
    }

    private Dao<ImpStatus, Integer> impStatusDao;

    public Dao<ImpStatus, Integer> getImpStatusDao() throws SQLException {
        if (impStatusDao == null) {
            impStatusDao = getDao(ImpStatus.class);
        }
        return impStatusDao;
    }

    public Dao<GroupType, Integer> getGroupTypeDao() throws SQLException {
        if (groupTypeDao == null) {
            groupTypeDao = getDao(GroupType.class);
        }
        return groupTypeDao;
    }

    /**
     * Role rows are also skipped by clearAllData, although the Role table is dropped and recreated
     * on upgrade.
     */
    public Dao<Role, Integer> getRoleDao() throws SQLException {
        if (roleDao == null) {
            roleDao = getDao(Role.class);
        }
        return roleDao;
    }

    private Dao<Trustee, Integer> trusteeDao;

    private Dao<FollowMeLocation, Integer> followMeLocationDao;

    public Dao<FollowMeLocation, Integer> getFollowMeLocationDao() throws SQLException {
        if (followMeLocationDao == null) {
            followMeLocationDao = getDao(FollowMeLocation.class);
        }
        return followMeLocationDao;
    }

    public Dao<HomelessTrustee, Integer> getHomelessTrusteeDao() throws SQLException {
        if (homelessTrusteeDao == null) {
            homelessTrusteeDao = getDao(HomelessTrustee.class);
        }
        return homelessTrusteeDao;
    }

    public Dao<MduInvite, Integer> getMduInviteDao() throws SQLException {
        if (mduInviteDao == null) {
            mduInviteDao = getDao(MduInvite.class);
        }
        return mduInviteDao;
    }

    public Dao<MduAlarmApartment, Integer> getMduAlarmApartmentDao() throws SQLException {
        if (mduAlarmApartmentDao == null) {
            mduAlarmApartmentDao = getDao(MduAlarmApartment.class);
        }
        return mduAlarmApartmentDao;
    }

    /**
     * Cached URLs are keyed by a String id rather than an Integer.
     */
    public Dao<CachedUrl, String> getCachedUrlDao() throws SQLException {
        if (cachedUrlDao == null) {
            cachedUrlDao = getDao(CachedUrl.class);
        }
        return cachedUrlDao;
    }

    public Dao<Gateway, String> getGatewayDao() throws SQLException {
        if (gatewayDao == null) {
            gatewayDao = getDao(Gateway.class);
        }
        return gatewayDao;
    }

    /**
     * Smart devices are keyed by a String id, as are gateways above.
     */
    public Dao<SmartDevice, String> getSmartDeviceDao() throws SQLException {
        if (smartDeviceDao == null) {
            smartDeviceDao = getDao(SmartDevice.class);
        }
        return smartDeviceDao;
    }

    /**
     * The RecentColorHSV DAO is cleared by clearAllData and recreated with the rest on upgrade.
     */
    public Dao<RecentColorHSV, Integer> getRecentColorHSVDao() throws SQLException {
        if (recentColorHSVDao == null) {
            recentColorHSVDao = getDao(RecentColorHSV.class);
        }
        return recentColorHSVDao;
    }
}
