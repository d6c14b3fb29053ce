/*
 * Edits the role ids and age of one home contact, then writes back only what differs from the
 * values read at construction. The constructor keeps two copies of the role set, the age category
 * and the birthday: one fixed as the baseline and one changed by changeRight and onAgeChanged.
 * Rights are listed by position among the roles from the app config, so the view's positions index
 * getAllRights. confirmChanges compares the working values with the baseline and calls the
 * repository for each part that changed.
 */
package com.solvedor.com.home.presenters;

import com.solvedor.com.helper.AppConfigHelper;
import com.solvedor.com.helper.HomeContactUtils;
import com.solvedor.com.home.contracts.HomeUserRightsContract;
import com.solvedor.com.models.AppConfig;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Role;
import com.solvedor.com.models.enums.AgeCategory;
import com.solvedor.com.storage.repositories.HomeUsersRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Home detail user rights screen presenter implementation.
 */

public class HomeUserRightsPresenter implements HomeUserRightsContract.Presenter {
    private final AgeCategory contactAge;
    private final DateTime contactBirthday;
    private final Set<Integer> contactRights;
    private final Set<Integer> sourceRightsSet;
    private final HomeContact contact;
    private final HomeUsersRepository repository;
    private final HomeUserRightsContract.View view;
    private List<Role> allRights;
    private AgeCategory ageCategory;
    private DateTime birthday;
    private boolean isUserRemoved = false;

    public HomeUserRightsPresenter(HomeUserRightsContract.View view, int homeId, int contactId) {
        this.repository = HomeUsersRepository.getInstance(homeId);
        // The contact must exist in the repository, since its role string and contact are read
        // right away.
        this.contact = repository.getUser(contactId);
        this.view = view;
        Integer[] rights =
                HomeContactUtils.stringRolesIdsToIntArray(contact.getHomeRolesString());

        if (rights == null || rights.length == 0) {
            contactRights = new HashSet<>(0);
            sourceRightsSet = new HashSet<>(0);
        } else {
            // Two separate sets, so edits to contactRights leave sourceRightsSet intact as the
            // baseline.
            contactRights = new HashSet<>(Arrays.asList(rights));
            sourceRightsSet = new HashSet<>(Arrays.asList(rights));
        }

        this.view.setPresenter(this);

        contactAge = ageCategory = contact.getContact().getAgeCategory();
        contactBirthday = birthday = contact.getContact().getBirthday();
    }

    @Override
    public void start() {
        view.showRightsList();
    }

    @Override
    public List<Role> getAllRights() {
        // Loaded lazily, and loaded again while the list is empty.
        if (allRights == null || allRights.isEmpty()) {
            AppConfig config = AppConfigHelper.fetchAppConfig();
            allRights = new ArrayList<>(Arrays.asList(config.getRoles()));
        }

        return allRights;
    }

    @Override
    public void confirmChanges() {
        // Set equality ignores order, so a baseline of {1, 4} and a working set of {4, 1} send
        // nothing; a user already removed gets no rights update.
        if (!isUserRemoved && !sourceRightsSet.equals(contactRights)) {
            repository.updateUserRights(contact, contactRights);
        }

        if (!compareContactAge()) {
            repository.updateUserAge(contact, ageCategory, birthday);
        }
    }

    /**
     * Returns true when the age is unchanged. The category must be the same reference. Birthdays
     * count as equal when they are the same reference, including both null, or equal by equals; a
     * null new birthday against a set original counts as changed.
     */
    private boolean compareContactAge() {
        if (ageCategory != contactAge) {
            return false;
        } else if (birthday != contactBirthday) {
            if (birthday != null && birthday.equals(contactBirthday)) {
                return true;
            }

            return false;
        }

        return true;
    }

    @Override
    public HomeContact getHeaderData() {
        return contact;
    }

    @Override
    public AgeCategory getAgeCategory() {
        return ageCategory;
    }

    @Override
    public Role getUserRight(int position) {
        return getAllRights().get(position);
    }

    @Override
    public boolean hasUserRights(int rightId) {
        return contactRights.contains(rightId);
    }

    @Override
    public void changeRight(int position, boolean isEnabled) {
        int id = getAllRights().get(position).getId();

        // Enabling adds the id of the role at that position and disabling removes it; repeating
        // either leaves the set as it is.
        if (isEnabled && !contactRights.contains(id)) {
            contactRights.add(id);
        } else if (!isEnabled) {
            contactRights.remove(id);
        }
    }

    @Override
    public void removeUser() {
        repository.removeUser(contact.getId());
        // The flag makes confirmChanges skip the rights update for a user already removed.
        isUserRemoved = true;
        view.disappear();
    }

    @Override
    public void confirmRemovingUser() {
        view.showConfirmRemovingDialog(contact.getContact().fullName());
    }

    @Override
    public void onAgeClick() {
        if (view != null) {
            view.displayAgeCategoriesScreen(contact.getContact().fullName(), ageCategory, birthday);
        }
    }

    @Override
    public void onAgeChanged(AgeCategory ageCategory, DateTime birthday) {
        this.ageCategory = ageCategory;
        this.birthday = birthday;

        if (this.view != null) {
            this.view.refreshAgeCategory();
        }
    }
}
