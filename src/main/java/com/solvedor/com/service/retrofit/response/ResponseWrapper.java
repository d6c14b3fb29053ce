/*
 * A common view of a reply: a numeric status, a message text and a typed payload.
 */
package com.solvedor.com.service.retrofit.response;

public interface ResponseWrapper<T> {

    int getCodeResult();

    String getMessage();

    T getResponseResult();

}
