// Stand-in for the app's backend server: a small HTTP server on loopback with its state in memory.
// It answers each endpoint that a job calls from the request and that state, in the envelope the app
// reads ({"success":code,"message":...,"result":...}). Its starting data is in stubs/backend/data.
// Paths under /standin/ are the stand-in's own, for the start harness and the tests.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {

    public static final int PORT = 8089;
    static final String BASE = "http://127.0.0.1:" + PORT;
    static final String AUTH_HEADER = "X-Auth-Token";
    static final int OK = 0;
    static final int UNAUTHORIZED = 401;
    static final int WRONG_PASSWORD = 12;
    /** The code with which the app marks the current password wrong when it checks it or changes it. */
    static final int WRONG_CURRENT_PASSWORD = 11;
    static final int SMS_EXPIRED = 24;
    static final int SMS_WRONG = 25;
    static final int NO_ADDRESS = 22;
    static final int INVALID_PHONE = 18;
    /** A number in a request's path ("/api/v5/home/{id}/details") reaches its route in the body under this name. */
    static final String PATH_ID = "path_id";
    /** A second number in a request's path ("/api/vx1/mdu/{apartment}/apartment_pre_contacts/{id}") reaches it so. */
    static final String PATH_ID_2 = "path_id_2";
    static final Pattern PATH_NUMBER = Pattern.compile("/(\\d+)(?=/|$)");
    /** A smart device's paths name its gateway's external id and its serial number. */
    static final Pattern SMART_DEVICE_PATH = Pattern.compile("/api/v5/smart/home/(?!smart/)([^/]+)/(devices?)/([^/]+)(/details)?");
    static final long SMS_LIFETIME_MILLIS = 10 * 60 * 1000;
    static final String ORGANIZATION_ID = "1";
    /** The rights (the app config's roles) with which a user changes another user's home: its settings and users, its motion alarm. */
    static final int SETTINGS_RIGHT = 2;
    static final int MOTION_ALARM_RIGHT = 5;

    interface Route {
        JsonObject handle(JsonObject body, Account account);
    }

    /** A user the stand-in knows, with what belongs to that user. */
    static class Account {
        final JsonObject user;
        String password;
        final JsonArray homes = new JsonArray();
        final JsonArray notifications = new JsonArray();
        /** The Sfty Now cards this user has closed. */
        final Set<Integer> closedCards = new HashSet<>();
        /** The people this user has lately added or been in touch with. */
        final JsonArray recentContacts = new JsonArray();
        /** The user's trustees: help-me contacts (notify_by_sms) and followers (follow_me). */
        final JsonArray trustees = new JsonArray();
        /** The pushes that the server would send to the user's phone, until the phone's host fetches them. */
        final JsonArray pushes = new JsonArray();
        /** The points that the user's phone sent, and whether the server is too busy for its next batch. */
        final JsonArray locations = new JsonArray();
        boolean busy;

        Account(JsonObject user, String password) {
            this.user = user;
            this.password = password;
        }
    }

    static volatile Backend sRunning;
    private static Socket sSocket;

    final Path mData;
    final JsonObject mAppConfig;
    final Map<String, Route> mPublicRoutes = new HashMap<>();
    final Map<String, Route> mUserRoutes = new HashMap<>();
    final Map<String, Account> mAccountsByPhone = new HashMap<>();
    final Map<String, Account> mAccountsByToken = new HashMap<>();
    /** Who invited each phone that has no account yet. */
    final Map<String, Account> mInvitersByPhone = new HashMap<>();
    /** The last SMS code sent to each phone, and when it expires. */
    final Map<String, String> mSmsCodes = new HashMap<>();
    final Map<String, Long> mSmsExpiries = new HashMap<>();
    final Map<String, Account> mAccountsByResetToken = new HashMap<>();
    final Random mRandom = new Random();
    final Map<Integer, JsonObject> mWeatherByHome = new HashMap<>();
    final Map<Integer, JsonArray> mContactsByHome = new HashMap<>();
    /** The MDU and apartment of each home that is an apartment in an MDU. */
    final Map<Integer, JsonObject> mMduByHome = new HashMap<>();
    final Map<Integer, JsonObject> mApartmentByHome = new HashMap<>();
    /** The services terms that a home's owner must accept before its motion alarm goes on. */
    final Map<Integer, JsonObject> mAgreementsByHome = new HashMap<>();
    /** The photos that the app uploaded, by the name the stand-in gave each. */
    final Map<String, byte[]> mPhotos = new HashMap<>();
    /** The follow-me sessions, by id: each with its sharer, its followers (track_me_details) and its locations. */
    final Map<Integer, JsonObject> mSessions = new LinkedHashMap<>();
    /** The help-me alarms, by id: each with its user, whether it runs, and its locations. */
    final Map<Integer, JsonObject> mAlarms = new HashMap<>();
    /** The MDU groups that installers install in: each with its installers, addresses, floors, apartments and common areas. */
    final JsonArray mGroups;
    /** The Sense device that the phone links up. */
    final Sense mSense;
    /** Each link-up's token, with the request that asked for it and, once linked, the device. */
    final Map<String, JsonObject> mLinkups = new HashMap<>();
    /** The results that the app logged for each link-up. */
    final JsonArray mLinkupResults = new JsonArray();
    /** The MDU invitations that wait for each user to link up an apartment, by user. */
    final Map<Account, JsonArray> mWizardInvitations = new HashMap<>();
    /** The notification permissions of each home contact, made when first asked for. */
    final Map<String, JsonArray> mPermissionsByHomeContact = new HashMap<>();
    /** The alarm sound setting of each home contact in an MDU apartment, made when first asked for. */
    final Map<String, JsonObject> mMduAlarmSettings = new HashMap<>();
    /** The homes whose services terms the fast activation mode's switch asked for. */
    final Set<Integer> mFamAsked = new HashSet<>();
    /** The new phone number of each user who changes it, until the SMS code confirms it. */
    final Map<Account, String> mPendingPhones = new HashMap<>();
    /** The firmware updates that wait for a home owner's yes, by id. */
    final Map<Integer, JsonObject> mFirmwareAcceptances = new HashMap<>();
    /** The MDU invitations that wait for a home owner's yes, by home. */
    final Map<Integer, JsonObject> mMduInvitationsByHome = new HashMap<>();
    /** The next id of a home contact, trustee or contact that the stand-in creates. */
    int mNextId = 1000;

    Backend(Path data) {
        mData = data;
        mSense = new Sense(this, data);
        mGroups = readData("mdu_groups.json").getAsJsonArray();
        mAppConfig = readData("app_config.json").getAsJsonObject();
        for (JsonElement element : readData("users.json").getAsJsonArray()) {
            JsonObject user = element.getAsJsonObject();
            String password = user.has("password") ? user.remove("password").getAsString() : null;
            JsonElement invited = user.remove("invited");
            Account account = new Account(user, password);
            if (user.has("mdu_invitations")) {
                mWizardInvitations.put(account, user.remove("mdu_invitations").getAsJsonArray());
            }
            if (user.has("recent_contacts")) {
                account.recentContacts.addAll(user.remove("recent_contacts").getAsJsonArray());
            }
            addAccount(account);
            if (user.has("alarm_id")) {
                startAlarm(account, user.get("alarm_id").getAsInt());
            }
            for (JsonElement phone : invited == null ? new JsonArray() : invited.getAsJsonArray()) {
                mInvitersByPhone.put(phone.getAsString(), account);
            }
        }

        for (JsonElement element : readData("homes.json").getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject home = withLimits(entry.getAsJsonObject("home"));
            accountById(entry.get("owner").getAsInt()).homes.add(home);
            mWeatherByHome.put(home.get("id").getAsInt(), entry.getAsJsonObject("weather"));
            mContactsByHome.put(home.get("id").getAsInt(), entry.has("contacts") ? entry.getAsJsonArray("contacts") : new JsonArray());
            if (entry.has("mdu")) {
                mMduByHome.put(home.get("id").getAsInt(), entry.getAsJsonObject("mdu"));
                mApartmentByHome.put(home.get("id").getAsInt(), entry.getAsJsonObject("mdu_apartment"));
            }
            if (entry.has("agreement")) {
                mAgreementsByHome.put(home.get("id").getAsInt(), entry.getAsJsonObject("agreement"));
            }
        }
        for (JsonElement element : readData("trustees.json").getAsJsonArray()) {
            JsonObject trustee = element.getAsJsonObject();
            accountById(trustee.get("user_id").getAsInt()).trustees.add(trustee);
        }
        for (JsonElement element : readData("follow_me.json").getAsJsonArray()) {
            mSessions.put(element.getAsJsonObject().get("id").getAsInt(), element.getAsJsonObject());
        }
        for (JsonElement element : readData("notifications.json").getAsJsonArray()) {
            JsonObject notification = element.getAsJsonObject();
            accountById(notification.remove("owner").getAsInt()).notifications.add(notification);
        }

        mPublicRoutes.put("POST /api/initialize", (body, account) -> ok(initializeResult()));
        mPublicRoutes.put("POST /api/countries", (body, account) -> ok(readData("countries.json")));
        mPublicRoutes.put("POST /api/vx1/registration/validate_phone", (body, account) -> {
            Account known = mAccountsByPhone.get(body.get("phone").getAsString());
            boolean passwordSet = known != null && known.password != null;
            JsonObject result = new JsonObject();
            result.addProperty("is_registered", known != null);
            result.addProperty("is_password_set", passwordSet);
            if (!passwordSet || body.has("sms")) {
                sendSms(body.get("phone").getAsString());
            }
            return ok(result);
        });
        mPublicRoutes.put("POST /api/vx1/login", (body, account) -> {
            Account known = mAccountsByPhone.get(body.get("phone").getAsString());
            JsonObject refused = known == null ? error(404, "No user with this phone number")
                    : body.has("code") ? useSmsCode(body) : passwordError(known, text(body, "password"));
            return refused != null ? refused : ok(known.user);
        });
        mPublicRoutes.put("POST /api/vx1/registration/user_invitations", (body, account) -> {
            JsonObject refused = checkSmsCode(body);
            if (refused != null) {
                return refused;
            }
            Account inviter = mInvitersByPhone.get(body.get("phone").getAsString());
            JsonObject result = new JsonObject();
            result.addProperty("type", inviter == null ? "none" : "invitation");
            if (inviter != null) {
                JsonObject user = new JsonObject();
                user.add("full_name", inviter.user.get("full_name"));
                result.add("user", user);
            }
            return ok(result);
        });
        mPublicRoutes.put("POST /api/vx1/signup", (body, account) -> {
            JsonObject user = body.getAsJsonObject("user");
            String phone = user.get("phone").getAsString();
            body.addProperty("phone", phone);
            JsonObject refused = mAccountsByPhone.containsKey(phone) ? error(409, "This phone number is registered already")
                    : text(user, "f_name").isEmpty() || text(user, "l_name").isEmpty()
                    ? error(422, "First and last name are required") : useSmsCode(body);
            if (refused != null) {
                return refused;
            }
            String password = text(user, "password");
            user.remove("password");
            user.addProperty("id", mAccountsByPhone.size() + 1);
            user.addProperty("full_name", text(user, "f_name") + " " + text(user, "l_name"));
            user.addProperty("is_password_set", !password.isEmpty());
            user.addProperty("user_agreement_accepted", true);
            Account created = new Account(user, password.isEmpty() ? null : password);
            addAccount(created);
            return ok(created.user);
        });
        mPublicRoutes.put("GET /api/vx1/app/tutorials", (body, account) -> ok(readData("tutorials.json")));
        mPublicRoutes.put("POST /api/reset_password", (body, account) -> {
            Account known = mAccountsByResetToken.get(body.get("reset_password_token").getAsString());
            if (known == null || !ORGANIZATION_ID.equals(body.get("organization_id").getAsString())) {
                return error(404, "This link is not valid any more");
            }
            if (!body.get("password_new").equals(body.get("password_conf"))) {
                return error(422, "Passwords don't match");
            }
            mAccountsByResetToken.values().remove(known);
            known.password = body.get("password_new").getAsString();
            known.user.addProperty("is_password_set", true);
            return ok(known.user.get("email"));
        });
        mPublicRoutes.put("POST /api/login", (body, account) -> {
            for (Account known : mAccountsByPhone.values()) {
                if (body.get("email").equals(known.user.get("email"))) {
                    JsonObject refused = passwordError(known, text(body, "password"));
                    return refused != null ? refused : ok(known.user);
                }
            }
            return error(404, "No user with this email");
        });
        mPublicRoutes.put("POST /standin/sms", (body, account) -> {
            String code = mSmsCodes.get(body.get("phone").getAsString());
            JsonObject sms = new JsonObject();
            sms.addProperty("code", code);
            sms.addProperty("message", "<#> Your Sfty code is " + code);
            return ok(sms);
        });
        mPublicRoutes.put("POST /standin/sms/expire", (body, account) -> {
            mSmsExpiries.put(body.get("phone").getAsString(), 0L);
            return ok(null);
        });
        mPublicRoutes.put("POST /standin/reset_link", (body, account) -> {
            String token = UUID.randomUUID().toString();
            mAccountsByResetToken.put(token, mAccountsByPhone.get(body.get("phone").getAsString()));
            return ok(new JsonPrimitive(BASE + "/reset_password/" + token + "/" + ORGANIZATION_ID));
        });
        mPublicRoutes.put("POST /standin/reset", (body, account) -> {
            sRunning = new Backend(mData);
            return ok(null);
        });
        mPublicRoutes.put("POST /standin/device", (body, account) -> {
            Account owner = ownerOfHome(body.get("home_id").getAsInt());
            JsonObject imp = body.getAsJsonObject("imp");
            home(owner, body.get("home_id").getAsInt()).getAsJsonArray("imps").add(imp);
            publish(owner, "imp_added", "home_id", body.get("home_id").getAsInt());
            return ok(imp);
        });
        mPublicRoutes.put("POST /standin/notification", (body, account) -> {
            Account owner = ownerOfHome(body.getAsJsonObject("home").get("id").getAsInt());
            owner.notifications.add(body);
            publish(owner, "last_notification_changed", "home_id", body.getAsJsonObject("home").get("id").getAsInt());
            return ok(body);
        });
        // The points that the user's phone sent; with "busy", the server is too busy for the phone's next batch.
        mPublicRoutes.put("POST /standin/locations", (body, account) -> {
            Account known = mAccountsByPhone.get(body.get("phone").getAsString());
            known.busy = body.has("busy") ? body.get("busy").getAsBoolean() : known.busy;
            return ok(known.locations);
        });
        mPublicRoutes.put("POST /standin/pushes", (body, account) -> {
            Account known = mAccountsByPhone.get(body.get("phone").getAsString());
            JsonArray pushes = known.pushes.deepCopy();
            while (known.pushes.size() > 0) {
                known.pushes.remove(0);
            }
            return ok(pushes);
        });
        mPublicRoutes.put("POST /standin/socket/subscribers", (body, account) ->
                ok(new JsonPrimitive(sSocket.subscribers(body.get("channel").getAsString()))));
        mPublicRoutes.put("POST /standin/socket/drop", (body, account) -> {
            sSocket.dropAll();
            return ok(null);
        });
        mPublicRoutes.put("POST /standin/app_config", (body, account) -> {
            for (Map.Entry<String, JsonElement> entry : body.entrySet()) {
                mAppConfig.add(entry.getKey(), entry.getValue());
            }
            return ok(mAppConfig);
        });

        mUserRoutes.put("POST /api/user_info", (body, account) -> ok(account.user));
        mUserRoutes.put("POST /api/logout", (body, account) -> ok(null));
        mUserRoutes.put("POST /api/update_profile", (body, account) -> {
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("user").entrySet()) {
                // A new phone number waits for the SMS code sent to it (/api/change_phone).
                if (entry.getKey().equals("phone")) {
                    mPendingPhones.put(account, entry.getValue().getAsString());
                    sendSms(entry.getValue().getAsString());
                } else {
                    account.user.add(entry.getKey(), entry.getValue());
                }
            }
            account.user.addProperty("full_name", text(account.user, "f_name") + " " + text(account.user, "l_name"));
            publish(account, "user_has_been_changed", null, null);
            return ok(account.user);
        });
        mUserRoutes.put("POST /api/vx1/user/update_profile", (body, account) -> {
            // The help-me settings come as they are; the e-mail and a password that the user sets, in "user".
            JsonObject changes = body.has("user") ? body.getAsJsonObject("user") : body;
            if (changes.has("password")) {
                account.password = changes.remove("password").getAsString();
                account.user.addProperty("is_password_set", true);
            }
            for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
                account.user.add(entry.getKey(), entry.getValue());
            }
            return ok(account.user);
        });
        mUserRoutes.put("POST /api/change_phone", (body, account) -> {
            String phone = mPendingPhones.get(account);
            if (phone == null) {
                return error(404, "No new phone number to confirm");
            }
            body.addProperty("phone", phone);
            JsonObject refused = useSmsCode(body);
            if (refused != null) {
                return refused;
            }
            mPendingPhones.remove(account);
            mAccountsByPhone.remove(text(account.user, "phone"));
            account.user.addProperty("phone", phone);
            mAccountsByPhone.put(phone, account);
            publish(account, "user_has_been_changed", null, null);
            return ok(null);
        });
        mUserRoutes.put("POST /api/validate_password", (body, account) ->
                text(body, "password").equals(account.password) ? ok(null) : error(WRONG_CURRENT_PASSWORD, "Wrong password"));
        mUserRoutes.put("POST /api/change_password", (body, account) -> {
            if (!text(body, "old_password").equals(account.password)) {
                return error(WRONG_CURRENT_PASSWORD, "Wrong password");
            }
            account.password = text(body, "new_password");
            return ok(null);
        });
        mUserRoutes.put("POST /api/update_picture", (body, account) -> {
            account.user.addProperty("avatar", BASE + "/photos/" + text(body, "file"));
            account.user.addProperty("has_avatar", true);
            return ok(null);
        });
        mUserRoutes.put("POST /api/remove_picture", (body, account) -> {
            account.user.add("avatar", JsonNull.INSTANCE);
            account.user.addProperty("has_avatar", false);
            return ok(null);
        });
        mUserRoutes.put("GET /api/latest_version", (body, account) -> {
            // This app is version 4.9.2: a newer one in the app config is an upgrade.
            JsonObject version = new JsonObject();
            version.add("android_latest_app_version", mAppConfig.get("android_latest_app_version"));
            version.addProperty("android_upgrade", newer(text(mAppConfig, "android_latest_app_version"), "4.9.2"));
            return ok(version);
        });
        for (String[] session : new String[][]{{"start_session", "true"}, {"stop_session", "false"}}) {
            mUserRoutes.put("POST /api/alarm/" + session[0], (body, account) -> {
                account.user.addProperty("alarm_session", Boolean.parseBoolean(session[1]));
                return ok(null);
            });
        }
        mUserRoutes.put("POST /api/alarm/start", (body, account) -> {
            // A user whose alarm runs gets that alarm again.
            JsonObject alarm = account.user.has("alarm_id") ? mAlarms.get(account.user.get("alarm_id").getAsInt()) : null;
            if (alarm == null) {
                alarm = startAlarm(account, mNextId++);
                for (Account helper : helpers(account)) {
                    push(helper, 5, text(account.user, "full_name") + " needs help", "alarm_id", alarm.get("id"));
                    JsonObject about = new JsonObject();
                    about.add("id", alarm.get("id"));
                    notification(helper, "start_alarm", "<b>" + text(account.user, "full_name") + "</b> needs help").add("alarm", about);
                }
            }
            JsonObject location = new JsonObject();
            location.add("latitude", body.get("latitude"));
            location.add("longitude", body.get("longitude"));
            location.addProperty("accuracy", 0);
            location.addProperty("created_at", now());
            alarm.getAsJsonArray("locations").add(location);
            return ok(alarm.get("id"));
        });
        mUserRoutes.put("POST /api/alarm/cancel", (body, account) -> {
            JsonObject alarm = alarm(account, body);
            if (alarm == null || !alarm.get("active").getAsBoolean()) {
                return error(404, "No such alarm");
            }
            Account owner = accountById(alarm.get("user_id").getAsInt());
            alarm.addProperty("active", false);
            owner.user.remove("alarm_id");
            // The help-me contacts; the app texts those who have no app that the alarm is over.
            JsonArray contacts = new JsonArray();
            for (JsonElement trustee : owner.trustees) {
                if (trustee.getAsJsonObject().get("notify_by_sms").getAsBoolean()) {
                    contacts.add(trustee);
                }
            }
            JsonObject answer = ok(contacts);
            answer.add("remaining_sms", owner.user.get("remaining_sms"));
            return answer;
        });
        mUserRoutes.put("POST /api/alarm/info", (body, account) -> {
            JsonObject alarm = alarm(account, body);
            return alarm == null ? error(404, "No such alarm") : ok(alarm);
        });
        mUserRoutes.put("POST /api/alarm/locations", (body, account) -> {
            JsonObject alarm = alarm(account, body);
            return alarm == null ? error(404, "No such alarm") : ok(alarm.get("locations"));
        });
        mUserRoutes.put("POST /api/v5/home/all", (body, account) -> ok(dashboardHomes(account)));
        mUserRoutes.put("POST /api/trustee/list", (body, account) -> {
            JsonObject answer = ok(null);
            answer.add("my_trustees", account.trustees);
            // The requests of other users who invite this one, each showing who invites.
            JsonArray pending = new JsonArray();
            for (Account inviter : mAccountsByPhone.values()) {
                for (JsonElement trustee : inviter.trustees) {
                    if (request(trustee.getAsJsonObject(), account)) {
                        JsonObject shown = trustee.getAsJsonObject().deepCopy();
                        shown.add("contact", person(inviter.user));
                        pending.add(shown);
                    }
                }
            }
            answer.add("pending", pending);
            return answer;
        });
        mUserRoutes.put("POST /api/registered_users", (body, account) -> {
            JsonArray contacts = new JsonArray();
            for (JsonElement element : body.getAsJsonArray("user_list")) {
                JsonObject contact = element.getAsJsonObject().deepCopy();
                String phone = text(contact, "phone").replaceAll("[\\s-]", "");
                contact.addProperty("phone", phone);
                contact.addProperty("phone_is_valid", phone.matches("\\+\\d{8,15}"));
                if (mAccountsByPhone.containsKey(phone)) {
                    contact.add("registered_user_id", mAccountsByPhone.get(phone).user.get("id"));
                }
                contacts.add(contact);
            }
            return ok(contacts);
        });
        mUserRoutes.put("POST /api/trustee/new", (body, account) -> {
            JsonArray trustees = new JsonArray();
            for (JsonElement contact : body.getAsJsonArray("list")) {
                JsonObject trustee = trustee(account, contact.getAsJsonObject());
                trustee.addProperty("status", "pending");
                if (trustee.has("registered_user_id")) {
                    Account invited = accountById(trustee.get("registered_user_id").getAsInt());
                    push(invited, 1, text(account.user, "full_name") + " asks you to be a trustee", "trustee_id", trustee.get("id"));
                    JsonObject notification = notification(invited, "invite_trustee", "<b>" + text(account.user, "full_name") + "</b> asks you to be a trustee");
                    notification.add("trustee", trustee.deepCopy());
                    notification.add("contact", person(account.user));
                }
                JsonObject answer = trustee.deepCopy();
                answer.addProperty("confirm_url", invite(account, text(trustee, "phone"), "to be a trustee"));
                trustees.add(answer);
            }
            return ok(trustees);
        });
        mUserRoutes.put("POST /api/trustee/delete", (body, account) -> {
            JsonObject trustee = byId(account.trustees, body.get("trustee_id").getAsInt());
            if (trustee == null) {
                return error(404, "No such trustee");
            }
            account.trustees.remove(trustee);
            return ok(null);
        });
        for (String[] answer : new String[][]{{"accept", "accepted"}, {"reject", "rejected"}}) {
            mUserRoutes.put("POST /api/trustee/" + answer[0], (body, account) -> {
                for (Account inviter : mAccountsByPhone.values()) {
                    JsonObject trustee = byId(inviter.trustees, body.get("trustee_id").getAsInt());
                    if (trustee != null && request(trustee, account)) {
                        trustee.addProperty("status", answer[1]);
                        for (JsonElement notification : account.notifications) {
                            JsonObject about = notification.getAsJsonObject().getAsJsonObject("trustee");
                            if (about != null && about.get("id").equals(trustee.get("id"))) {
                                notification.getAsJsonObject().addProperty("action_status", answer[0].equals("accept") ? 1 : 2);
                            }
                        }
                        return ok(null);
                    }
                }
                return error(404, "No such request");
            });
        }
        mUserRoutes.put("POST /api/v4/home/accept_home_invitation", (body, account) -> {
            for (Map.Entry<Integer, JsonArray> contacts : mContactsByHome.entrySet()) {
                JsonObject homeContact = byId(contacts.getValue(), body.get("home_contact_id").getAsInt());
                if (homeContact != null && account.user.get("phone").equals(homeContact.getAsJsonObject("contact").get("phone"))) {
                    homeContact.add("accepted", body.get("accept"));
                    decide(account, "home_contact_id", homeContact.get("id"), body.get("accept").getAsBoolean() ? 1 : 2);
                    Account owner = ownerOfHome(contacts.getKey());
                    publish(owner, "home_contacts_changed", "home_id", contacts.getKey());
                    return ok(home(owner, contacts.getKey()));
                }
            }
            return error(404, "No such invitation");
        });
        // The server asks a trustee to look after a home of the user whose trustee they are.
        mPublicRoutes.put("POST /standin/home_permission", (body, account) -> {
            Account owner = ownerOfHome(body.get("home_id").getAsInt());
            JsonObject trustee = byId(owner.trustees, body.get("trustee_id").getAsInt());
            String request = text(owner.user, "full_name") + " asks you to look after " + text(home(owner, body.get("home_id").getAsInt()), "title");
            push(accountById(trustee.get("registered_user_id").getAsInt()), 50, request, "trustee_id", trustee.get("id")).add("home_id", body.get("home_id"));
            return ok(null);
        });
        for (String[] answer : new String[][]{{"accept", "true"}, {"reject", "false"}}) {
            mUserRoutes.put("POST /api/trustee/" + answer[0] + "_home_permission", (body, account) -> {
                Account owner = ownerOfHome(body.get("home_id").getAsInt());
                JsonObject trustee = byId(owner.trustees, body.get("trustee_id").getAsInt());
                if (trustee == null || !account.user.get("id").equals(trustee.get("registered_user_id"))) {
                    return error(404, "No such trustee");
                }
                JsonArray homes = trustee.has("home_permissions") ? trustee.getAsJsonArray("home_permissions") : new JsonArray();
                homes.remove(body.get("home_id"));
                if (Boolean.parseBoolean(answer[1])) {
                    homes.add(body.get("home_id"));
                }
                trustee.add("home_permissions", homes);
                return ok(null);
            });
        }
        // The server asks a home's owner to accept a firmware update for the home's devices.
        mPublicRoutes.put("POST /standin/firmware", (body, account) -> {
            Account owner = ownerOfHome(body.get("home_id").getAsInt());
            JsonObject acceptance = new JsonObject();
            acceptance.addProperty("id", mNextId++);
            acceptance.add("home_id", body.get("home_id"));
            acceptance.addProperty("accepted", false);
            mFirmwareAcceptances.put(acceptance.get("id").getAsInt(), acceptance);
            String question = "A firmware update is ready for " + text(home(owner, body.get("home_id").getAsInt()), "title") + ". Install it?";
            push(owner, 80, question, "firmware_acceptance_id", acceptance.get("id"));
            notification(owner, "accept_firmware_for_home", question).add("firmware_acceptance_id", acceptance.get("id"));
            return ok(acceptance);
        });
        mUserRoutes.put("POST /api/mdu/accept_firmware", (body, account) -> {
            JsonObject acceptance = mFirmwareAcceptances.get(body.get("firmware_acceptance_id").getAsInt());
            if (acceptance == null || home(account, acceptance.get("home_id").getAsInt()) == null) {
                return error(404, "No such firmware update");
            }
            acceptance.addProperty("accepted", true);
            decide(account, "firmware_acceptance_id", acceptance.get("id"), 1);
            return ok(null);
        });
        // An MDU invites a home's owner to join the home to its community, as one of its apartments.
        mPublicRoutes.put("POST /standin/mdu_invitation", (body, account) -> {
            int homeId = body.get("home_id").getAsInt();
            body.addProperty("id", mNextId++);
            mMduInvitationsByHome.put(homeId, body);
            JsonObject push = push(ownerOfHome(homeId), 79, text(body.getAsJsonObject("mdu"), "name") + " invites your home to its community. Join it?",
                    "home_id", body.get("home_id"));
            push.add("mdu_action_id", body.get("id"));
            push.add("mdu_apartment_id", body.getAsJsonObject("mdu_apartment").get("id"));
            return ok(body);
        });
        mUserRoutes.put("POST /api/v4/mdu/accept_mdu_invitation", (body, account) -> {
            JsonObject invitation = mMduInvitationsByHome.get(body.get("home_id").getAsInt());
            if (invitation == null || home(account, invitation.get("home_id").getAsInt()) == null) {
                return error(404, "No such invitation");
            }
            mMduInvitationsByHome.remove(invitation.get("home_id").getAsInt());
            mMduByHome.put(invitation.get("home_id").getAsInt(), invitation.getAsJsonObject("mdu"));
            mApartmentByHome.put(invitation.get("home_id").getAsInt(), invitation.getAsJsonObject("mdu_apartment"));
            publish(account, "home_updated", "home_id", invitation.get("home_id").getAsInt());
            return ok(null);
        });
        mUserRoutes.put("POST /api/temporary_session", (body, account) -> {
            JsonObject session = new JsonObject();
            session.addProperty("url", BASE + "/pages/mdu_dashboard.html?user=" + account.user.get("id"));
            return ok(session);
        });
        mPublicRoutes.put("POST /standin/sense", (body, account) -> {
            if (body.has("mac")) {
                mSense.mMac = text(body, "mac");
            }
            if (body.has("reachable")) {
                mSense.mReachable = body.get("reachable").getAsBoolean();
            }
            JsonObject linkups = new JsonObject();
            linkups.add("results", mLinkupResults);
            return ok(linkups);
        });
        mUserRoutes.put("POST /api/mdu/invitations", (body, account) -> {
            JsonObject result = new JsonObject();
            result.add("mdu_invitations", mWizardInvitations.getOrDefault(account, new JsonArray()));
            JsonObject answer = ok(result);
            answer.add("code", answer.get("success"));
            return answer;
        });
        mUserRoutes.put("POST /api/v5/imp/token", (body, account) -> {
            // An installer links up devices in the groups' apartments (their homes, or a new one for the resident) and common areas.
            JsonObject apartment = body.has("home") ? installerPlace(account, body.getAsJsonObject("home").get("mdu_apartment_id")) : null;
            boolean installs = body.has("home_id") && installerPlaces(account).stream().anyMatch(place -> body.get("home_id").equals(place.get("home_id")));
            if (body.has("home_id") && home(account, body.get("home_id").getAsInt()) == null && !installs
                    || body.has("mdu_common_area_id") && installerPlace(account, body.get("mdu_common_area_id")) == null) {
                return error(404, "No such home");
            }
            if (apartment != null && resident(apartment, body.get("resident_id")) == null) {
                return error(422, "The resident has no Sfty account");
            }
            String token = UUID.randomUUID().toString();
            JsonObject linkup = new JsonObject();
            linkup.add("request", body);
            linkup.add("user_id", account.user.get("id"));
            mLinkups.put(token, linkup);
            JsonObject result = new JsonObject();
            result.addProperty("token", token);
            return ok(result);
        });
        mUserRoutes.put("GET /api/vx1/agreements/installer/available_agreements", (body, account) -> {
            JsonArray groups = new JsonArray();
            for (JsonElement group : mGroups) {
                if (group.getAsJsonObject().getAsJsonArray("installers").contains(account.user.get("id"))) {
                    JsonObject shown = new JsonObject();
                    shown.add("id", group.getAsJsonObject().get("id"));
                    shown.add("name", group.getAsJsonObject().get("name"));
                    groups.add(shown);
                }
            }
            return ok(groups);
        });
        mUserRoutes.put("GET /api/vx1/agreements/{id}/installer/addresses", (body, account) -> {
            JsonArray addresses = new JsonArray();
            for (JsonElement group : mGroups) {
                if (group.getAsJsonObject().get("id").equals(body.get(PATH_ID))
                        && group.getAsJsonObject().getAsJsonArray("installers").contains(account.user.get("id"))) {
                    for (JsonElement address : group.getAsJsonObject().getAsJsonArray("addresses")) {
                        JsonObject shown = new JsonObject();
                        shown.add("id", address.getAsJsonObject().get("id"));
                        shown.add("address", address.getAsJsonObject().get("address"));
                        addresses.add(shown);
                    }
                }
            }
            return ok(addresses);
        });
        mUserRoutes.put("GET /api/vx1/agreements/{id}/installer/addresses/{id}/apartments", (body, account) -> ok(floors(account, body, "floors")));
        mUserRoutes.put("GET /api/vx1/agreements/{id}/installer/addresses/{id}/common_areas", (body, account) ->
                ok(floors(account, body, "common_area_floors")));
        mUserRoutes.put("POST /api/mdu/add_contact_to_apartment", (body, account) -> {
            JsonObject apartment = installerPlace(account, body.get("mdu_apartment_id"));
            if (apartment == null) {
                return error(404, "No such apartment");
            }
            return ok(apartmentContact(apartment, body.getAsJsonObject("contact")));
        });
        mUserRoutes.put("POST /api/vx1/mdu/{id}/apartment_pre_contacts/{id}/update_pre_contact", (body, account) -> {
            JsonObject apartment = installerPlace(account, body.get(PATH_ID));
            JsonObject preContact = apartment == null ? null : byId(apartment.getAsJsonArray("pre_contacts"), body.get(PATH_ID_2).getAsInt(), "pre_contact_id");
            if (preContact == null) {
                return error(404, "No such pre-contact");
            }
            // With a phone number, the pre-contact becomes one of the apartment's contacts.
            apartment.getAsJsonArray("pre_contacts").remove(preContact);
            return ok(apartmentContact(apartment, body));
        });
        mUserRoutes.put("DELETE /api/vx1/mdu/{id}/apartment_pre_contacts/{id}", (body, account) -> {
            JsonObject apartment = installerPlace(account, body.get(PATH_ID));
            JsonObject preContact = apartment == null ? null : byId(apartment.getAsJsonArray("pre_contacts"), body.get(PATH_ID_2).getAsInt(), "pre_contact_id");
            if (preContact == null) {
                return error(404, "No such pre-contact");
            }
            apartment.getAsJsonArray("pre_contacts").remove(preContact);
            return ok(null);
        });
        mUserRoutes.put("POST /api/v4/apartment/remove_contact", (body, account) -> {
            JsonObject apartment = installerPlace(account, body.get("mdu_apartment_id"));
            JsonObject contact = apartment == null ? null : byId(apartment.getAsJsonArray("contacts"), body.get("contact_id").getAsInt());
            if (contact == null) {
                return error(404, "No such contact");
            }
            apartment.getAsJsonArray("contacts").remove(contact);
            return ok(null);
        });
        mUserRoutes.put("POST /api/v5/imp/imp_info", (body, account) -> {
            JsonObject linkup = mLinkups.get(text(body, "token"));
            return linkup == null ? error(404, "No such link-up") : ok(linkup.get("imp"));
        });
        mUserRoutes.put("POST /api/v5/imp/linkup_result", (body, account) -> {
            mLinkupResults.add(body);
            return ok(null);
        });
        mUserRoutes.put("POST /api/v5/home/confirm_resident", (body, account) -> {
            JsonObject linkup = mLinkups.get(text(body, "token"));
            if (linkup == null || !linkup.has("resident_home")) {
                return error(404, "No such link-up");
            }
            Account resident = ownerOfHome(linkup.get("resident_home").getAsInt());
            JsonObject home = home(resident, linkup.get("resident_home").getAsInt());
            if (body.get("new_resident").getAsBoolean()) {
                // The user is the home's new resident: the home, with its devices, passes to the user.
                resident.homes.remove(home);
                account.homes.add(home);
                home.add("user", person(account.user));
                imp(account, linkup.getAsJsonObject("imp").get("id").getAsInt()).addProperty("is_connected", true);
                publish(resident, "home_deleted", "home_id", home.get("id").getAsInt());
                publish(account, "home_created", "home_id", home.get("id").getAsInt());
                return ok(home);
            }
            // Not the resident: the device leaves that home for the one the user links it to.
            JsonObject imp = imp(resident, linkup.getAsJsonObject("imp").get("id").getAsInt());
            home.getAsJsonArray("imps").remove(imp);
            linkup.remove("imp");
            linkup.remove("resident_home");
            linkSense(text(body, "token"), text(imp.getAsJsonObject("sense_info"), "mac_address"), text(imp.getAsJsonObject("sense_info"), "ssid"));
            return ok(home(account, linkup.getAsJsonObject("imp").get("home_id").getAsInt()));
        });
        mUserRoutes.put("POST /api/v5/smart/create_home", (body, account) -> {
            JsonObject home = body.has("home_id") ? home(account, body.get("home_id").getAsInt()) : newHome(account, body);
            if (home == null) {
                return error(404, "No such home");
            }
            String serial = text(body, "serialNo");
            // A gateway that is installed in a home already can't get another user: the installation ends so.
            if (installed(serial)) {
                if (!body.has("home_id")) {
                    account.homes.remove(home);
                }
                sSocket.publishInstallation(text(body, "channel"), null, "adding_gateway_to_home", "user.create.failed");
                return ok(home);
            }
            JsonObject gateway = new JsonObject();
            gateway.addProperty("id", mNextId++);
            gateway.addProperty("external_id", "GW-" + serial);
            gateway.add("name", body.get("gateway_name"));
            gateway.addProperty("serial_number", serial);
            gateway.addProperty("connection_status", "primary");
            gateway.addProperty("socket_channel", "/smart_home/GW-" + serial);
            gateway.add("smart_devices", new JsonArray());
            home.add("gateway", gateway);
            publish(account, body.has("home_id") ? "home_updated" : "home_created", "home_id", home.get("id").getAsInt());
            sSocket.publishInstallation(text(body, "channel"), text(gateway, "external_id"), "adding_gateway_to_home", "adding_user_to_home",
                    "user.created");
            return ok(home);
        });
        mUserRoutes.put("GET /api/v5/home/{id}/details", (body, account) -> {
            JsonObject home = byId(dashboardHomes(account), body.get(PATH_ID).getAsInt());
            return home == null ? error(404, "No such home") : ok(home);
        });
        mUserRoutes.put("GET /api/v5/home/{id}/weather_conditions", (body, account) -> {
            JsonObject home = byId(dashboardHomes(account), body.get(PATH_ID).getAsInt());
            if (home == null) {
                return error(404, "No such home");
            }
            return text(home, "address").isEmpty() ? error(NO_ADDRESS, "The home has no address")
                    : ok(mWeatherByHome.get(home.get("id").getAsInt()));
        });
        mUserRoutes.put("POST /api/v4/home/{id}/mdu", (body, account) -> {
            int homeId = body.get(PATH_ID).getAsInt();
            JsonObject result = new JsonObject();
            result.add("mdu", mMduByHome.get(homeId));
            result.add("mdu_apartment", mApartmentByHome.get(homeId));
            result.add("mdu_invitations", new JsonArray());
            return ok(result);
        });
        mUserRoutes.put("GET /api/v5/home/{id}/mdu_details", (body, account) -> {
            JsonObject home = home(account, body.get(PATH_ID).getAsInt());
            if (home == null) {
                return error(404, "No such home");
            }
            return ok(contactHome(account, home));
        });
        mUserRoutes.put("GET /api/v4/home/contact_homes", (body, account) -> {
            // The homes whose users the user is among, owned or not.
            JsonArray homes = new JsonArray();
            for (Account owner : mAccountsByPhone.values()) {
                for (JsonElement home : owner.homes) {
                    JsonObject shown = contactHome(account, home.getAsJsonObject());
                    if (shown.has("home_contacts_id")) {
                        homes.add(shown);
                    }
                }
            }
            return ok(homes);
        });
        mUserRoutes.put("POST /api/v4/home/home_contact_notification_permissions", (body, account) -> {
            JsonObject result = new JsonObject();
            result.add("home_notification_settings", homePermissions(text(body, "home_contact_id")));
            if (body.has("mdu_apartment_id")) {
                result.add("mdu_alarm_settings", mduAlarmSetting(text(body, "home_contact_id")));
            }
            return ok(result);
        });
        mUserRoutes.put("POST /api/v4/home/update_home_contact_permission", (body, account) -> {
            for (JsonElement change : body.getAsJsonArray("permissions")) {
                for (JsonArray permissions : mPermissionsByHomeContact.values()) {
                    JsonObject permission = byId(permissions, change.getAsJsonObject().get("permission_id").getAsInt(), "permission_id");
                    if (permission != null) {
                        permission.add("enabled", change.getAsJsonObject().get("enabled"));
                    }
                }
            }
            return ok(null);
        });
        mUserRoutes.put("POST /api/v4/home/update_contact_mdu_apartment", (body, account) -> {
            for (JsonObject setting : mMduAlarmSettings.values()) {
                if (setting.get("id").equals(body.get("mdu_user_setting_id"))) {
                    setting.add("alarm_sound", body.get("alarm_sound"));
                    return ok(null);
                }
            }
            return error(404, "No such setting");
        });
        mUserRoutes.put("GET /api/v4/home/fam_homes_list", (body, account) -> {
            JsonArray homes = new JsonArray();
            for (JsonElement home : account.homes) {
                JsonObject shown = contactHome(account, home.getAsJsonObject());
                shown.addProperty("fast_activation_mode", home.getAsJsonObject().has("fast_activation_mode")
                        && home.getAsJsonObject().get("fast_activation_mode").getAsBoolean());
                homes.add(shown);
            }
            return ok(homes);
        });
        mUserRoutes.put("POST /api/v4/home/set_fast_activation_mode", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt());
            if (home == null) {
                return error(404, "No such home");
            }
            // A home with services terms gets them first; accepting them turns the mode on.
            JsonObject agreement = mAgreementsByHome.get(home.get("id").getAsInt());
            if (agreement != null && body.get("enabled").getAsBoolean()) {
                mFamAsked.add(home.get("id").getAsInt());
                return ok(agreement);
            }
            home.add("fast_activation_mode", body.get("enabled"));
            return ok(null);
        });
        mUserRoutes.put("POST /api/v5/home/enable", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt(), MOTION_ALARM_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            JsonObject agreement = mAgreementsByHome.get(home.get("id").getAsInt());
            if (agreement == null) {
                setEnabled(home, true);
                publish(account, ownerOfHome(home.get("id").getAsInt()), "home_updated", home.get("id").getAsInt());
                return ok(shown(account, home));
            }
            JsonObject answer = shown(account, home).deepCopy();
            answer.add("agreement", agreement);
            return ok(answer);
        });
        mUserRoutes.put("POST /api/v5/home/disable", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt(), MOTION_ALARM_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            setEnabled(home, false);
            publish(account, ownerOfHome(home.get("id").getAsInt()), "home_updated", home.get("id").getAsInt());
            return ok(shown(account, home));
        });
        mUserRoutes.put("POST /api/v5/home/update", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt(), SETTINGS_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("home").entrySet()) {
                home.add(entry.getKey(), entry.getValue());
            }
            publish(account, ownerOfHome(home.get("id").getAsInt()), "home_updated", home.get("id").getAsInt());
            return ok(shown(account, home));
        });
        mUserRoutes.put("GET /api/v5/home/{id}/address", (body, account) -> {
            JsonObject home = home(account, body.get(PATH_ID).getAsInt(), SETTINGS_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            JsonObject address = new JsonObject();
            for (String key : new String[]{"id", "address", "city", "zip", "country", "country_id"}) {
                address.add(key, home.get(key));
            }
            return ok(address);
        });
        mUserRoutes.put("POST /api/v4/home/update", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt(), SETTINGS_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            for (String key : new String[]{"address", "city", "zip", "country", "country_id"}) {
                home.add(key, body.getAsJsonObject("home").get(key));
            }
            publish(account, ownerOfHome(home.get("id").getAsInt()), "home_updated", home.get("id").getAsInt());
            return ok(shown(account, home));
        });
        mUserRoutes.put("POST /api/v4/home/remove", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt(), SETTINGS_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            // RemoveItemFragment asks for the user's password (RemoveHomeHandler validates it as one) and sends it as pin_code.
            JsonObject refused = passwordError(account, text(body, "pin_code"));
            if (refused != null) {
                return refused;
            }
            Account owner = ownerOfHome(home.get("id").getAsInt());
            owner.homes.remove(home);
            publish(account, owner, "home_deleted", home.get("id").getAsInt());
            return ok(null);
        });
        mUserRoutes.put("POST /api/v4/home/{id}/contacts", (body, account) -> {
            JsonObject home = home(account, body.get(PATH_ID).getAsInt(), SETTINGS_RIGHT);
            return home == null ? error(404, "No such home") : ok(mContactsByHome.get(home.get("id").getAsInt()));
        });
        mUserRoutes.put("POST /api/v4/home/delete_home_contact", (body, account) -> {
            for (JsonElement home : dashboardHomes(account)) {
                int homeId = home.getAsJsonObject().get("id").getAsInt();
                for (JsonElement contact : home(account, homeId, SETTINGS_RIGHT) == null ? new JsonArray() : mContactsByHome.get(homeId)) {
                    if (contact.getAsJsonObject().get("id").equals(body.get("home_contact_id"))) {
                        mContactsByHome.get(homeId).remove(contact);
                        publish(account, ownerOfHome(homeId), "home_contacts_changed", homeId);
                        return ok(null);
                    }
                }
            }
            return error(404, "No such home contact");
        });
        mUserRoutes.put("POST /api/vx1/home/{id}/delete_home_contact", (body, account) -> {
            JsonObject home = home(account, body.get(PATH_ID).getAsInt(), SETTINGS_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            JsonArray contacts = mContactsByHome.get(home.get("id").getAsInt());
            for (JsonElement id : body.getAsJsonArray("home_contact_ids")) {
                contacts.remove(byId(contacts, id.getAsInt()));
            }
            publish(account, ownerOfHome(home.get("id").getAsInt()), "home_contacts_changed", home.get("id").getAsInt());
            return ok(null);
        });
        mUserRoutes.put("POST /api/vx1/home/{id}/update_lives_alone", (body, account) -> {
            JsonObject home = home(account, body.get(PATH_ID).getAsInt(), SETTINGS_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            home.addProperty("hide_lives_alone", true);
            for (JsonElement contact : mContactsByHome.get(home.get("id").getAsInt())) {
                contact.getAsJsonObject().addProperty("lives_alone", true);
            }
            publish(account, ownerOfHome(home.get("id").getAsInt()), "home_updated", home.get("id").getAsInt());
            return ok(new JsonArray());
        });
        mUserRoutes.put("POST /api/v5/home/update_contact_in_home", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt(), SETTINGS_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            JsonArray contacts = mContactsByHome.get(home.get("id").getAsInt());
            JsonObject homeContact;
            String link = null;
            if (body.has("home_contact_id")) {
                homeContact = byId(contacts, body.get("home_contact_id").getAsInt());
                if (homeContact == null) {
                    return error(404, "No such home contact");
                }
            } else {
                homeContact = new JsonObject();
                homeContact.addProperty("id", mNextId++);
                homeContact.addProperty("home_id", home.get("id").getAsInt());
                homeContact.addProperty("contact_type_id", 1);
                homeContact.addProperty("priority", contacts.size() + 1);
                homeContact.addProperty("accepted", false);
                homeContact.add("contact", contact(account, body));
                contacts.add(homeContact);
                link = invite(account, text(body, "phone"), "to " + text(home, "title"));
                Account invited = mAccountsByPhone.get(text(body, "phone"));
                if (invited != null) {
                    String invitation = text(account.user, "full_name") + " invites you to " + text(home, "title");
                    push(invited, 30, invitation, "home_contact_id", homeContact.get("id"));
                    notification(invited, "home_contact_request", invitation).add("home_contact_id", homeContact.get("id"));
                }
            }
            if (body.has("permissions")) {
                JsonArray roles = new JsonArray();
                for (JsonElement permission : body.getAsJsonArray("permissions")) {
                    if (permission.getAsJsonObject().get("value").getAsBoolean()) {
                        roles.add(permission.getAsJsonObject().get("id"));
                    }
                }
                homeContact.add("home_roles", roles);
            }
            if (body.has("aged")) {
                homeContact.getAsJsonObject("contact").add("age_category", body.get("aged"));
                // Kept as the stand-in's other dates are, in the form that the app reads.
                homeContact.getAsJsonObject("contact").addProperty("birthday", body.has("birthday")
                        ? OffsetDateTime.parse(text(body, "birthday"), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS][XXX][XX]"))
                                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ")) : null);
            }
            publish(account, ownerOfHome(home.get("id").getAsInt()), "home_contacts_changed", home.get("id").getAsInt());
            JsonObject answer = ok(homeContact);
            answer.addProperty("link", link);
            return answer;
        });
        mUserRoutes.put("GET /api/vx1/user/recent_contacts", (body, account) -> ok(account.recentContacts));
        mPublicRoutes.put("POST /api/vx1/registration/format_phone", (body, account) -> {
            String phone = text(body, "phone").replaceAll("[\\s-]", "");
            if (!phone.matches("\\+\\d{8,15}")) {
                return error(INVALID_PHONE, "The phone number " + text(body, "phone") + " is not valid");
            }
            JsonObject result = new JsonObject();
            result.addProperty("is_registered", mAccountsByPhone.containsKey(phone));
            return ok(result);
        });
        mUserRoutes.put("POST /api/trustee/update", (body, account) -> {
            JsonObject trustee = byId(account.trustees, body.get("trustee_id").getAsInt());
            if (trustee == null) {
                return error(404, "No such trustee");
            }
            for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("trustee").entrySet()) {
                trustee.add(entry.getKey(), entry.getValue());
            }
            return ok(trustee);
        });
        mUserRoutes.put("POST /api/vx1/follow_me/update_follow_me_trustee/{id}", (body, account) -> {
            JsonObject trustee = byId(account.trustees, body.get(PATH_ID).getAsInt());
            if (trustee == null) {
                return error(404, "No such trustee");
            }
            trustee.add("follow_me", body.get("follow_me"));
            return ok(null);
        });
        mUserRoutes.put("POST /api/vx1/alarm/add_contact", (body, account) -> {
            trustee(account, body).addProperty("notify_by_sms", true);
            return ok(null);
        });
        mUserRoutes.put("POST /api/vx1/follow_me/add_contact", (body, account) -> {
            JsonObject trustee = trustee(account, body);
            trustee.addProperty("follow_me", true);
            JsonObject contact = trustee.getAsJsonObject("contact").deepCopy();
            if (!trustee.has("registered_user_id")) {
                contact.addProperty("url", invite(account, text(contact, "phone"), "to follow them"));
            }
            return ok(contact);
        });
        mUserRoutes.put("POST /api/v4/home/{id}/last_notification", (body, account) -> {
            JsonObject last = null;
            for (JsonElement element : account.notifications) {
                JsonObject notification = element.getAsJsonObject();
                if (notification.has("home") && notification.getAsJsonObject("home").get("id").getAsInt() == body.get(PATH_ID).getAsInt()
                        && (last == null || text(notification, "created_at").compareTo(text(last, "created_at")) > 0)) {
                    last = notification;
                }
            }
            return ok(last);
        });
        mUserRoutes.put("POST /api/v4/home/accept_fam_agreement", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt());
            JsonObject agreement = home == null ? null : mAgreementsByHome.get(home.get("id").getAsInt());
            if (agreement == null || !agreement.get("agreement_id").equals(body.get("agreement_id"))) {
                return error(404, "No such agreement for this home");
            }
            mAgreementsByHome.remove(home.get("id").getAsInt());
            // The terms were asked for by the fast activation mode's switch, or else by the motion alarm's.
            if (mFamAsked.remove(home.get("id").getAsInt())) {
                home.addProperty("fast_activation_mode", true);
            } else {
                setEnabled(home, true);
            }
            publish(account, "home_updated", "home_id", home.get("id").getAsInt());
            return ok(null);
        });
        mUserRoutes.put("GET /api/v5/imp/{id}/sense_info", (body, account) -> {
            JsonObject imp = imp(account, body.get(PATH_ID).getAsInt());
            return imp == null ? error(404, "No such device") : ok(imp.get("sense_info"));
        });
        mUserRoutes.put("POST /api/v5/imp/update", (body, account) -> {
            // The link-up names its device by the token; device settings name it by its id.
            JsonObject linkup = body.has("token") ? mLinkups.get(text(body, "token")) : null;
            JsonObject imp = linkup != null && linkup.has("imp") ? imp(account, linkup.getAsJsonObject("imp").get("id").getAsInt())
                    : body.has("imp_id") ? imp(account, body.get("imp_id").getAsInt()) : null;
            if (imp == null) {
                return error(404, "No such device");
            }
            JsonObject changes = body.has("imp") ? body.getAsJsonObject("imp") : new JsonObject();
            if (!body.has("imp")) {
                changes.add("title", body.get("title"));
            }
            for (Map.Entry<String, JsonElement> entry : changes.entrySet()) {
                if (entry.getKey().equals("is_default") && entry.getValue().getAsBoolean()) {
                    for (JsonElement other : devices(account, imp.get("id").getAsInt())) {
                        other.getAsJsonObject().addProperty("is_default", false);
                    }
                }
                imp.add(entry.getKey(), entry.getValue());
            }
            if (imp.has("home_id")) {
                publish(ownerOfHome(imp.get("home_id").getAsInt()), "imp_updated", "home_id", imp.get("home_id").getAsInt());
            }
            return ok(imp);
        });
        mUserRoutes.put("POST /api/v5/imp/remove", (body, account) -> {
            JsonObject imp = imp(account, body.get("imp_id").getAsInt());
            if (imp == null) {
                return error(404, "No such device");
            }
            // RemoveItemFragment asks for the user's password here too, sent as pin_code.
            JsonObject refused = passwordError(account, text(body, "pin_code"));
            if (refused != null) {
                return refused;
            }
            devices(account, imp.get("id").getAsInt()).remove(imp);
            if (imp.has("home_id")) {
                publish(ownerOfHome(imp.get("home_id").getAsInt()), "imp_deleted", "home_id", imp.get("home_id").getAsInt());
            }
            return ok(null);
        });
        mUserRoutes.put("POST /api/v5/smart/gateway/ping", (body, account) -> {
            JsonObject gateway = gateway(account, text(body, "home_external_id"));
            if (gateway == null) {
                return error(404, "No such gateway");
            }
            // The installing app listens on its own channel; the gateway's settings on the gateway's.
            sSocket.publishLater(body.has("channel") ? text(body, "channel") : text(gateway, "socket_channel"), "homegate.ping.response.received");
            return ok(null);
        });
        mUserRoutes.put("POST /api/v5/smart/gateway/permit_join", (body, account) -> {
            JsonObject gateway = gateway(account, text(body, "home_external_id"));
            if (gateway == null) {
                return error(404, "No such gateway");
            }
            sSocket.publishLater(text(gateway, "socket_channel"), "homegate.permit.join.activated");
            return ok(null);
        });
        mUserRoutes.put("POST /api/v5/smart/home/gateway/update", (body, account) -> {
            JsonObject gateway = gateway(account, text(body, "home_external_id"));
            if (gateway == null) {
                return error(404, "No such gateway");
            }
            gateway.add("name", body.getAsJsonObject("gateway").get("gateway_name"));
            publish(account, "home_updated", "home_id", homeOfGateway(account, gateway).get("id").getAsInt());
            return ok(null);
        });
        mUserRoutes.put("POST /api/v5/smart/gateway/detach", (body, account) -> {
            JsonObject gateway = gateway(account, text(body, "home_external_id"));
            if (gateway == null) {
                return error(404, "No such gateway");
            }
            // RemoveItemFragment asks for the user's password here too, sent as pin_code.
            JsonObject refused = passwordError(account, text(body, "pin_code"));
            if (refused != null) {
                return refused;
            }
            JsonObject home = homeOfGateway(account, gateway);
            home.remove("gateway");
            publish(account, "home_updated", "home_id", home.get("id").getAsInt());
            return ok(null);
        });
        mUserRoutes.put("GET /api/v5/smart/home/{gateway}/device/{serial}/details", (body, account) -> {
            JsonObject device = smartDevice(account, text(body, "home_external_id"), text(body, "serial"));
            return device == null ? error(404, "No such smart device") : ok(device);
        });
        mUserRoutes.put("POST /api/v5/smart/home/{gateway}/devices/{serial}", (body, account) -> {
            JsonObject device = smartDevice(account, text(body, "home_external_id"), text(body, "serial"));
            if (device == null) {
                return error(404, "No such smart device");
            }
            device.add("name", body.getAsJsonObject("device").get("name"));
            return ok(null);
        });
        mUserRoutes.put("DELETE /api/v5/smart/home/{gateway}/devices/{serial}", (body, account) -> {
            JsonObject gateway = gateway(account, text(body, "home_external_id"));
            JsonObject device = smartDevice(account, text(body, "home_external_id"), text(body, "serial"));
            if (device == null) {
                return error(404, "No such smart device");
            }
            gateway.getAsJsonArray("smart_devices").remove(device);
            publish(account, "home_updated", "home_id", homeOfGateway(account, gateway).get("id").getAsInt());
            return ok(null);
        });
        mUserRoutes.put("POST /api/v5/smart/home/smart/device/cmd", (body, account) -> {
            for (JsonElement home : account.homes) {
                JsonObject gateway = home.getAsJsonObject().getAsJsonObject("gateway");
                JsonObject device = gateway == null ? null : smartDevice(account, text(gateway, "external_id"), text(body, "smart_device_id"));
                if (device != null) {
                    for (JsonElement command : device.getAsJsonArray("commands")) {
                        if (command.getAsJsonObject().get("command").equals(body.get("command"))) {
                            command.getAsJsonObject().addProperty("value", commandValue(body));
                            return ok(null);
                        }
                    }
                    return error(422, "The device has no such command");
                }
            }
            return error(404, "No such smart device");
        });
        mUserRoutes.put("POST /api/v5/imp/info", (body, account) -> {
            for (JsonElement home : account.homes) {
                for (JsonElement imp : home.getAsJsonObject().getAsJsonArray("imps")) {
                    if (imp.getAsJsonObject().get("id").equals(body.get("imp_id"))) {
                        return ok(imp);
                    }
                }
            }
            return ok(null);
        });
        mUserRoutes.put("POST /api/accept_user_agreement", (body, account) -> {
            if (!mAppConfig.get("agreement_id").equals(body.get("user_agreement_id"))) {
                return error(404, "No such agreement");
            }
            account.user.addProperty("user_agreement_accepted", true);
            account.user.addProperty("user_agreement_email_sent", text(body, "sent_to_mail").equals("true"));
            publish(account, "user_has_been_changed", null, null);
            return ok(null);
        });
        mUserRoutes.put("POST /api/skip_user_agreement", (body, account) -> ok(null));
        mUserRoutes.put("POST /api/notification/counter", (body, account) -> {
            int unread = 0;
            for (JsonElement notification : account.notifications) {
                unread += notification.getAsJsonObject().get("marked").getAsBoolean() ? 0 : 1;
            }
            return ok(new JsonPrimitive(unread));
        });
        mUserRoutes.put("POST /api/notification/all", (body, account) -> {
            // The user's notifications (of the home asked for), newest first, a page of the limit asked for.
            List<JsonObject> all = new ArrayList<>();
            int unread = 0;
            for (JsonElement element : account.notifications) {
                JsonObject notification = element.getAsJsonObject();
                if (!body.has("home_id") || (notification.has("home")
                        && notification.getAsJsonObject("home").get("id").equals(body.get("home_id")))) {
                    all.add(notification);
                    unread += notification.get("marked").getAsBoolean() ? 0 : 1;
                }
            }
            all.sort((a, b) -> text(b, "created_at").compareTo(text(a, "created_at")));
            int limit = body.get("limit").getAsInt();
            JsonArray page = new JsonArray();
            for (int i = (body.get("page").getAsInt() - 1) * limit; i >= 0 && i < all.size() && page.size() < limit; i++) {
                page.add(all.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("notifications", page);
            result.addProperty("total_entities", all.size());
            result.addProperty("total_new_entities", unread);
            return ok(result);
        });
        mUserRoutes.put("POST /api/notification/mark_as_read", (body, account) -> {
            for (JsonElement notification : account.notifications) {
                notification.getAsJsonObject().addProperty("marked", true);
            }
            return ok(null);
        });
        mUserRoutes.put("POST /api/alarm/trustees_in_trouble", (body, account) -> {
            JsonArray inTrouble = new JsonArray();
            for (JsonObject alarm : mAlarms.values()) {
                Account owner = accountById(alarm.get("user_id").getAsInt());
                if (alarm.get("active").getAsBoolean() && helpers(owner).contains(account)) {
                    JsonObject contact = person(owner.user);
                    contact.add("alarm_id", alarm.get("id"));
                    inTrouble.add(contact);
                }
            }
            return ok(inTrouble);
        });
        mUserRoutes.put("GET /api/v1/appcards", (body, account) -> {
            JsonArray cards = new JsonArray();
            for (JsonElement card : readData("appcards.json").getAsJsonArray()) {
                if (!account.closedCards.contains(card.getAsJsonObject().get("id").getAsInt())) {
                    cards.add(card);
                }
            }
            return ok(cards);
        });
        mUserRoutes.put("POST /api/v1/appcards/close", (body, account) -> {
            account.closedCards.add(body.get("appcard_id").getAsInt());
            return ok(null);
        });
        mUserRoutes.put("GET /api/v5/home/invitations", (body, account) -> {
            // The user's invitations to other users' homes: the user's place among each home's users.
            JsonArray invitations = new JsonArray();
            for (Account owner : mAccountsByPhone.values()) {
                for (JsonElement home : owner == account ? new JsonArray() : owner.homes) {
                    JsonObject homeContact = homeContact(account, home.getAsJsonObject());
                    if (homeContact != null) {
                        JsonObject invitation = new JsonObject();
                        invitation.add("id", homeContact.get("id"));
                        invitation.add("home_id", home.getAsJsonObject().get("id"));
                        invitation.add("home_title", home.getAsJsonObject().get("title"));
                        invitation.add("accepted", homeContact.get("accepted"));
                        invitation.addProperty("on_dashboard", onDashboard(homeContact));
                        if (mApartmentByHome.containsKey(home.getAsJsonObject().get("id").getAsInt())) {
                            invitation.add("mdu_apartment_id", mApartmentByHome.get(home.getAsJsonObject().get("id").getAsInt()).get("id"));
                        }
                        invitations.add(invitation);
                    }
                }
            }
            return ok(invitations);
        });
        mUserRoutes.put("GET /api/v4/home/homes_with_mdu_and_subscription", (body, account) -> {
            // The homes in an MDU that the user owns or is among the users of, each with its MDU's subscription.
            JsonArray homes = new JsonArray();
            for (Account owner : mAccountsByPhone.values()) {
                for (JsonElement home : owner.homes) {
                    JsonObject shown = contactHome(account, home.getAsJsonObject());
                    if (shown.has("mdu_id") && (owner == account || shown.has("home_contacts_id"))) {
                        shown.add("subscription_title", mMduByHome.get(shown.get("id").getAsInt()).get("subscription_title"));
                        homes.add(shown);
                    }
                }
            }
            return ok(homes);
        });
        mUserRoutes.put("POST /api/mdu/{id}/app_mdu_info", (body, account) -> {
            for (JsonObject mdu : mMduByHome.values()) {
                if (mdu.get("id").getAsInt() == body.get(PATH_ID).getAsInt()) {
                    return ok(mdu);
                }
            }
            return error(404, "No such MDU");
        });
        mUserRoutes.put("POST /api/v4/home/update_priorities", (body, account) -> {
            JsonObject home = home(account, body.get("home_id").getAsInt(), SETTINGS_RIGHT);
            if (home == null) {
                return error(404, "No such home");
            }
            JsonArray contacts = mContactsByHome.get(home.get("id").getAsInt());
            for (JsonElement priority : body.getAsJsonArray("priorities")) {
                JsonObject contact = byId(contacts, priority.getAsJsonObject().get("id").getAsInt());
                if (contact != null) {
                    contact.add("priority", priority.getAsJsonObject().get("priority"));
                }
            }
            publish(account, ownerOfHome(home.get("id").getAsInt()), "home_contacts_changed", home.get("id").getAsInt());
            return ok(contacts);
        });
        mUserRoutes.put("POST /api/vx1/follow_me/start", (body, account) -> {
            JsonObject position = body.getAsJsonObject("follow_me");
            JsonObject session = new JsonObject();
            session.addProperty("id", mNextId++);
            session.add("user_id", account.user.get("id"));
            session.add("user", person(account.user));
            session.add("contact", person(account.user));
            session.addProperty("active", true);
            session.add("latitude", position.get("latitude"));
            session.add("longitude", position.get("longitude"));
            session.addProperty("created_at", now());
            JsonArray followers = new JsonArray();
            for (JsonElement trustee : account.trustees) {
                if (trustee.getAsJsonObject().get("follow_me").getAsBoolean()) {
                    JsonObject follower = new JsonObject();
                    follower.addProperty("id", mNextId++);
                    follower.add("follow_me_id", session.get("id"));
                    follower.add("contact", trustee.getAsJsonObject().get("contact"));
                    follower.addProperty("status", "pending");
                    followers.add(follower);
                    Account app = mAccountsByPhone.get(text(follower.getAsJsonObject("contact"), "phone"));
                    if (app != null) {
                        push(app, 10, text(account.user, "full_name") + " invites you to follow them", "follow_me_id", session.get("id"));
                    }
                }
            }
            session.add("track_me_details", followers);
            session.add("locations", new JsonArray());
            mSessions.put(session.get("id").getAsInt(), session);
            account.user.add("follow_me_id", session.get("id"));
            publishToFollowers(session);
            return ok(session);
        });
        mUserRoutes.put("GET /api/vx1/follow_me/{id}/sms", (body, account) -> {
            JsonObject session = ownSession(account, body);
            if (session == null) {
                return error(404, "No such follow-me session");
            }
            JsonArray contacts = new JsonArray();
            for (JsonElement follower : session.getAsJsonArray("track_me_details")) {
                JsonObject contact = follower.getAsJsonObject().getAsJsonObject("contact").deepCopy();
                if (!contact.has("registered_user_id")) {
                    contact.addProperty("url", text(account.user, "full_name") + " shares a location with you in Sfty."
                            + " Get the app and sign up with this number to follow.");
                    contacts.add(contact);
                }
            }
            return ok(contacts);
        });
        mUserRoutes.put("POST /api/vx1/follow_me/{id}/stop", (body, account) -> {
            JsonObject session = ownSession(account, body);
            if (session == null) {
                return error(404, "No such follow-me session");
            }
            session.addProperty("active", false);
            session.addProperty("ended_at", now());
            account.user.remove("follow_me_id");
            publishToFollowers(session);
            for (JsonElement follower : session.getAsJsonArray("track_me_details")) {
                Account known = mAccountsByPhone.get(text(follower.getAsJsonObject().getAsJsonObject("contact"), "phone"));
                if (known != null) {
                    JsonObject about = new JsonObject();
                    about.add("id", session.get("id"));
                    about.add("ended_at", session.get("ended_at"));
                    notification(known, "stop_follow_me", "<b>" + text(account.user, "full_name") + "</b> stopped sharing the way").add("follow_me", about);
                }
            }
            return ok(null);
        });
        mUserRoutes.put("PUT /api/vx1/follow_me/{id}/update", (body, account) -> {
            JsonObject session = ownSession(account, body);
            if (session == null) {
                return error(404, "No such follow-me session");
            }
            session.add("message", body.get("message"));
            if (body.has("photo")) {
                session.addProperty("has_photo", true);
                session.addProperty("full_photo", BASE + "/photos/" + text(body, "photo"));
                session.addProperty("thumb", BASE + "/photos/" + text(body, "photo"));
            }
            publishToFollowers(session);
            return ok(session);
        });
        mUserRoutes.put("GET /api/vx1/follow_me/{id}/info", (body, account) -> {
            JsonObject session = mSessions.get(body.get(PATH_ID).getAsInt());
            return session == null || (ownSession(account, body) == null && follower(session, account) == null)
                    ? error(404, "No such follow-me session") : ok(session);
        });
        mUserRoutes.put("POST /api/update_location_bulk", (body, account) -> {
            if (account.busy) {
                account.busy = false;
                return null;
            }
            for (JsonElement element : body.getAsJsonArray("locations")) {
                JsonObject location = element.getAsJsonObject();
                account.locations.add(location);
                JsonObject session = location.has("follow_me_id") ? mSessions.get(location.get("follow_me_id").getAsInt()) : null;
                JsonObject alarm = location.has("alarm_id") ? mAlarms.get(location.get("alarm_id").getAsInt()) : null;
                if (alarm != null && alarm.get("user_id").equals(account.user.get("id")) && alarm.get("active").getAsBoolean()) {
                    alarm.getAsJsonArray("locations").add(location);
                }
                if (session != null && session.get("user_id").equals(account.user.get("id")) && session.get("active").getAsBoolean()) {
                    session.getAsJsonArray("locations").add(location);
                    session.add("last_location", location);
                }
            }
            return ok(null);
        });
        mUserRoutes.put("GET /api/vx1/follow_me/{id}/locations", (body, account) -> {
            JsonObject session = mSessions.get(body.get(PATH_ID).getAsInt());
            return session == null || follower(session, account) == null
                    ? error(404, "No such follow-me session") : ok(session.getAsJsonArray("locations"));
        });
        for (String[] answer : new String[][]{{"accept_invitation", "accepted"}, {"ignore_invitation", "ignored"},
                {"cancel_following", "cancelled"}}) {
            mUserRoutes.put("POST /api/vx1/follow_me/{id}/" + answer[0], (body, account) -> {
                JsonObject session = mSessions.get(body.get(PATH_ID).getAsInt());
                JsonObject follower = session == null ? null : follower(session, account);
                if (follower == null) {
                    return error(404, "No such follow-me invitation");
                }
                if (answer[0].equals("accept_invitation") && !session.get("active").getAsBoolean()) {
                    return error(422, "This session has ended");
                }
                follower.addProperty("status", answer[1]);
                sSocket.publish(session.get("user_id").getAsInt(), "follow_me_updated", "follow_me_id", session.get("id").getAsInt());
                return ok(null);
            });
        }
        mUserRoutes.put("POST /api/vx1/follow_me/followers", (body, account) -> {
            JsonObject lists = new JsonObject();
            for (String list : new String[]{"ended_follow_me_requests", "my_follow_me_requests_pending",
                    "follow_me_requests_accepted", "my_follow_me_requests_accepted", "follow_me_requests_pending"}) {
                lists.add(list, new JsonArray());
            }
            for (JsonObject session : mSessions.values()) {
                boolean active = session.get("active").getAsBoolean();
                JsonObject follower = follower(session, account);
                if (follower != null) {
                    String status = text(follower, "status");
                    String list = !active ? (status.equals("accepted") ? "ended_follow_me_requests" : null)
                            : status.equals("pending") ? "follow_me_requests_pending"
                            : status.equals("accepted") ? "follow_me_requests_accepted" : null;
                    if (list != null) {
                        lists.getAsJsonArray(list).add(session);
                    }
                } else if (active && session.get("user_id").equals(account.user.get("id"))) {
                    for (JsonElement invited : session.getAsJsonArray("track_me_details")) {
                        String status = text(invited.getAsJsonObject(), "status");
                        if (status.equals("pending") || status.equals("accepted")) {
                            lists.getAsJsonArray("my_follow_me_requests_" + status).add(invited);
                        }
                    }
                }
            }
            return ok(lists);
        });
    }

    /**
     * Starts the stand-in on loopback unless it runs already: tests reach it over HTTP only, so a copy
     * loaded by another class loader of the same process serves them as well.
     */
    public static synchronized void start() throws Exception {
        if (sRunning != null) {
            return;
        }
        Backend backend = new Backend(Paths.get(System.getProperty("standin.data", "stubs/backend/data")));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", exchange -> sRunning.serve(exchange));
            server.createContext("/pages/", Backend::servePage);
            server.createContext("/photos/", Backend::servePhoto);
            server.start();
            sSocket = Socket.start();
            Sense.start(backend.mData);
        } catch (BindException e) {
            // already served in this process
        }
        sRunning = backend;
    }

    void addAccount(Account account) {
        mAccountsByPhone.put(account.user.get("phone").getAsString(), account);
        if (!account.user.has("auth_token")) {
            account.user.addProperty("auth_token", UUID.randomUUID().toString());
        }
        // A user who has set no alarm PIN carries the default one, with which the app asks for none.
        if (!account.user.has("alarm_pass_code")) {
            account.user.addProperty("alarm_pass_code", "0000");
        }
        mAccountsByToken.put(account.user.get("auth_token").getAsString(), account);
    }

    Account accountById(int id) {
        for (Account account : mAccountsByPhone.values()) {
            if (account.user.get("id").getAsInt() == id) {
                return account;
            }
        }
        throw new IllegalArgumentException("No user " + id);
    }

    Account ownerOfHome(int homeId) {
        for (Account account : mAccountsByPhone.values()) {
            if (home(account, homeId) != null) {
                return account;
            }
        }
        throw new IllegalArgumentException("No home " + homeId);
    }

    /** The gateway whose external id the app sends as home_external_id. */
    static JsonObject gateway(Account account, String externalId) {
        for (JsonElement home : account.homes) {
            JsonObject gateway = home.getAsJsonObject().getAsJsonObject("gateway");
            if (gateway != null && text(gateway, "external_id").equals(externalId)) {
                return gateway;
            }
        }
        return null;
    }

    static JsonObject smartDevice(Account account, String gatewayExternalId, String serial) {
        JsonObject gateway = gateway(account, gatewayExternalId);
        for (JsonElement device : gateway == null ? new JsonArray() : gateway.getAsJsonArray("smart_devices")) {
            if (text(device.getAsJsonObject(), "serialNumber").equals(serial)) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The device's state after a command, in the form the app reads it (SmartDeviceHelper): on_off "1"/"0"; dimmer the
     * level that the app sends as hex before "FFFF"; color "<hue>sat<saturation>" from the hex hue and saturation that
     * the app scales onto 0..254.
     */
    static String commandValue(JsonObject command) {
        String data = text(command, "data");
        switch (text(command, "command")) {
            case "dimmer":
                return String.valueOf(Integer.parseInt(data.substring(0, data.length() - 4), 16));
            case "color":
                int hue = Math.round(Integer.parseInt(data.substring(0, 2), 16) * 360f / 254);
                return hue + "sat" + Integer.parseInt(data.substring(2, 4), 16) / 254f;
            default:
                return text(command, "state");
        }
    }

    static JsonObject homeOfGateway(Account account, JsonObject gateway) {
        for (JsonElement home : account.homes) {
            if (gateway.equals(home.getAsJsonObject().get("gateway"))) {
                return home.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No home with gateway " + gateway);
    }

    JsonObject imp(Account account, int id) {
        JsonArray devices = devices(account, id);
        return devices == null ? null : byId(devices, id);
    }

    /** The devices beside the device: of one of the user's homes, or, for an installer, of a home or a common area in the groups. */
    JsonArray devices(Account account, int impId) {
        List<JsonArray> all = new ArrayList<>();
        for (JsonElement home : account.homes) {
            all.add(home.getAsJsonObject().getAsJsonArray("imps"));
        }
        for (JsonObject place : installerPlaces(account)) {
            if (place.has("home_id")) {
                all.add(home(ownerOfHome(place.get("home_id").getAsInt()), place.get("home_id").getAsInt()).getAsJsonArray("imps"));
            } else if (place.has("imps")) {
                all.add(place.getAsJsonArray("imps"));
            }
        }
        for (JsonArray devices : all) {
            if (byId(devices, impId) != null) {
                return devices;
            }
        }
        return null;
    }

    /** The apartments and common areas of the groups that the user installs in. */
    List<JsonObject> installerPlaces(Account account) {
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement group : mGroups) {
            if (!group.getAsJsonObject().getAsJsonArray("installers").contains(account.user.get("id"))) {
                continue;
            }
            for (JsonElement address : group.getAsJsonObject().getAsJsonArray("addresses")) {
                for (JsonElement floor : address.getAsJsonObject().getAsJsonArray("floors")) {
                    floor.getAsJsonObject().getAsJsonArray("mdu_apartments").forEach(apartment -> places.add(apartment.getAsJsonObject()));
                }
                for (JsonElement floor : address.getAsJsonObject().getAsJsonArray("common_area_floors")) {
                    floor.getAsJsonObject().getAsJsonArray("mdu_common_areas").forEach(area -> places.add(area.getAsJsonObject()));
                }
            }
        }
        return places;
    }

    /** The apartment or common area with the id, in the groups that the user installs in. */
    JsonObject installerPlace(Account account, JsonElement id) {
        for (JsonObject place : installerPlaces(account)) {
            if (place.get("id").equals(id)) {
                return place;
            }
        }
        return null;
    }

    /** The group's address as the installer sees it: its floors of apartments (with each apartment's home) or of common areas. */
    JsonArray floors(Account account, JsonObject request, String kind) {
        for (JsonElement group : mGroups) {
            if (group.getAsJsonObject().get("id").equals(request.get(PATH_ID))
                    && group.getAsJsonObject().getAsJsonArray("installers").contains(account.user.get("id"))) {
                JsonObject address = byId(group.getAsJsonObject().getAsJsonArray("addresses"), request.get(PATH_ID_2).getAsInt());
                JsonArray floors = address == null ? new JsonArray() : address.getAsJsonArray(kind).deepCopy();
                for (JsonElement floor : floors) {
                    for (JsonElement apartment : floor.getAsJsonObject().has("mdu_apartments")
                            ? floor.getAsJsonObject().getAsJsonArray("mdu_apartments") : new JsonArray()) {
                        JsonElement homeId = apartment.getAsJsonObject().get("home_id");
                        apartment.getAsJsonObject().add("home", homeId == null ? JsonNull.INSTANCE : home(ownerOfHome(homeId.getAsInt()), homeId.getAsInt()));
                    }
                }
                return floors;
            }
        }
        return new JsonArray();
    }

    static JsonObject byId(JsonArray objects, int id) {
        return byId(objects, id, "id");
    }

    /** The object whose id, under the name, is the one given. */
    static JsonObject byId(JsonArray objects, int id, String idName) {
        for (JsonElement object : objects) {
            if (object.getAsJsonObject().get(idName).getAsInt() == id) {
                return object.getAsJsonObject();
            }
        }
        return null;
    }

    /** The session in the request's path, if it is the user's own. */
    JsonObject ownSession(Account account, JsonObject request) {
        JsonObject session = mSessions.get(request.get(PATH_ID).getAsInt());
        return session != null && session.get("user_id").equals(account.user.get("id")) ? session : null;
    }

    /** The user as a follower of the session (its track_me_detail), if the user is one. */
    static JsonObject follower(JsonObject session, Account account) {
        for (JsonElement follower : session.getAsJsonArray("track_me_details")) {
            if (text(follower.getAsJsonObject().getAsJsonObject("contact"), "phone").equals(text(account.user, "phone"))) {
                return follower.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject startAlarm(Account account, int id) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("id", id);
        alarm.add("user_id", account.user.get("id"));
        alarm.add("user", person(account.user));
        alarm.addProperty("created_at", now());
        alarm.addProperty("active", true);
        alarm.add("locations", new JsonArray());
        mAlarms.put(id, alarm);
        account.user.addProperty("alarm_id", id);
        return alarm;
    }

    /** The push that the server sends the user's phone, of the type, with its text and the id it is about. */
    static JsonObject push(Account account, int type, String alert, String idName, JsonElement id) {
        JsonObject push = new JsonObject();
        push.addProperty("push_type", type);
        push.addProperty("alert", alert);
        push.addProperty("sound", "default");
        push.add(idName, id);
        account.pushes.add(push);
        return push;
    }

    /** A new, unread entry in the user's notifications, of the log type, with its message. */
    JsonObject notification(Account account, String logType, String message) {
        JsonObject notification = new JsonObject();
        notification.addProperty("id", mNextId++);
        notification.addProperty("log_type", logType);
        notification.addProperty("full_message", message);
        notification.addProperty("created_at", now());
        notification.addProperty("marked", false);
        account.notifications.add(notification);
        return notification;
    }

    /** Marks the user's notifications about the object (by the id under the name) as accepted (1) or rejected (2). */
    static void decide(Account account, String idName, JsonElement id, int status) {
        for (JsonElement notification : account.notifications) {
            if (id.equals(notification.getAsJsonObject().get(idName))) {
                notification.getAsJsonObject().addProperty("action_status", status);
            }
        }
    }

    /** Whether the trustee is a request, still open, to the user. */
    static boolean request(JsonObject trustee, Account account) {
        return trustee.get("registered_user_id") != null && trustee.get("registered_user_id").equals(account.user.get("id"))
                && text(trustee, "status").equals("pending");
    }

    /** The users whom the user's alarm tells in the app: the help-me contacts who have an account. */
    List<Account> helpers(Account account) {
        List<Account> helpers = new ArrayList<>();
        for (JsonElement trustee : account.trustees) {
            if (trustee.getAsJsonObject().get("notify_by_sms").getAsBoolean() && trustee.getAsJsonObject().has("registered_user_id")) {
                helpers.add(accountById(trustee.getAsJsonObject().get("registered_user_id").getAsInt()));
            }
        }
        return helpers;
    }

    /** The alarm in the request (alarm_id), if it is the user's own or the user helps its owner. */
    JsonObject alarm(Account account, JsonObject request) {
        JsonElement id = request.get("alarm_id");
        JsonObject alarm = id == null || id.isJsonNull() ? null : mAlarms.get(id.getAsInt());
        Account owner = alarm == null ? null : accountById(alarm.get("user_id").getAsInt());
        return owner != null && (owner == account || helpers(owner).contains(account)) ? alarm : null;
    }

    /** Tells each follower who uses the app that the session changed. */
    void publishToFollowers(JsonObject session) {
        for (JsonElement follower : session.getAsJsonArray("track_me_details")) {
            Account account = mAccountsByPhone.get(text(follower.getAsJsonObject().getAsJsonObject("contact"), "phone"));
            if (account != null) {
                publish(account, "follow_me_updated", "follow_me_id", session.get("id").getAsInt());
            }
        }
    }

    /** The user as a session shows its sharer: name and phone, and the same as the user's contact. */
    static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        for (String key : new String[]{"id", "f_name", "l_name", "full_name", "phone"}) {
            person.add(key, user.get(key));
        }
        person.add("contact", person.deepCopy());
        return person;
    }

    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** The user's contact with the phone in the request ({f_name, l_name, phone}), added to the recent ones if new. */
    JsonObject contact(Account account, JsonObject request) {
        String phone = text(request, "phone");
        for (JsonElement known : account.recentContacts) {
            if (text(known.getAsJsonObject(), "phone").equals(phone)) {
                return known.getAsJsonObject().deepCopy();
            }
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("id", mNextId++);
        contact.add("f_name", request.get("f_name"));
        contact.add("l_name", request.get("l_name"));
        contact.addProperty("full_name", (text(request, "f_name") + " " + text(request, "l_name")).trim());
        contact.addProperty("phone", phone);
        Account registered = mAccountsByPhone.get(phone);
        if (registered != null) {
            contact.add("registered_user_id", registered.user.get("id"));
        }
        account.recentContacts.add(contact);
        return contact.deepCopy();
    }

    /** The user's trustee with the phone in the request, made (with nothing on) if there is none. */
    JsonObject trustee(Account account, JsonObject request) {
        for (JsonElement trustee : account.trustees) {
            if (text(trustee.getAsJsonObject(), "phone").equals(text(request, "phone"))) {
                return trustee.getAsJsonObject();
            }
        }
        JsonObject contact = contact(account, request);
        JsonObject trustee = new JsonObject();
        trustee.addProperty("id", mNextId++);
        trustee.add("user_id", account.user.get("id"));
        trustee.addProperty("status", "accepted");
        trustee.addProperty("phone", text(request, "phone"));
        trustee.addProperty("has_sms", true);
        trustee.addProperty("notify_by_sms", false);
        trustee.addProperty("follow_me", false);
        if (contact.has("registered_user_id")) {
            trustee.add("registered_user_id", contact.get("registered_user_id"));
        }
        trustee.add("contact", contact);
        account.trustees.add(trustee);
        return trustee;
    }

    /** The text of the SMS that invites a phone, which may then sign up as the user's invitee. */
    String invite(Account account, String phone, String what) {
        if (mAccountsByPhone.containsKey(phone)) {
            return null;
        }
        mInvitersByPhone.put(phone, account);
        return text(account.user, "full_name") + " invites you " + what + " in Sfty. Get the app and sign up with this number.";
    }

    /**
     * The device stand-in's word that the device with the link-up's token is on the home's Wi-Fi: it joins the home that
     * the link-up asked for, or a new one. A device that is another user's asks first whether the user is the new
     * resident of that user's home (confirm_resident).
     */
    synchronized void linkSense(String token, String mac, String ssid) {
        JsonObject linkup = mLinkups.get(token);
        if (linkup == null || linkup.has("imp")) {
            return;
        }
        Account account = accountById(linkup.get("user_id").getAsInt());
        JsonObject request = linkup.getAsJsonObject("request");
        for (Account other : mAccountsByPhone.values()) {
            for (JsonElement home : other == account ? new JsonArray() : other.homes) {
                for (JsonElement imp : home.getAsJsonObject().getAsJsonArray("imps")) {
                    JsonObject info = imp.getAsJsonObject().getAsJsonObject("sense_info");
                    if (info != null && mac.equals(text(info, "mac_address"))) {
                        JsonObject asked = imp.getAsJsonObject().deepCopy();
                        asked.addProperty("ask_about_new_resident", text(other.user, "full_name") + " has this Sense at "
                                + text(home.getAsJsonObject(), "title") + ". Are you the new resident there?");
                        linkup.add("imp", asked);
                        linkup.add("resident_home", home.getAsJsonObject().get("id"));
                        return;
                    }
                }
            }
        }
        JsonObject apartment = request.has("home") ? installerPlace(account, request.getAsJsonObject("home").get("mdu_apartment_id")) : null;
        JsonObject home = null;
        JsonArray imps;
        if (request.has("mdu_common_area_id")) {
            imps = installerPlace(account, request.get("mdu_common_area_id")).getAsJsonArray("imps");
        } else {
            if (request.has("home_id")) {
                account = ownerOfHome(request.get("home_id").getAsInt());
                home = home(account, request.get("home_id").getAsInt());
            } else if (apartment != null) {
                // A new home for the apartment's resident, in the apartment's MDU.
                account = resident(apartment, request.get("resident_id"));
                home = newHome(account, request);
                apartment.add("home_id", home.get("id"));
                JsonObject number = new JsonObject();
                number.add("id", apartment.get("id"));
                number.add("number", apartment.get("number"));
                number.add("home_id", home.get("id"));
                mApartmentByHome.put(home.get("id").getAsInt(), number);
                mMduByHome.put(home.get("id").getAsInt(), mduOf(apartment));
            } else {
                home = newHome(account, request);
            }
            imps = home.getAsJsonArray("imps");
        }
        JsonObject imp = new JsonObject();
        imp.addProperty("id", mNextId++);
        imp.add("title", request.get("title"));
        imp.addProperty("device_type", imps.size() == 0 ? "master" : "slave");
        imp.addProperty("is_default", imps.size() == 0);
        imp.addProperty("is_connected", true);
        imp.addProperty("is_activated", true);
        if (home != null) {
            imp.add("home_id", home.get("id"));
        } else {
            imp.add("mdu_common_area_id", request.get("mdu_common_area_id"));
        }
        JsonObject info = new JsonObject();
        info.addProperty("mac_address", mac);
        info.addProperty("ssid", ssid);
        info.add("installed_by", accountById(linkup.get("user_id").getAsInt()).user.get("full_name"));
        info.addProperty("installed_at", now());
        imp.add("sense_info", info);
        JsonObject replaced = request.has("replace_imp_id") ? byId(imps, request.get("replace_imp_id").getAsInt()) : null;
        if (replaced != null) {
            // The new device takes the place of the one it replaces, for the reason given (device_category_id).
            imp.add("device_type", replaced.get("device_type"));
            imp.add("is_default", replaced.get("is_default"));
            for (int i = 0; i < imps.size(); i++) {
                if (imps.get(i) == replaced) {
                    imps.set(i, imp);
                }
            }
        } else {
            imps.add(imp);
        }
        linkup.add("imp", imp);
        if (home != null) {
            publish(account, request.has("home_id") ? "imp_added" : "home_created", "home_id", home.get("id").getAsInt());
        }
    }

    /** A new contact of the apartment, with the user's id where the phone number has an account. */
    JsonObject apartmentContact(JsonObject apartment, JsonObject request) {
        JsonObject contact = new JsonObject();
        contact.addProperty("id", mNextId++);
        for (String key : new String[]{"f_name", "l_name", "phone"}) {
            contact.add(key, request.get(key));
        }
        Account registered = mAccountsByPhone.get(text(request, "phone"));
        if (registered != null) {
            contact.add("user_id", registered.user.get("id"));
        }
        apartment.getAsJsonArray("contacts").add(contact);
        return contact;
    }

    /** The apartment's resident with a Sfty account: its contact with the id. */
    Account resident(JsonObject apartment, JsonElement contactId) {
        for (JsonElement contact : apartment.getAsJsonArray("contacts")) {
            if (contact.getAsJsonObject().get("id").equals(contactId) && contact.getAsJsonObject().has("user_id")) {
                return accountById(contact.getAsJsonObject().get("user_id").getAsInt());
            }
        }
        return null;
    }

    /** The MDU of the group whose address holds the apartment. */
    JsonObject mduOf(JsonObject apartment) {
        for (JsonElement group : mGroups) {
            for (JsonElement address : group.getAsJsonObject().getAsJsonArray("addresses")) {
                for (JsonElement floor : address.getAsJsonObject().getAsJsonArray("floors")) {
                    if (floor.getAsJsonObject().getAsJsonArray("mdu_apartments").contains(apartment)) {
                        return address.getAsJsonObject().getAsJsonObject("mdu");
                    }
                }
            }
        }
        return null;
    }

    /** Whether the gateway with the serial number is in a home. */
    boolean installed(String serial) {
        for (Account account : mAccountsByPhone.values()) {
            for (JsonElement home : account.homes) {
                JsonObject gateway = home.getAsJsonObject().getAsJsonObject("gateway");
                if (gateway != null && serial.equals(text(gateway, "serial_number"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A new home of the user, with the name and PIN that the link-up gives, in the MDU apartment it was invited to, if any. */
    JsonObject newHome(Account account, JsonObject request) {
        JsonObject home = new JsonObject();
        home.addProperty("id", mNextId++);
        home.add("title", request.getAsJsonObject("home").get("title"));
        home.add("pin_code", request.getAsJsonObject("home").get("pin_code"));
        for (String key : new String[]{"address", "city", "zip"}) {
            home.addProperty(key, "");
        }
        home.addProperty("country", "Norway");
        home.addProperty("country_id", 1);
        setEnabled(home, false);
        home.addProperty("is_owner", true);
        JsonArray roles = new JsonArray();
        roles.add(1);
        home.add("roles", roles);
        home.addProperty("sensitivity_level", 5);
        withLimits(home);
        home.add("user", person(account.user));
        home.add("imps", new JsonArray());
        account.homes.add(home);
        int homeId = home.get("id").getAsInt();
        mWeatherByHome.put(homeId, new JsonObject());
        JsonObject owner = new JsonObject();
        owner.addProperty("id", mNextId++);
        owner.addProperty("home_id", homeId);
        owner.addProperty("contact_type_id", 1);
        owner.add("home_roles", roles.deepCopy());
        owner.addProperty("priority", 1);
        owner.addProperty("accepted", true);
        JsonObject contact = person(account.user);
        contact.remove("contact");
        contact.add("user_id", account.user.get("id"));
        owner.add("contact", contact);
        JsonArray contacts = new JsonArray();
        contacts.add(owner);
        mContactsByHome.put(homeId, contacts);
        for (JsonElement invitation : mWizardInvitations.getOrDefault(account, new JsonArray())) {
            if (invitation.getAsJsonObject().get("id").equals(request.get("mdu_action_id"))) {
                mMduByHome.put(homeId, invitation.getAsJsonObject().getAsJsonObject("mdu"));
                JsonObject apartment = new JsonObject();
                apartment.add("id", invitation.getAsJsonObject().get("mdu_apartment_id"));
                apartment.add("number", invitation.getAsJsonObject().get("apartment_number"));
                apartment.addProperty("home_id", homeId);
                mApartmentByHome.put(homeId, apartment);
                mWizardInvitations.get(account).remove(invitation);
                break;
            }
        }
        return home;
    }

    /** The home as its user sees it in the notification settings: the user's home contact id in it, and its MDU apartment. */
    JsonObject contactHome(Account account, JsonObject home) {
        int homeId = home.get("id").getAsInt();
        JsonObject details = new JsonObject();
        details.addProperty("id", homeId);
        details.add("title", home.get("title"));
        details.add("home_name", home.get("title"));
        for (JsonElement contact : mContactsByHome.get(homeId)) {
            if (account.user.get("id").equals(contact.getAsJsonObject().getAsJsonObject("contact").get("user_id"))) {
                details.add("home_contacts_id", contact.getAsJsonObject().get("id"));
            }
        }
        if (mMduByHome.containsKey(homeId)) {
            details.add("mdu_id", mMduByHome.get(homeId).get("id"));
            details.add("mdu_name", mMduByHome.get(homeId).get("name"));
            details.add("mdu_apartment_id", mApartmentByHome.get(homeId).get("id"));
            details.add("mdu_apartment_number", mApartmentByHome.get(homeId).get("number"));
        }
        return details;
    }

    /** The home contact's notification permissions, all on at first. */
    JsonArray homePermissions(String homeContactId) {
        return mPermissionsByHomeContact.computeIfAbsent(homeContactId, id -> {
            JsonArray permissions = new JsonArray();
            String[] titles = {"st_home_notifications_rule_alarm", "st_home_notifications_rule_offline", "st_home_notifications_rule_battery"};
            for (int i = 0; i < titles.length; i++) {
                JsonObject permission = new JsonObject();
                permission.addProperty("permission_id", Integer.parseInt(id) * 10 + i);
                permission.addProperty("title", titles[i]);
                permission.addProperty("enabled", true);
                permission.addProperty("exist", 1);
                permission.addProperty("is_admin", 0);
                permissions.add(permission);
            }
            return permissions;
        });
    }

    /** The home contact's alarm sound in the MDU's alarm group, on at first. */
    JsonObject mduAlarmSetting(String homeContactId) {
        return mMduAlarmSettings.computeIfAbsent(homeContactId, id -> {
            JsonObject setting = new JsonObject();
            setting.addProperty("id", Integer.parseInt(id) * 10 + 9);
            setting.addProperty("alarm_sound", true);
            return setting;
        });
    }

    /** Tells the user's app of a change, over the socket, as the app's server does. */
    static void publish(Account account, String type, String idName, Integer id) {
        sSocket.publish(account.user.get("id").getAsInt(), type, idName, id);
    }

    /** Tells the app of the home's owner of a change to the home, and that of the user who made it, where that is another. */
    static void publish(Account account, Account owner, String type, int homeId) {
        publish(owner, type, "home_id", homeId);
        if (owner != account) {
            publish(account, type, "home_id", homeId);
        }
    }

    static JsonObject home(Account account, int id) {
        for (JsonElement home : account.homes) {
            if (home.getAsJsonObject().get("id").getAsInt() == id) {
                return withDefaultImp(home.getAsJsonObject());
            }
        }
        return null;
    }

    /**
     * The home that the user changes with the right: the user's own, or another user's on the user's dashboard where the
     * user's roles there have the right or the settings' right, with which the user may do there what the owner may.
     */
    JsonObject home(Account account, int id, int right) {
        JsonObject own = home(account, id);
        JsonObject shown = own == null ? byId(dashboardHomes(account), id) : null;
        JsonArray roles = shown == null ? new JsonArray() : shown.getAsJsonArray("roles");
        return own != null ? own : roles.contains(new JsonPrimitive(right)) || roles.contains(new JsonPrimitive(SETTINGS_RIGHT))
                ? home(ownerOfHome(id), id) : null;
    }

    /** The home as the user's dashboard shows it: the user's own, or another user's with the user's roles. */
    JsonObject shown(Account account, JsonObject home) {
        return byId(dashboardHomes(account), home.get("id").getAsInt());
    }

    /** The home with its limits, which the app reads as always there: the app config's range where the home has none. */
    JsonObject withLimits(JsonObject home) {
        String[][] limits = {{"temperature_low_level", "minimum_temperature"}, {"temperature_high_level", "maximum_temperature"},
                {"humidity_low_level", "minimum_humidity"}, {"humidity_high_level", "maximum_humidity"}};
        for (String[] limit : limits) {
            if (!home.has(limit[0])) {
                home.add(limit[0], mAppConfig.get(limit[1]));
            }
        }
        return home;
    }

    /** The home with its default Sense (the one marked is_default) as default_imp, as the app reads it. */
    static JsonObject withDefaultImp(JsonObject home) {
        home.remove("default_imp");
        for (JsonElement imp : home.getAsJsonArray("imps")) {
            if (imp.getAsJsonObject().has("is_default") && imp.getAsJsonObject().get("is_default").getAsBoolean()) {
                home.add("default_imp", imp);
            }
        }
        return home;
    }

    /** The homes on the user's dashboard: the user's own, and those of other users that an invitation with an access right puts there. */
    JsonArray dashboardHomes(Account account) {
        JsonArray homes = new JsonArray();
        for (JsonElement home : account.homes) {
            homes.add(withDefaultImp(home.getAsJsonObject()));
        }
        for (Account owner : mAccountsByPhone.values()) {
            for (JsonElement home : owner == account ? new JsonArray() : owner.homes) {
                JsonObject invitation = homeContact(account, home.getAsJsonObject());
                if (invitation != null && invitation.get("accepted").getAsBoolean() && onDashboard(invitation)) {
                    JsonObject shown = withDefaultImp(home.getAsJsonObject()).deepCopy();
                    shown.addProperty("is_owner", false);
                    shown.add("roles", invitation.get("home_roles"));
                    homes.add(shown);
                }
            }
        }
        return homes;
    }

    /** The user's place among the home's users, by the user's phone, if any. */
    JsonObject homeContact(Account account, JsonObject home) {
        for (JsonElement contact : mContactsByHome.getOrDefault(home.get("id").getAsInt(), new JsonArray())) {
            if (account.user.get("phone").equals(contact.getAsJsonObject().getAsJsonObject("contact").get("phone"))) {
                return contact.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether a home user has an access right (a role of the rights wizard's second step), which puts the home on the dashboard. */
    boolean onDashboard(JsonObject homeContact) {
        for (JsonElement role : mAppConfig.getAsJsonArray("roles")) {
            if (role.getAsJsonObject().get("wizard_step").getAsInt() == 2 && homeContact.has("home_roles")
                    && homeContact.getAsJsonArray("home_roles").contains(role.getAsJsonObject().get("id"))) {
                return true;
            }
        }
        return false;
    }

    /** Turns the home's motion alarm on or off, as the user who asked. */
    static JsonObject setEnabled(JsonObject home, boolean enabled) {
        home.addProperty("enabled", enabled);
        home.addProperty("en_status", enabled ? "enable_done" : "disable");
        return home;
    }

    void sendSms(String phone) {
        mSmsCodes.put(phone, String.valueOf(1000 + mRandom.nextInt(9000)));
        mSmsExpiries.put(phone, System.currentTimeMillis() + SMS_LIFETIME_MILLIS);
    }

    /** An expired code gets 24 and a new code is sent: the app goes back to the code step to wait for it. */
    JsonObject checkSmsCode(JsonObject body) {
        String phone = body.get("phone").getAsString();
        if (!text(body, "code").equals(mSmsCodes.get(phone))) {
            return error(SMS_WRONG, "Wrong SMS code");
        }
        if (System.currentTimeMillis() < mSmsExpiries.get(phone)) {
            return null;
        }
        sendSms(phone);
        return error(SMS_EXPIRED, "The SMS code has expired; we sent you a new one");
    }

    /** Checks the code, and uses it up when it is right. */
    JsonObject useSmsCode(JsonObject body) {
        JsonObject refused = checkSmsCode(body);
        if (refused == null) {
            mSmsCodes.remove(body.get("phone").getAsString());
        }
        return refused;
    }

    static JsonObject passwordError(Account account, String password) {
        return password.equals(account.password) ? null : error(WRONG_PASSWORD, "Wrong password");
    }

    static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Whether the dotted version is newer than the other, segment by segment ("4.10" is newer than "4.9.2"). */
    private static boolean newer(String version, String than) {
        String[] a = version.split("\\."), b = than.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Matcher number = PATH_NUMBER.matcher(exchange.getRequestURI().getPath());
        Matcher smartDevice = SMART_DEVICE_PATH.matcher(exchange.getRequestURI().getPath());
        String key = exchange.getRequestMethod() + " " + (smartDevice.matches()
                ? smartDevice.replaceAll("/api/v5/smart/home/{gateway}/$2/{serial}$4") : number.replaceAll("/{id}"));
        if (key.equals("GET /api/v5/imp/{id}/charts")) {
            serveChart(exchange, number);
            return;
        }
        JsonObject answer;
        try {
            JsonObject body = readBody(exchange, mPhotos);
            if (smartDevice.matches()) {
                body.addProperty("home_external_id", smartDevice.group(1));
                body.addProperty("serial", smartDevice.group(3));
            } else if (number.find(0)) {
                body.addProperty(PATH_ID, Integer.parseInt(number.group(1)));
                if (number.find()) {
                    body.addProperty(PATH_ID_2, Integer.parseInt(number.group(1)));
                }
            }
            Account account = mAccountsByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst(AUTH_HEADER)));
            if (mPublicRoutes.containsKey(key)) {
                answer = mPublicRoutes.get(key).handle(body, account);
            } else if (!mUserRoutes.containsKey(key)) {
                answer = error(404, "No such endpoint: " + key);
            } else if (account == null) {
                answer = error(UNAUTHORIZED, "Unauthorized");
            } else {
                answer = mUserRoutes.get(key).handle(body, account);
            }
        } catch (RuntimeException e) {
            answer = error(500, String.valueOf(e));
        }
        // A route that is too busy to answer gives a page that is no answer at all, as a server's front does.
        byte[] bytes = (answer == null ? "Busy, try again later" : new Gson().toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer == null ? "text/plain" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A Sense's chart page (DeviceAdapter shows it), for its owner: the temperature and humidity of its last status. */
    private void serveChart(HttpExchange exchange, Matcher number) throws IOException {
        Account account = mAccountsByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst(AUTH_HEADER)));
        number.find(0);
        JsonObject imp = account == null ? null : imp(account, Integer.parseInt(number.group(1)));
        if (imp == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        JsonObject status = imp.has("last_status") ? imp.getAsJsonObject("last_status") : new JsonObject();
        byte[] bytes = ("<html><body><h3>" + text(imp, "title") + "</h3><p>Temperature " + text(status, "temperature")
                + "&deg;, humidity " + text(status, "humidity") + "%</p></body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The web pages that cards and agreements link to, from data/pages. */
    private static void servePage(HttpExchange exchange) throws IOException {
        Path page = sRunning.mData.resolve("pages").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (!Files.exists(page)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(page);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The request's JSON body; a form's fields (url-encoded or multipart) as strings, a file part kept among the photos
     * under a new name, which its field then holds.
     */
    private static JsonObject readBody(HttpExchange exchange, Map<String, byte[]> photos) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        byte[] bytes = readAll(exchange.getRequestBody());
        JsonObject body = new JsonObject();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String field : new String(bytes, StandardCharsets.UTF_8).split("&")) {
                String[] pair = field.split("=", 2);
                body.addProperty(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        } else if (type.startsWith("multipart/form-data")) {
            // Each part: its headers, a blank line, its content, then CRLF and the next boundary.
            String content = new String(bytes, StandardCharsets.ISO_8859_1);
            String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
            for (String part : content.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find() || name.start() > split) {
                    continue;
                }
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (part.substring(0, split).contains("filename=")) {
                    String photo = UUID.randomUUID() + ".jpg";
                    photos.put(photo, value);
                    body.addProperty(name.group(1), photo);
                } else {
                    body.addProperty(name.group(1), new String(value, StandardCharsets.UTF_8));
                }
            }
        } else if (bytes.length > 0) {
            JsonElement json = new JsonParser().parse(new String(bytes, StandardCharsets.UTF_8));
            body = json.isJsonObject() ? json.getAsJsonObject() : body;
        }
        return body;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int read; (read = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** A photo that the app uploaded, at the address the stand-in gave it. */
    private static void servePhoto(HttpExchange exchange) throws IOException {
        byte[] photo = sRunning.mPhotos.get(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        if (photo == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, photo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(photo);
        }
    }

    JsonObject initializeResult() {
        JsonObject result = new JsonObject();
        JsonArray strings = new JsonArray();
        for (Map.Entry<String, JsonElement> entry : readData("strings.json").getAsJsonObject().entrySet()) {
            JsonObject string = new JsonObject();
            string.addProperty("key", entry.getKey());
            string.add("message", entry.getValue());
            strings.add(string);
        }
        result.add("app_strings", strings);
        result.add("app_config", mAppConfig);
        return result;
    }

    JsonElement readData(String name) {
        try (Reader reader = Files.newBufferedReader(mData.resolve(name), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", OK);
        answer.add("result", result == null ? JsonNull.INSTANCE : result);
        return answer;
    }

    static JsonObject error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", code);
        answer.addProperty("message", message);
        return answer;
    }
}
