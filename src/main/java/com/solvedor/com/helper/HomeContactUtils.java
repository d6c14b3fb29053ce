/*
 * Decides whether a home contact lives at the home by matching its role ids against the roles
 * flagged as living together. A contact's role ids come as a list-style string such as "[1, 4]",
 * which stringRolesIdsToIntArray parses. The set of living-together ids comes from RoleDao unless
 * the caller supplies it.
 */
package com.solvedor.com.helper;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.solvedor.com.db.dao.RoleDao;
import com.solvedor.com.models.HomeContact;
import com.solvedor.com.models.Role;

import java.util.ArrayList;
import java.util.List;

public abstract class HomeContactUtils {

    private HomeContactUtils() {
    }

    /**
     * Parses the "[1, 4]" form: strips the brackets, splits on comma plus space and converts each
     * piece. Empty input, "null" and strings of two characters or fewer, such as "[]", give null.
     * A piece that is not an integer makes Integer.valueOf throw NumberFormatException, so "[1,4]"
     * without the space fails that way.
     */
    @Nullable
    public static Integer[] stringRolesIdsToIntArray(String rolesString) {
        if (TextUtils.isEmpty(rolesString)
                || rolesString.equals("null")) {
            return null;
        }
        Integer[] rolesId;
        if (rolesString.length() > 2) {
            rolesString = rolesString.replace("]", "");
            rolesString = rolesString.replace("[", "");
            String[] rolesIdString = rolesString.split(", ");
            rolesId = new Integer[rolesIdString.length];
            for (int i = 0; i < rolesIdString.length; i++) {
                rolesId[i] = Integer.valueOf(rolesIdString[i]);
            }
        } else return null;
        return rolesId;
    }

    /**
     * Keeps the order of allRoles and any repeated ids.
     */
    public static List<Integer> getLiveHereRolesId(List<Role> allRoles) {
        final List<Integer> liveHereRolesId = new ArrayList<>();
        for (Role role : allRoles) {
            if (role.isTogether()) {
                liveHereRolesId.add(role.getId());
            }
        }
        return liveHereRolesId;
    }

    /**
     * Loads every role from the database on each call. Callers checking many contacts can compute
     * the ids once and use the two-argument overload.
     */
    public static boolean isContactLiveHere(HomeContact homeContact) {
        List<Role> allRoles = new RoleDao().getAll();
        List<Integer> liveHereRolesId = getLiveHereRolesId(allRoles);
        return isContactLiveHere(liveHereRolesId, homeContact);
    }

    public static boolean isContactLiveHere(List<Integer> liveHereRolesId, HomeContact homeContact) {
        boolean isLiveHere = false;
        final Integer[] contactHomeRolesId = stringRolesIdsToIntArray(homeContact.getHomeRolesString());
        // A contact with no parsable roles never counts as living here.
        if (contactHomeRolesId == null || contactHomeRolesId.length == 0) {
            return false;
        }
        // A single matching role id is enough.
        for (Integer availableHomeRoleId : contactHomeRolesId) {
            if (liveHereRolesId.contains(availableHomeRoleId)) {
                isLiveHere = true;
                break;
            }
        }
        return isLiveHere;
    }
}
