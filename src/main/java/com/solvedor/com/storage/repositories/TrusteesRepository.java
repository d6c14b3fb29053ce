/*
 * Reads trustees from a DAO and runs add and remove operations for help-me contacts and followers
 * through TrusteeWebHelper. After each operation it pushes a signal on the updates subject.
 * observeTrustees reads, filters and maps the DAO list again each time that signal fires, so its
 * subscribers receive a list only after some change finishes. Every getInstance call replaces the
 * singleton's DAO.
 */
package com.solvedor.com.storage.repositories;

import com.solvedor.com.db.dao.TrusteeDao;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Follower;
import com.solvedor.com.models.HelpMeContact;
import com.solvedor.com.models.Trustee;
import com.solvedor.com.service.retrofit.helper.TrusteeWebHelper;
import com.solvedor.com.view.recyclerview.adapter.item.ContactsListItem;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.Collections;
import java.util.List;

public class TrusteesRepository {
    private static TrusteesRepository INSTANCE;

    private TrusteesRepository() {
        updates = PublishSubject.create();
    }

    private TrusteeDao dao;
    private final Subject<Boolean> updates;

    /**
     * The dao argument overwrites the field even on an existing instance, so all later reads use
     * the DAO from the most recent caller.
     */
    public static TrusteesRepository getInstance(TrusteeDao dao) {
        if (INSTANCE == null) {
            INSTANCE = new TrusteesRepository();
        }
        INSTANCE.dao = dao;
        return INSTANCE;
    }

    public static void terminate() {
        INSTANCE = null;
    }

    public Single<List<Trustee>> getTrustees() {
        return Single.fromCallable(() -> dao.getAll());
    }

    /**
     * Each trustee is tested by filter before mapper runs, so the mapper sees only the kept items.
     * Any error from the read, the filter or the mapper yields an empty list instead of a failure.
     */
    public <T> Single<List<T>> getMappedFilteredTrustees(Function<Trustee, T> mapper, Predicate<Trustee> filter) {
        return getTrustees()
                .flattenAsObservable(list -> list)
                .filter(filter)
                .map(mapper)
                .toList()
                .onErrorResumeNext(e -> Single.just(Collections.emptyList()));
    }

    /**
     * Emits nothing until updates fires. switchMapSingle drops a read still in flight when a newer
     * signal arrives, so only the latest list is delivered.
     */
    public <T> Observable<List<T>> observeTrustees(Function<Trustee, T> mapper, Predicate<Trustee> filter) {
        return updates.switchMapSingle(b -> getMappedFilteredTrustees(mapper, filter));
    }

    public Completable removeHelpMeContact(int contactId) {
        return TrusteeWebHelper.updateTrusteeNotificationsRx(contactId, false)
                .ignoreElement()
                .doOnComplete(() -> updates.onNext(true));
    }

    /**
     * A failure for one id is replaced by a blank Trustee, so the remaining ids still run and the
     * whole call completes. The signal fires once, after all ids.
     */
    public Completable removeHelpMeContacts(Iterable<Integer> ids) {
        return Observable.fromIterable(ids)
                .flatMapSingle(id -> TrusteeWebHelper.updateTrusteeNotificationsRx(id, false).onErrorResumeNext(e -> Single.fromCallable(Trustee::new)))
                .toList()
                .ignoreElement()
                .doOnComplete(() -> updates.onNext(true));
    }

    public Completable removeFollower(int contactId) {
        return TrusteeWebHelper.updateTrusteeFollowerRx(contactId, false).doOnComplete(() -> updates.onNext(true));
    }

    /**
     * onErrorComplete swallows the failure for each id, and the signal fires once after every id
     * has finished.
     */
    public Completable removeFollowers(Iterable<Integer> ids) {
        return Observable.fromIterable(ids)
                .flatMapCompletable(id -> TrusteeWebHelper.updateTrusteeFollowerRx(id, false).onErrorComplete())
                .doOnComplete(() -> updates.onNext(true));
    }

    /**
     * The trustee list is fetched again after the add. doFinally signals observers whether the
     * chain succeeds, fails or is disposed.
     */
    public Completable addHelpMeContact(Contact contact) {
        return TrusteeWebHelper.addHelpMeContactRx(contact)
                .andThen(TrusteeWebHelper.fetchTrusteeListRx().ignoreElement())
                .doFinally(() -> updates.onNext(true));
    }

    public Completable addHelpMeContact(String name, String phone, String email) {
        return TrusteeWebHelper.addHelpMeContactRx(name, phone, email)
                .andThen(TrusteeWebHelper.fetchTrusteeListRx().ignoreElement())
                .doFinally(() -> updates.onNext(true));
    }

    public Completable addFollower(Contact contact) {
        return TrusteeWebHelper.addFollowerRx(contact)
                .flatMap(response -> TrusteeWebHelper.fetchTrusteeListRx())
                .doFinally(() -> updates.onNext(true))
                .ignoreElement();
    }

    /**
     * The trustee list fetched again is discarded, and the contact returned by the add call is
     * emitted.
     */
    public Single<Contact> addFollower(String name, String phone, String email) {
        return TrusteeWebHelper.addFollowerRx(name, phone, email)
                .flatMap(accountContact -> TrusteeWebHelper.fetchTrusteeListRx()
                        .map(trustees -> accountContact))
                .doFinally(() -> updates.onNext(true));
    }

    /**
     * Wraps each trustee as a Follower inside a new list item. helpMeContactMapper does the same
     * with HelpMeContact.
     */
    public static Function<Trustee, ContactsListItem> followerMapper() {
        return trustee -> {
            Follower follower = new Follower(trustee.getId(), trustee.getContact());
            ContactsListItem.Contact item = new ContactsListItem.Contact();
            item.setItem(follower);
            return item;
        };
    }

    public static Function<Trustee, ContactsListItem> helpMeContactMapper() {
        return trustee -> {
            HelpMeContact helpMeContact = new HelpMeContact(trustee.getId(), trustee.getContact());
            ContactsListItem.Contact item = new ContactsListItem.Contact();
            item.setItem(helpMeContact);
            return item;
        };
    }
}
