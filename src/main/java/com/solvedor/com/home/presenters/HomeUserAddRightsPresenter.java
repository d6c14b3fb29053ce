/*
 * Runs the two-step rights selection for a new home user. start shows notification rights with the
 * default rights preselected. Confirming that step shows access rights, with the rights chosen so
 * far selected. Confirming the access step creates the user through the repository; on success it
 * may show the emergency contact screen, then sends an invitation SMS and shows the adding screen.
 * StateHolder keeps the user data, step and rights across view recreation, and setStateHolder
 * restores it and retitles the screen. Every subscription goes into one CompositeDisposable, which
 * is disposed with the view.
 */
package com.solvedor.com.home.presenters;

import android.text.TextUtils;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.analytics.EventAnalytics;
import com.solvedor.com.analytics.event.InviteHomeUserEvent;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.home.contracts.ContactsListContract;
import com.solvedor.com.home.contracts.HomeUserAddRightsContract;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Role;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.storage.repositories.HomeUsersRepository;

import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Manages flow of choosing rights during home user adding.
 */
public class HomeUserAddRightsPresenter implements HomeUserAddRightsContract.Presenter {

    /**
     * Replaced in both titles with the user's full name.
     */
    public static final String USER_NAME_PLACEHOLDER = "__USERNAME__";
    /**
     * Appended after the localized add text, so for Ann Lee the access-step button reads the add
     * word, a space, then "Ann Lee".
     */
    public static final String ADD_BUTTON_DIVIDER = " ";

    private Disposable createHomeUserDisposable;

    private final CompositeDisposable disposables = new CompositeDisposable();

    // step 1 - notification rights, step 2 - access rights
    private final String textForAddButton;
    private final String textForContinueButton;
    private final String titleAccessRights;
    private final String titleNotificationsRights;
    /**
     * LinkedHashSet keeps the repository's order of rights for display and drops duplicates.
     */
    private final LinkedHashSet<Role> accessRights = new LinkedHashSet<>(1);
    private final LinkedHashSet<Role> notificationsRights = new LinkedHashSet<>(1);

    private final int homeId;
    private final int homeUserType;
    private final boolean isAlarmGroupSubscribed;

    private HomeUserAddRightsContract.View view;
    private HomeUsersRepository repository;

    private StateHolder stateHolder;

    /**
     * Holds data of adding home user which should survive during view recreation.
     */
    public static class StateHolder implements HomeUserAddRightsContract.StateHolder {

        String firstName;
        String lastName;
        String phone;
        String fullName;
        DateTime birthday;
        AgeCategory category;

        /**
         * -1 means no step has been shown yet; restoring with -1 gives the access title, since -1
         * is not the notifications step.
         */
        int step = -1;
        /**
         * Rights preselected on the notification step; the set is filled only for users who live
         * here.
         */
        HashSet<Integer> defaultRights = new HashSet<>(1);
        HashSet<Integer> selectedRights = new HashSet<>(1);
    }

    public HomeUserAddRightsPresenter(int homeId, int homeUserType, boolean isAlarmGroupSubscribed,
                                      String firstName, String lastName,
                                      String phone, DateTime birthday, AgeCategory category,
                                      HomeUserAddRightsContract.View view) {
        this.homeId = homeId;
        this.homeUserType = homeUserType;
        this.isAlarmGroupSubscribed = isAlarmGroupSubscribed;
        this.view = view;
        // The repository is fetched once per home id here and set to null in onViewDestroyed, so
        // it is only usable while a view is attached.
        repository = HomeUsersRepository.getInstance(homeId);

        LocalizedStringDao localizedString = new LocalizedStringDao();
        textForAddButton = localizedString.getMessage("button_add") + ADD_BUTTON_DIVIDER;
        textForContinueButton = localizedString.getMessage("CONTINUE_CAPS_BUTTON");
        titleAccessRights = localizedString.getMessage("hc_todo_user_rights_title_android");
        titleNotificationsRights = localizedString.getMessage("hc_receive_user_rights_title_android");
        accessRights.addAll(repository.getRightsForStep(HomeUsersRepository.ADDING_STEP_ACCESS));
        notificationsRights.addAll(repository.getRightsForStep(HomeUsersRepository.ADDING_STEP_NOTIFICATIONS));

        stateHolder = new StateHolder();
        // Only LIVE_HERE users start with default rights; other users start with nothing
        // preselected.
        if (homeUserType == ContactsListContract.LIVE_HERE) {
            stateHolder.defaultRights.addAll(repository.getLiveHereRightsId());
        }
        stateHolder.firstName = firstName;
        stateHolder.lastName = lastName;
        stateHolder.phone = phone;
        // First and last names are joined with one space, for example "Ann" and "Lee" give "Ann
        // Lee".
        stateHolder.fullName = firstName + " " + lastName;
        stateHolder.birthday = birthday;
        stateHolder.category = category;
    }

    @Override
    public void start() {
        showNotificationRights();
    }

