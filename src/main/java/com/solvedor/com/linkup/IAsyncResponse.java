package com.solvedor.com.linkup;

/**
 * Interface for tracking the results
 *
 */
public interface IAsyncResponse {
    /**
     * LinkUpCommunication calls exactly one of these three per request, on the UI thread.
     */
    void onSuccess(String message);

    void onError(Exception ex);

    /**
     * Called when the request ended with neither a message nor an exception.
     */
    void onTimeout();
}
