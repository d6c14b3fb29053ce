/*
 * Caches the contacts of one home in memory from HomeContactDao and reports server operations on
 * them through a status subject. Most changes go through HomeWebHelper, rebuild the cache from the
 * local database on success, and emit IN_PROCESS, FINISHED or ERROR tagged with the contact id, or
 * with START_SCREEN_NOTIFICATIONS for list-wide work. The static socket handlers act only on the
 * current instance, and only when it serves the named home. Roles are read once from RoleDao and
 * filtered by wizard step or by the together flag.
 */
package com.solvedor.com.storage.repositories;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.solvedor.com.db.dao.HomeContactDao;
import com.solvedor.com.db.dao.RoleDao;
import com.solvedor.com.helper.ObjectHelper;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Role;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.service.retrofit.helper.HomeWebHelper;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Repository of the users of one home. The instance is replaced when another home is requested.
 */
public class HomeUsersRepository {

    private static HomeUsersRepository INSTANCE;

    /**
     * Source-only marker, so lint checks that getRightsForStep gets one of the three step
     * constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {
            START_SCREEN_NOTIFICATIONS,
            ADDING_STEP_NOTIFICATIONS,
            ADDING_STEP_ACCESS,
    })
    public @interface HomeUserAddingStep {

    }

    /**
     * Also the objectId of status events about the whole list, as in createUser and server
     * refreshes.
     */
    public static final int START_SCREEN_NOTIFICATIONS = -1;
    public static final int ADDING_STEP_NOTIFICATIONS = 1;
    public static final int ADDING_STEP_ACCESS = 2;

    private HomeUsersRepository(int homeId) {
        this.homeId = homeId;
    }

    public static HomeUsersRepository getInstance(int homeId) {
        // Another home id discards the old instance along with its cache and subject.
        if (INSTANCE == null || INSTANCE.homeId != homeId) {
            INSTANCE = new HomeUsersRepository(homeId);
        }

        return INSTANCE;
    }

    public static void terminate() {
        INSTANCE = null;
    }

    @NonNull
    public List<HomeContact> getUsers() {
        if (cachedContacts == null) {
            cachedContacts = new LinkedHashMap<>(1);
        }

        // Reloads from the database when the cache is empty or on the first call; the first call
        // also starts a server refresh that rebuilds the cache again when done. Example: with 3
        // stored contacts the first call returns 3 and starts the fetch, and the next call returns
        // the same 3 without a query.
        if (cachedContacts.size() == 0 || !isUpdated) {
            cachedContacts.clear();
            List<HomeContact> contacts = new HomeContactDao().getByHomeId(homeId);
            if (ObjectHelper.collectionSize(contacts) > 0) {
                for (HomeContact contact : contacts) {
                    cachedContacts.put(contact.getId(), contact);
                }
            }

            if (!isUpdated) {
                // Does nothing if this object is no longer the current instance for homeId.
                onUpdatingViaSocket(homeId);
            }
            isUpdated = true;
        }

        // A new list in database order, so adding to or removing from it leaves the cache as it
        // is.
        return new ArrayList<>(cachedContacts.values());
    }

    @Nullable
    public HomeContact getUser(int userId) {
        // Only a null cache triggers loading; an empty one is not reloaded here, so an unknown id
        // gives null.
        if (cachedContacts == null) {
            getUsers();
        }

        return cachedContacts.get(userId);
    }

    public static class SubscriptionStatus {
        public final int objectId;
        public final Status status;
        /**
         * Set only for ERROR events; null otherwise.
         */
        public final Throwable throwable;

        public SubscriptionStatus(Status status, int objectId, Throwable throwable) {
            this.objectId = objectId;
            this.status = status;
            this.throwable = throwable;
        }
    }

    public enum Status {
        IN_PROCESS,
        FINISHED,
        ERROR
    }

    private final int homeId;
    private boolean isUpdated = false;
    private Map<Integer, HomeContact> cachedContacts;

    @Nullable
    private Subject<SubscriptionStatus> changesPublisher;
    private List<Role> userRights;

    public Subject<SubscriptionStatus> getSubject() {
        // A completed or failed PublishSubject can't emit again, so a fresh one replaces it.
        // Earlier subscribers must call getSubject again, and events sent before anyone subscribes
        // are lost.
        if (changesPublisher == null || changesPublisher.hasComplete() || changesPublisher.hasThrowable()) {
            changesPublisher = PublishSubject.create();
        }

        return changesPublisher;
    }

    public void removeUser(final int userId) {
        // The cache is rebuilt before FINISHED, so a listener that calls getUsers on FINISHED
        // reads the new map.
        HomeWebHelper.dropHomeContact(userId)
                     .doOnSubscribe(disposable -> emmitStatus(userId, Status.IN_PROCESS))
                     .subscribe(() -> {
                         refreshCachedUsers();
                         emmitStatus(userId, Status.FINISHED);
                     }, throwable -> emmitStatus(userId, Status.ERROR, throwable));
    }

    public Completable removeUsers(@NonNull Set<Integer> userIds) {
        // Emits no status events, and nothing runs until the returned Completable is subscribed.
        return HomeWebHelper.dropHomeContacts(userIds, homeId)
                            .doOnComplete(this::refreshCachedUsers);
    }

