/*
 * Lets any type expose the token string it carries.
 */
package com.solvedor.com.service.retrofit.response;

public interface AuthToken {
    String getAuthToken();
}