    @Override
    public void onViewDestroyed() {
        // Disposing the composite also cancels a pending user creation. Because the composite is
        // then disposed, any disposable added to it later is disposed at once.
        view = null;
        repository = null;
        disposables.dispose();
    }

    /**
     * The rights a step hands back, which started from those chosen so far, replace them, so a
     * right switched off in either step stays off.
     */
    public void addUserRights(Set<Integer> rights) {
        stateHolder.selectedRights = new HashSet<>(rights);
    }

    @Override
    public void rightsConfirmed(Set<Integer> rights, int step) {
        addUserRights(rights);
        // The step is recorded so that a restored state puts back the matching title.
        stateHolder.step = step;

        // Confirming the notifications step moves on to access rights, while any other step
        // creates the user. view is used without a null check, so this must be called only while
        // a view is attached.
        if (step == HomeUsersRepository.ADDING_STEP_NOTIFICATIONS) {
            String addButtonText = textForAddButton + stateHolder.fullName;
            view.showHomeUserRights(accessRights, HomeUsersRepository.ADDING_STEP_ACCESS,
                    addButtonText, stateHolder.selectedRights);
        } else {
            createHomeUser();
        }
    }

    @Override
    public void homeUserRightsShown(int step) {
        stateHolder.step = step;
        // For "Ann Lee", the notifications title gets "Ann Lee" in place of __USERNAME__; any
        // other step uses the access title.
        String title = (step == HomeUsersRepository.ADDING_STEP_NOTIFICATIONS)
                ? titleNotificationsRights.replace(USER_NAME_PLACEHOLDER, stateHolder.fullName)
                : titleAccessRights.replace(USER_NAME_PLACEHOLDER, stateHolder.fullName);
        view.setTitle(title);
    }

    /**
     * Sends Contact to server for creating a new home user.
     */
    private void createHomeUser() {
        // CompositeDisposable.remove also disposes the removed item, so confirming again cancels
        // an earlier create request before starting a new one.
        removeDisposable(createHomeUserDisposable);
        createHomeUserDisposable = repository.createUser(stateHolder.phone, stateHolder.firstName,
                stateHolder.lastName, stateHolder.birthday, stateHolder.category, stateHolder.selectedRights)
                .compose(applyProgressVisibility())
                .subscribe(contact -> {
                    if (view != null) {
                        // The emergency contact screen appears only for users who live here when
                        // the alarm group is subscribed.
                        if (homeUserType == ContactsListContract.LIVE_HERE && isAlarmGroupSubscribed) {
                            view.showEmergencyContact(homeId);
                        }
                        // The SMS is sent after the emergency contact screen and before the adding
                        // screen is shown.
                        sendSms(contact);
                        view.showHomeUserAdding();
                    }
                }, throwable -> {
                    if (view != null) {
                        view.onServerResponseError(throwable);
                    }
                });
        addDisposable(createHomeUserDisposable);
    }

    /**
     * Shows rights screen with notification rights.
     */
    private void showNotificationRights() {
        // Preselects the default rights, not selectedRights, because nothing has been confirmed
        // yet at this step.
        view.showHomeUserRights(notificationsRights, HomeUsersRepository.ADDING_STEP_NOTIFICATIONS,
                textForContinueButton, stateHolder.defaultRights);
    }

    /**
     * Sends sms to a new home user to finish home adding.
     */
    private void sendSms(HomeContact homeContact) {
        // The invitation goes out only when the contact, its phone and its URL are all present.
        // Each analytics tracker gets the event before the SMS is requested.
        if (homeContact != null) {
            final Contact contact = homeContact.getContact();
            if (contact != null) {
                String url = contact.getUrl();
                String phone = contact.getPhone();
                if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(url)) {
                    final InviteHomeUserEvent event = new InviteHomeUserEvent(contact.getId());
                    for (EventAnalytics analytic : SftyApplication.getAnalytics()) {
                        analytic.onEvent(event);
                    }
                    // The only caller is the create success callback, which has already checked
                    // that view is not null.
                    view.sendInvitationSms(phone, url);
                }
            }
        }
    }

    @Override
    public StateHolder getStateHolder() {
        return stateHolder;
    }

    @Override
    public void setStateHolder(final HomeUserAddRightsContract.StateHolder stateHolder) {
        // The holder must come from this class's getStateHolder, or the cast fails. Re-running
        // homeUserRightsShown puts back the title for the saved step, so a view must be attached.
        this.stateHolder = (StateHolder) stateHolder;
        homeUserRightsShown(this.stateHolder.step);
    }

    //==================
    // Disposables BLOCK
    //
    private void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    private void removeDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.remove(disposable);
        }
    }
    //==================
    // Progress BLOCK
    //

    private <T> ObservableTransformer<T, T> applyProgressVisibility() {
        // doFinally runs on success, error or disposal, so the dialog is hidden in each case.
        return observable -> observable
                .doOnSubscribe(disposable -> {
                    if (view != null) {
                        view.setProgressDialogVisibility(true);
                    }
                })
                .doFinally(() -> {
                    if (view != null) {
                        view.setProgressDialogVisibility(false);
                    }
                });
    }
}
