/*
 * Keeps one OkHttp WebSocket per openWebSocketConnection call and checks each callback against
 * mClient, so events from a replaced or closed socket are dropped. Open and message events are
 * posted to the handler. A close or failure reaches the listener as a disconnect after a
 * five-second delay. The connect, disconnect and unsubscribe meta messages carry mFayeClientId,
 * which this class never sets; only a subclass can set it.
 */
package com.solvedor.com.service.faye;

import android.os.Handler;
import android.util.Log;

import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bayeux (Faye) client over a WebSocket. Opening the socket sends the handshake; the subclass
 * parses the replies, and all socket callbacks run on the given handler's thread.
 */
public abstract class FayeClient {
    private static final String TAG = FayeClient.class.getSimpleName();
    private static final long RECONNECT_DELAY_MS = 5000;

    private final Handler mHandler;
    private final URI mUri;
    private final String mChannel;
    /**
     * Shared by every socket this client opens.
     */
    private final OkHttpClient mHttpClient = new OkHttpClient();

    protected WebSocket mClient;
    protected String mFayeClientId;
    protected boolean mConnected;
    protected FayeListener mFayeListener;

    public interface FayeListener {
        void connectedToServer();

        void disconnectedFromServer();

        void subscribedToChannel(String channel);

        void subscriptionFailedWithError(String error);

        void messageReceived(JSONObject json);

        void messageReceived(String channel, String channelType, String message);
    }

    public FayeClient(Handler handler, URI uri, String channel) {
        mHandler = handler;
        mUri = uri;
        mChannel = channel;
    }

    public void setFayeListener(FayeListener listener) {
        mFayeListener = listener;
    }

    protected abstract void parseFayeMessage(String responseText);

    protected abstract boolean isSubscribedToChannel(String channel);

    protected void openWebSocketConnection() {
        Request request = new Request.Builder().url(mUri.toString()).build();
        // Replacing mClient here makes callbacks from any earlier socket fail their webSocket ==
        // mClient checks.
        mClient = mHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mHandler.post(() -> {
                    // Checked on the handler thread, because mClient may have changed between the
                    // OkHttp callback and this run.
                    if (webSocket == mClient) handshake();
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                mHandler.post(() -> {
                    if (webSocket == mClient) parseFayeMessage(text);
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                onSocketLost(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e(TAG, "WebSocket failure", t);
                onSocketLost(webSocket);
            }
        });
    }

    // A socket this client still uses went away: the listener decides whether to reconnect.
    private void onSocketLost(WebSocket webSocket) {
        // If the socket is replaced or closed during the delay, the check fails and the listener
        // hears nothing.
        mHandler.postDelayed(() -> {
            if (webSocket == mClient) {
                mConnected = false;
                if (mFayeListener != null) {
                    mFayeListener.disconnectedFromServer();
                }
            }
        }, RECONNECT_DELAY_MS);
    }

    protected void closeWebSocketConnection() {
        WebSocket client = mClient;
        // Dropped first so the closing socket's callbacks are ignored.
        mClient = null;
        if (client != null) {
            // Code 1000 is the WebSocket normal-closure status.
            client.close(1000, null);
        }
    }

    private void handshake() {
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "/meta/handshake");
            json.put("version", "1.0");
            json.put("minimumVersion", "1.0beta");
            json.put("supportedConnectionTypes", new JSONArray().put("websocket"));
            // Runs only from onOpen for the current socket, so mClient is set here.
            mClient.send(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Handshake Failed", e);
        }
    }

    public void connect() {
        sendMeta("/meta/connect", "connectionType", "websocket");
    }

    public void disconnect() {
        sendMeta("/meta/disconnect", null, null);
    }

    public void unsubscribe() {
        sendMeta("/meta/unsubscribe", "subscription", mChannel);
    }

    private void sendMeta(String channel, String key, String value) {
        try {
            JSONObject json = new JSONObject();
            json.put("channel", channel);
            // Until mFayeClientId is set it is null, and org.json's put with a null value removes
            // the key, so the message goes out without clientId.
            json.put("clientId", mFayeClientId);
            if (key != null) json.put(key, value);
            // Needs an open socket: mClient is null before openWebSocketConnection and after
            // closeWebSocketConnection.
            mClient.send(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, channel + " failed", e);
        }
    }
}
