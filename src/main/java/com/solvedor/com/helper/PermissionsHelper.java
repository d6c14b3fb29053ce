/*
 * Decides edit rights for a home by matching the home's role ids against the app-config roles
 * flagged admin or owner. It returns true on the first match and false when either array is
 * missing or empty or nothing matches.
 */
package com.solvedor.com.helper;

import com.solvedor.com.models.Home;
import com.solvedor.com.models.Role;

public class PermissionsHelper {
    public static boolean canEdit(Home home) {
        Integer[] homeRoles = home.getHomeRoles();
        if (homeRoles != null && homeRoles.length > 0) {
            Role[] roles = AppConfigHelper.fetchAppConfig().getRoles();
            if (roles != null) {
                for (Role role : roles) {
                    if (role.isAdmin() || role.isOwner()) {
                        int roleId = role.getId();
                        for (Integer homeRole : homeRoles) {
                            if (homeRole == roleId) return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
