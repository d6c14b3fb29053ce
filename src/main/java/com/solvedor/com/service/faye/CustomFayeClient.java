/*
 * Keeps a set of subscribed channels on top of the inherited Faye client, builds JSON requests for
 * it and routes the server's JSON replies. Subscribe and unsubscribe calls send meta requests over
 * the inherited socket and keep the channel set up to date. Incoming text goes through
 * parseFayeMessage, which hands each reply to a handler that updates connection state, stores the
 * client id or notifies the listener. Channel messages reach the listener only for channels in the
 * set. A successful handshake reply stores the client id that every later request carries.
 */
package com.solvedor.com.service.faye;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solvedor.com.db.dao.UserDao;
import com.solvedor.com.models.User;

import java.net.URI;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomFayeClient extends FayeClient {
    private static final String TAG = FayeService.class.getSimpleName();

    /**
     * Channels recorded as subscribed. It decides which incoming channel messages are forwarded
     * and which channels the bulk resubscribe and unsubscribe methods act on.
     */
    protected HashSet<String> channels = new HashSet<>();

    public CustomFayeClient(String url) {
        super(new Handler(), URI.create(url), "");
    }

    public void connectToServer() {
        openWebSocketConnection();
    }

    public void subscribe(String channel) {
        // A channel already in the set is skipped, so calling this twice sends one request.
        if (!channels.contains(channel)) subscribe(channel, true);
    }

    public void reSubscribeAll() {
        if (channels != null && !channels.isEmpty()) {
            for (String channel : channels) {
                // Passes false because these channels are already recorded; only the requests are
                // sent again, and the set is not changed.
                subscribe(channel, false);
            }
        }
    }

    private void subscribe(String channel, boolean addChannel) {
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "/meta/subscribe");
            json.put("clientId", mFayeClientId);
            json.put("subscription", channel);
            // The channel is recorded before the send and before any reply, so the set reflects
            // requests, not confirmed subscriptions.
            if (addChannel) channels.add(channel);
            mClient.send(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Handshake Failed", e);
        }
    }

    public void unsubscribe(String channel) {
        unsubscribe(channel, true);
    }

    public void unsubscribe(String channel, boolean removeChannel) {
        try {
            JSONObject json = new JSONObject();
            json.put("channel", "/meta/unsubscribe");
            json.put("clientId", mFayeClientId);
            json.put("subscription", channel);
            mClient.send(json.toString());
            // The channel leaves the set as soon as the request is sent, without waiting for the
            // server's reply.
            if (channels.contains(channel) && removeChannel) {
                channels.remove(channel);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Handshake Failed", e);
        }
    }

    public void unsubscribeAllExceptUser(Context context) {
        synchronized (this) {
            for (Iterator<String> iterator = channels.iterator(); iterator.hasNext();) {
                String channel = iterator.next();
                // The current user is looked up again for each channel, so the kept channel is the
                // one for whoever is current at that moment.
                User currentUser = new UserDao(context).getCurrent();
                String channelForUnsubscribe = currentUser != null ? "/user/" + String.valueOf(currentUser.getId()) : "";
                if (!channel.equals(channelForUnsubscribe)) {
                    // Passes false so the set is not changed by unsubscribe while it is being
                    // iterated; iterator.remove then drops the entry, which avoids a
                    // ConcurrentModificationException.
                    unsubscribe(channel, false);
                    iterator.remove();
                }
            }
        }
    }

    public void unsubscribeAll() {
        synchronized (this){
            for (Iterator<String> iterator = channels.iterator(); iterator.hasNext();) {
                String channel = iterator.next();
                unsubscribe(channel, false);
                iterator.remove();
            }
        }
    }

    @Override
    protected void parseFayeMessage(String responseText) {
        try {
            JSONArray messages = new JSONArray(responseText);

            for (int i = 0; i < messages.length(); i++) {
                // Entries that are not JSON objects are skipped instead of stopping the loop.
                JSONObject message = messages.optJSONObject(i);
                if (message == null) {
                    continue;
                }

                String channel = message.optString("channel");
                boolean successful = message.optBoolean("successful");

                // Each successful meta reply is handled and then the loop moves on, so later
                // messages in the same array are still processed. A disconnect closes the socket,
                // so the rest of its array is dropped, as the closed socket's later frames are.
                if (channel.equals("/meta/handshake") && successful) {
                    handleHandshake(message);
                    continue;
                } else if (channel.equals("/meta/connect") && successful) {
                    handleConnectToChannel();
                    continue;
                } else if (channel.equals("/meta/disconnect") && successful) {
                    handleDisconnect();
                    return;
                } else if (channel.equals("/meta/subscribe") && successful) {
                    handleSubscribe(message);
                    continue;
                } else if (channel.equals("/meta/unsubscribe") && successful) {
                    Log.d(TAG, "Unsubscribed from " + channel + ", message is " + message);
                    continue;
                } else {
                    // Failed meta replies and all data messages reach here; handleMessage acts
                    // only when the channel is in the set.
                    handleMessage(channel, message);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Parse error", e);
        }
    }

    public void publish(JSONObject data, String channel) {
        long timestamp = (new Date()).getTime();
        int random = 1;
        final String messageId = String.format("msg_%d_%d", timestamp, random);

        try {
            JSONObject json = new JSONObject();
            json.put("channel", channel);
            json.put("clientId", mFayeClientId);
            json.put("data", data);
            json.put("id", messageId);

            mClient.send(json.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Handshake Failed", e);
        }
    }

    private void handleHandshake(JSONObject json) {
        // The stored id is sent with every later subscribe, unsubscribe and publish request, so
        // requests sent before this point carry whatever id was held earlier.
        mFayeClientId = json.optString("clientId");
        connect();
        if (mFayeListener != null) {
            mFayeListener.connectedToServer();
        }
    }

    private void handleConnectToChannel() {
        // Sets the connected flag and calls connect() again each time the server confirms a
        // connect.
        mConnected = true;
        connect();
    }

    private void handleDisconnect() {
        mConnected = false;
        // The socket is closed before the listener hears of the disconnect.
        closeWebSocketConnection();

        if (mFayeListener != null) {
            mFayeListener.disconnectedFromServer();
        }
    }

    private void handleSubscribe(JSONObject json) {
        if (mFayeListener != null) {
            mFayeListener.subscribedToChannel(json.optString("subscription"));
        }
    }

    private void handleMessage(String channel, JSONObject json) {
        if (isSubscribedToChannel(channel)) {
            try {
                // Event type is the third path segment, or the first one for shorter channels
                String eventType;

                String[] split = channel.split("/");
                // For example "/user/5" splits into "", "user" and "5", a length of 3, so the
                // event type is "user"; "/a/b/c" has a length of 4 and gives "c".
                if (split.length < 4) eventType = split[1];
                else eventType = split[3];

                JSONObject data = json.optJSONObject("data");
                // Messages with no data object are dropped without notifying the listener.
                if (data != null && mFayeListener != null) {
                    mFayeListener.messageReceived(channel, eventType, data.toString());
                }
            } catch (Exception e) {
                Log.e(TAG, "Handle message error", e);
            }
        }
    }

    @Override
    protected boolean isSubscribedToChannel(String channel) {
        // Only exact string matches count, so wildcard subscriptions do not match concrete channel
        // names.
        return channels.contains(channel);
    }
}
