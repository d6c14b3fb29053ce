/*
 * Runs one HTTPS GET to a device URL on an AsyncTask background thread after an optional delay,
 * then reports the outcome to a delegate on the main thread. doInBackground sleeps, sends the
 * request through the SSLContext from DeviceDriveTrustManager and wraps the body or the error in a
 * PostResult. onPostExecute turns that into exactly one of onSuccess, onError or onTimeout.
 * DeviceDriveTrustManager.init must have succeeded first, and delegate must be set before the task
 * finishes.
 */
package com.solvedor.com.linkup;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;

/**
 * Class for communicating with linkup
 */
public class LinkUpCommunication extends AsyncTask<String, Void, PostResult> {

    private static final String TAG = "LinkUpCommunication";

    /**
     * Used for both the connect and read timeouts, and as the pause after an IOException.
     */
    private static final int READ_TIMEOUT_MILLIS = 3000;
    private static final long SLEEP_TIME = 1000;
    private long mSleepTime = SLEEP_TIME;

    public IAsyncResponse delegate = null;

    public LinkUpCommunication() {

    }

    /**
     * Run thread of client call
     *
     * @param params - URL request string and optional delay in milliseconds before the request
     * @return PostResult with the response message or the error
     */
    @Override
    protected PostResult doInBackground(String... params) {
        try {
            // params[1] is the delay in milliseconds; a missing or non-numeric value, for example
            // execute(url) alone, throws here and falls back to 1000 ms.
            mSleepTime = Long.valueOf(params[1]);
        } catch (Exception e) {
            mSleepTime = SLEEP_TIME;
            Log.e(TAG, e.getMessage());
        }

        try {
            // Anything runClientCall throws, such as a MalformedURLException or a missing
            // SSLContext, becomes PostResult("ERROR", e) instead of escaping the background
            // thread.
            return runClientCall(params[0]);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));

            return new PostResult("ERROR", e);
        }
    }

    @Override
    protected void onPostExecute(PostResult result) {
        // A result with neither an exception nor a message is treated as a timeout; any message
        // without an exception counts as a success.
        if (result.getException() == null) {
            if (result.getMsg() == null) {
                Log.i(TAG, "URL-request timed out");
                delegate.onTimeout();
            } else {
                Log.i(TAG, "Got response");
                delegate.onSuccess(result.getMsg());
            }
        } else {
            delegate.onError(result.getException());
        }

        cancel(true);
    }

    /**
     * Client call
     *
     * @param stringURL - URL in String format
     * @throws MalformedURLException
     */
    private PostResult runClientCall(String stringURL) throws MalformedURLException {

        try {
            // Blocks the background thread, not the UI, for the configured delay; an interrupt is
            // logged and the request goes ahead at once.
            Thread.sleep(mSleepTime);
        } catch (Exception e) {
            Log.e(TAG, "Will not sleep");
        }

        URL url = new URL(stringURL);
        PostResult result = getResponse(url);

        return result;
    }

    /**
     * Sends get request
     *
     * @param url - URL for request
     * @return PostResult with the response message or the error
     */
    private PostResult getResponse(URL url) {
        HttpsURLConnection urlConnection = null;
        PostResult result = new PostResult();

        try {
            urlConnection = (HttpsURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(READ_TIMEOUT_MILLIS);
            urlConnection.setReadTimeout(READ_TIMEOUT_MILLIS);
            urlConnection.setRequestMethod("GET");

            Log.i(TAG, "ConnectTimout: " + urlConnection.getConnectTimeout());
            Log.i(TAG, "ReadTimout: " + urlConnection.getReadTimeout());

            // The socket factory comes from the shared SSLContext, whose trust managers hold the
            // bundled certificate loaded by DeviceDriveTrustManager.
            urlConnection.setHostnameVerifier(new BrowserCompatHostnameVerifier());
            urlConnection.setSSLSocketFactory(DeviceDriveTrustManager.getSSLContext().getSocketFactory());

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            result.setMsg(readStream(in));
        } catch (SocketTimeoutException e) {
            Log.w(TAG, String.format("TCP error: %s Try again!", e.getMessage()));

            result.setTimeoutException(e);
        } catch (IOException e) {
            Log.w(TAG, String.format("TCP error: %s Try again! \n Will be wait 3 sec like timeout",
                    e.getMessage()));

            // Other I/O errors wait the full 3000 ms before returning, so a failed attempt takes
            // about as long as a timed-out one before the delegate hears of it.
            try {
                Thread.sleep(READ_TIMEOUT_MILLIS);
            } catch (Exception sleepException) {
                Log.e(TAG, "Will not sleep");
            }

            result.setException(e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return result;
    }

    /**
     * Read information from inputStream
     */
    private String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        BufferedReader r = null;
        try {
            r = new BufferedReader(new InputStreamReader(is));

            // Lines are joined without their terminators, so a body of a, newline, b comes back as
            // ab.
            for (String line = r.readLine(); line != null; line = r.readLine()) {
                sb.append(line);
            }
        } finally {
            if (r != null) {
                try {
                    r.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return sb.toString();
    }
}