    /**
     * Updates rights and write role
     */
    public void updateUserRights(HomeContact contact, final Collection<Integer> roles) {
        final int id = contact.getId();
        HomeWebHelper.updateHomeUser(contact, homeId, roles)
                     .doOnSubscribe(disposable -> emmitStatus(id, Status.IN_PROCESS))
                     .subscribe(updated -> {
                         refreshCachedUsers();
                         emmitStatus(id, Status.FINISHED);
                     }, throwable -> emmitStatus(id, Status.ERROR, throwable));
    }

    public void updateUserAge(HomeContact contact, AgeCategory category, DateTime birthDate) {
        final int id = contact.getId();
        HomeWebHelper.updateUserAge(contact, homeId, category, birthDate)
                     .doOnSubscribe(disposable -> emmitStatus(id, Status.IN_PROCESS))
                     .subscribe(updated -> {
                         refreshCachedUsers();
                         emmitStatus(id, Status.FINISHED);
                     }, throwable -> emmitStatus(id, Status.ERROR, throwable));
    }

    public Observable<HomeContact> createUser(String name, String lastName, String phoneNumber, DateTime birthDate,
                                              @Nullable AgeCategory ageCategory, @NonNull Collection<Integer> roles) {
        // A missing age category defaults to ADULT.
        ageCategory = ageCategory == null ? AgeCategory.ADULT : ageCategory;
        // The new contact has no id yet, so its events use START_SCREEN_NOTIFICATIONS; the cache
        // is rebuilt for each emitted user.
        return HomeWebHelper.createHomeUser(name, lastName, phoneNumber, birthDate, ageCategory,
                                            homeId, roles)
                            .doOnSubscribe(disposable -> emmitStatus(START_SCREEN_NOTIFICATIONS, Status.IN_PROCESS))
                            .doOnNext(user -> {
                                refreshCachedUsers();
                                emmitStatus(START_SCREEN_NOTIFICATIONS, Status.FINISHED);
                            })
                            .doOnError(throwable -> emmitStatus(START_SCREEN_NOTIFICATIONS, Status.ERROR, throwable));
    }

    public int getHomeId() {
        return homeId;
    }

    public Completable setLiveAlone() {
        // The follow-up refresh runs only while this is the current instance for its home.
        return HomeWebHelper.setLiveAlone(homeId)
                            .doOnComplete(() -> onUpdatingViaSocket(homeId));
    }

    private void emmitStatus(int objectId, Status status) {
        emmitStatus(objectId, status, null);
    }

    private void emmitStatus(int objectId, Status status, @Nullable Throwable throwable) {
        getSubject().onNext(new SubscriptionStatus(status, objectId, throwable));
    }

    private void refreshCachedUsers() {
        // Builds the map aside and assigns it in one step instead of clearing the live one;
        // isUpdated stays as it is.
        synchronized (this) {
            Map<Integer, HomeContact> map = new LinkedHashMap<>();
            List<HomeContact> contacts = new HomeContactDao().getByHomeId(homeId);
            if (ObjectHelper.collectionSize(contacts) > 0) {
                for (HomeContact contact : contacts) {
                    map.put(contact.getId(), contact);
                }
            }
            cachedContacts = map;
        }
    }

    // ================================== SOCKET ==================================

    /**
     * @return false if home subscriber is not related with specified home and actually means that home is another
     */
    public static boolean onUpdatingViaSocket(int homeId) {
        if (INSTANCE == null || INSTANCE.homeId != homeId) {
            return false;
        }

        // Events go to the instance captured here, even if INSTANCE is replaced before the fetch
        // ends. The fetched list is unused, and the cache is rebuilt from the database.
        final HomeUsersRepository repository = INSTANCE;
        HomeWebHelper.fetchHomeContactsRx(homeId)
                     .doOnSubscribe(disposable -> repository.emmitStatus(START_SCREEN_NOTIFICATIONS, Status.IN_PROCESS))
                     .subscribe(contacts -> {
                         repository.refreshCachedUsers();
                         repository.emmitStatus(START_SCREEN_NOTIFICATIONS, Status.FINISHED);
                     }, throwable -> repository.emmitStatus(START_SCREEN_NOTIFICATIONS, Status.ERROR, throwable));

        return true;
    }

    public static void onDeletedViaSocket(int contactId) {
        HomeContactDao contactDao = new HomeContactDao();
        // Read before deleting because its home id is needed for the refresh; an unknown id does
        // nothing.
        HomeContact contact = contactDao.getOne(contactId);
        if (contact != null) {
            contactDao.deleteById(contactId);
            onUpdatingViaSocket(contact.getHomeId());
        }
    }

    // ================================== ROLES ==================================

    @NonNull
    public Set<Role> getRightsForStep(@HomeUserAddingStep int step) {
        // Loaded once per instance and never reloaded.
        if (userRights == null) {
            userRights = new RoleDao().getAll();
        }

        // Keeps database order; empty when no role matches the step.
        Set<Role> filtered = new LinkedHashSet<>(1);
        for (Role right : userRights) {
            if (right.getWizardStep() == step) {
                filtered.add(right);
            }
        }

        return filtered;
    }

    public List<Integer> getLiveHereRightsId() {
        if (userRights == null) {
            userRights = new RoleDao().getAll();
        }

        List<Integer> filtered = new ArrayList<>();
        for (Role right : userRights) {
            if (right.isTogether()) {
                filtered.add(right.getId());
            }
        }

        return filtered;
    }
}
