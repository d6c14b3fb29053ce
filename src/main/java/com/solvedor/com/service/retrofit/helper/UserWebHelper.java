package com.solvedor.com.service.retrofit.helper;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvedor.com.builder.CustomGsonBuilder;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.EventBusHelper;
import com.solvedor.com.models.Contact;
import com.solvedor.com.models.Location;
import com.solvedor.com.models.NotificationContactHome;
import com.solvedor.com.models.Sms;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.BaseResponse;
import com.solvedor.com.service.retrofit.response.NotificationContactHomeResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.response.UserResponse;
import com.solvedor.com.service.retrofit.service.UserWebService;
import com.solvedor.com.tutorial.TutorialPage;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Helper used for getting and updating {@link User} data.
 */
public class UserWebHelper extends BaseRetrofitWebHelper {

    private static final String JSON_PROPERTY_FIRST_NAME = "f_name";
    private static final String JSON_PROPERTY_LAST_NAME = "l_name";
    private static final String JSON_PROPERTY_PHONE = "phone";
    private static final String JSON_PROPERTY_CODE = "code";
    private static final String JSON_PROPERTY_DEVICE_TOKEN = "device_token";
    private static final String JSON_PROPERTY_PASSWORD = "password";
    private static final String JSON_PROPERTY_NEW_PASSWORD = "new_password";
    private static final String JSON_PROPERTY_OLD_PASSWORD = "old_password";
    private static final String JSON_PROPERTY_TEMPERATURE_UNIT = "temperature_unit";
    private static final String JSON_PROPERTY_EMAIL = "email";
    private static final String JSON_PROPERTY_USER_AGREEMENT_ID = "user_agreement_id";
    private static final String JSON_PROPERTY_SENT_TO_MAIL = "sent_to_mail";
    private static final String JSON_PROPERTY_USER = "user";
    private static final String JSON_PROPERTY_ALARM_PASS_CODE = "alarm_pass_code";
    private static final String JSON_PROPERTY_DELAY_ALARM_TIME = "delay_alarm_time";
    private static final String JSON_PROPERTY_FIRST_USAGE_MESSAGE_SHOWN = "first_usage_message_shown";
    private static final String JSON_PROPERTY_PRIVACY_INTERVAL = "privacy_interval";

    private static UserWebService sUserWebService;

    /**
     * Created on the first call and reused for every later request from this helper.
     */
    private static UserWebService getService() {
        if (sUserWebService == null) {
            sUserWebService = RetrofitServiceGenerator.createService(UserWebService.class);
        }
        return sUserWebService;
    }

    /**
     * Fetch user info from backend.
     */
    public static void fetchUserInfo() {
        // The result is delivered through the shared current-user callback under KEY_ON_USER_INFO,
        // not returned.
        getService().fetchInfo().enqueue(currentUserInnerCallback(WebServiceConstants.KEY_ON_USER_INFO));
    }

    /**
     * Update first and last user's name.
     *
     * @param firstName - name to be set.
     * @param lastName  - last name to be set.
     */
    public static void updateUserFullName(String firstName, String lastName) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_FIRST_NAME, firstName);
        requestBody.addProperty(JSON_PROPERTY_LAST_NAME, lastName);
        updateProfile(requestBody, WebServiceConstants.KEY_ON_UPDATE_USER_FULL_NAME);
    }

    /**
     * Updates user email by making request to backend.
     *
     * @param email    - email to be set.
     * @param password - user password.
     */
    public static void updateUserEmail(String email, String password) {
        JsonObject userJson = new JsonObject();
        userJson.addProperty(JSON_PROPERTY_EMAIL, email);

        JsonObject requestBody = new JsonObject();
        requestBody.add(JSON_PROPERTY_USER, userJson);
        requestBody.addProperty(JSON_PROPERTY_PASSWORD, password);

        // KEY_ON_UPDATE_USER_EMAIL is reported for this request. The success handling matches
        // updateProfile(JsonObject, int) but is repeated here because the body shape differs.
        getService().updateProfile(requestBody).enqueue(new InnerCallback<User, SingleResponseWrapper<User>>(WebServiceConstants.KEY_ON_UPDATE_USER_EMAIL) {
            @Override
            void onSuccess(SingleResponseWrapper<User> singleResponseWrapper) {
                User user = singleResponseWrapper.getResponseResult();
                if (user != null) {
                    DbModelsStorageHelper.updateUser(user);
                    updateAuthToken(user.getAuthToken());
                }
                // The event is sent even when the response holds no user, so listeners must accept
                // a null user.
                UserResponse userResponse = new UserResponse();
                userResponse.setUser(user);
                sendEvent(userResponse);
            }
        });
    }

    /**
     * Updates user email by making request to backend.
     *
     * @param email - email to be set
     * @return - {@link Single} object with updated {@link User}
     */
    public static Single<User> updateUserEmailVxRx(String email) {
        // This sends no password, unlike updateUserEmail. The returned user is stored as the
        // current user, not merely updated.
        JsonObject userObject = new JsonObject();
        userObject.addProperty(JSON_PROPERTY_EMAIL, email);

        JsonObject updateUserJson = new JsonObject();
        updateUserJson.add(JSON_PROPERTY_USER, userObject);

        return getService().updateProfileVxRx(updateUserJson)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(onUpdateCurrentUserConsumer());
    }

    /**
     * Updates user's phone number.
     *
     * @param phoneNumber - phone number to be set.
     */
    public static void updateUserPhoneNumber(String phoneNumber) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_PHONE, phoneNumber);
        updateProfile(requestBody, WebServiceConstants.KEY_ON_UPDATE_USER_PHONE_NUMBER);
    }

    /**
     * Confirms SMS code from user.
     *
     * @param code - SMS code from user.
     */
    public static void confirmSmsCode(String code) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_CODE, code);
        getService().confirmSmsCode(requestBody).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_CONFIRM_CODE));
    }

    /**
     * Updates user's Firebase token.
     *
     * @param deviceToken - token to send backend.
     * @return - updated {@link User}
     */
    public static Single<User> updateFirebaseTokenRx(String deviceToken) {
        JsonObject userObject = new JsonObject();
        userObject.addProperty(JSON_PROPERTY_DEVICE_TOKEN, deviceToken);

        JsonObject requestBody = new JsonObject();
        requestBody.add(JSON_PROPERTY_USER, userObject);

        // This uses the plain Rx endpoint and stores nothing locally. Callers get the user but the
        // local copy and auth token are left unchanged.
        return getService().updateProfileRx(requestBody)
                .map(functionCheckErrorsAndExtract());
    }

    /**
     * Updates user's Alarm pin code.
     *
     * @param pinCode - pin code to be set.
     * @return - updated {@link User}
     */
    public static Single<User> updateAlarmPinCode(String pinCode) {
        // "alarm_pass_code" is sent at the top level, not nested under "user". The returned user
        // is written back through onUpdateUserConsumer.
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_ALARM_PASS_CODE, pinCode);
        return getService().updateProfileVxRx(requestBody)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(onUpdateUserConsumer());
    }

    /**
     * Updates alarm time delay.
     *
     * @param delayAlarmTime - time to set delay.
     * @return {@link User} that contains delayAlarmTime.
     */
    public static Single<User> updateAlarmDelay(int delayAlarmTime) {
        JsonObject requestBody = new JsonObject();
        // Also sent at the top level. As with the pin code update, the returned user is written
        // back through onUpdateUserConsumer.
        requestBody.addProperty(JSON_PROPERTY_DELAY_ALARM_TIME, delayAlarmTime);
        return getService().updateProfileVxRx(requestBody)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(onUpdateUserConsumer());
    }

    /**
     * Updates user's temperature unit.
     *
     * @param temperatureUnit - temperature unit to be set.
     */
    public static void updateUserTemperatureUnit(String temperatureUnit) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_TEMPERATURE_UNIT, temperatureUnit);
        updateProfile(requestBody, WebServiceConstants.KEY_ON_UPDATE_TEMPERATURE_UNIT);
    }

    /**
     * Updates user profile's.
     *
     * @param requestBody - values to set.
     */
    public static void updateProfile(JsonObject requestBody) {
        // KEY_ON_UPDATE_PROFILE is the default for profile updates that have no dedicated code.
        updateProfile(requestBody, WebServiceConstants.KEY_ON_UPDATE_PROFILE);
    }

    /**
     * Updates user notification's settings.
     *
     * @param requestBody - values to set.
     */
    public static void updateNotificationsSettings(JsonObject requestBody) {
        updateProfile(requestBody, WebServiceConstants.KEY_ON_UPDATE_NOTIFICATIONS_SETTINGS);
    }

    public static void updatePrivacyInterval(@Nullable Integer privacyInterval) {
        JsonObject requestBody = new JsonObject();
        // A null interval is added as a JSON null value rather than left out of the object.
        requestBody.addProperty(JSON_PROPERTY_PRIVACY_INTERVAL, privacyInterval);
        updateProfile(requestBody, WebServiceConstants.KEY_ON_UPDATE_PRIVACY_INTERVAL);
    }

    /**
     * Every field in requestBody ends up under "user", e.g.
     * {"user":{"f_name":"Ann","l_name":"Lee"}}. Listeners tell the results apart by eventCode.
     */
    public static void updateProfile(JsonObject requestBody, final int eventCode) {
        JsonObject updateUserJson = new JsonObject();
        updateUserJson.add(JSON_PROPERTY_USER, requestBody);
        getService().updateProfile(updateUserJson).enqueue(new InnerCallback<User, SingleResponseWrapper<User>>(eventCode) {
            @Override
            void onSuccess(SingleResponseWrapper<User> singleResponseWrapper) {
                User user = singleResponseWrapper.getResponseResult();
                // The local user is refreshed first, then the auth token, and only if the server
                // returned a user.
                if (user != null) {
                    DbModelsStorageHelper.updateUser(user);
                    updateAuthToken(user.getAuthToken());
                }
                UserResponse userResponse = new UserResponse();
                userResponse.setUser(user);
                sendEvent(userResponse);
            }
        });
    }

    /**
     * A null or empty collection returns without any request or callback. The method is
     * synchronized, so two batches are never serialized and enqueued at the same time.
     */
    public static synchronized void updateLocation(final Collection<Location> locations) {
        if (locations == null || locations.isEmpty()) {
            return;
        }

        Gson gson = CustomGsonBuilder.createLocationGson();
        JsonObject requestBody = new JsonObject();
        // A dedicated Gson is used so locations are serialized in the shape this endpoint expects.
        requestBody.add("locations", gson.toJsonTree(locations));
        getService().updateLocation(requestBody).enqueue(new InnerCallback<Void, SingleResponseWrapper<Void>>(WebServiceConstants.KEY_ON_UPDATE_LOCATION) {
            @Override
            void onSuccess(SingleResponseWrapper<Void> response) {
                // After a successful upload, the sent locations are removed from local storage.
                DbModelsStorageHelper.deleteLocations(locations);
            }

            @Override
            public void onFailure(Call<SingleResponseWrapper<Void>> call, Throwable t) {
                super.onFailure(call, t);
                // After a failed upload, the same locations are inserted again so they stay stored
                // locally.
                DbModelsStorageHelper.insertLocations(locations);
            }
        });
    }

    /**
     * Updates user's image avatar.
     *
     * @param imageUri - user's avatar uri.
     */
    public static void updatePicture(Uri imageUri) {
        // Only the Uri path is used, so it must name a readable local file.
        File avatar = new File(imageUri.getPath());
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), avatar);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", avatar.getName(), fileRequestBody);
        getService().updatePicture(file).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_UPDATE_PICTURE));
    }

    /**
     * Outcomes are reported both through the returned stream and as sticky EventBus events with
     * KEY_ON_UPDATE_PICTURE. Sticky events also reach subscribers that register later.
     */
    public static Observable<SingleResponseWrapper<Void>> observeUpdatePicture(Uri imageUri) {
        File avatar = new File(imageUri.getPath());
        RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), avatar);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", avatar.getName(), fileRequestBody);
        return getService().observeUpdatePicture(file)
                .doOnNext(response -> {
                    if (isSuccessfulWrapper(response)) {
                        EventBus.getDefault().postSticky(EventBusHelper.createNewEvent(WebServiceConstants.KEY_ON_UPDATE_PICTURE));
                    } else {
                        int errorCode;
                        switch (response.getCodeResult()) {
                            case WebServiceConstants.HTTP_CODE_UNAUTHORIZED:
                                errorCode = WebServiceConstants.KEY_ON_AUTH_ERROR;
                                break;
                            case WebServiceConstants.HTTP_CODE_NOT_MODIFIED:
                                errorCode = WebServiceConstants.KEY_ON_NOT_MODIFIED;
                                break;
                            default:
                                errorCode = WebServiceConstants.KEY_ON_ERROR;
                                break;
                        }
                        EventBus.getDefault().postSticky(EventBusHelper.createNewErrorEvent(response.getMessage(), errorCode, WebServiceConstants.KEY_ON_UPDATE_PICTURE));
                    }
                })
                .onErrorReturn(throwable -> {
                    // A transport error is reported through onError. The stream then emits an
                    // empty wrapper instead of terminating with the error, so subscribers must
                    // handle a wrapper with no result.
                    onError(throwable);
                    return new SingleResponseWrapper<>();
                });
    }

    /**
     * Fetches MDU contacts of the user.
     */
    public static void fetchMduContactList() {
        // The returned contacts are copied into a new list before being sent with KEY_ON_MDU_CONTACT_LIST.
        getService().fetchMduContactList().enqueue(new InnerCallback<Collection<NotificationContactHome>, ArrayResponseWrapper<NotificationContactHome>>(WebServiceConstants.KEY_ON_MDU_CONTACT_LIST) {
            @Override
            void onSuccess(ArrayResponseWrapper<NotificationContactHome> response) {
                Collection<NotificationContactHome> notificationContactCollection = response.getResponseResult();
                NotificationContactHomeResponse contactHomeResponse = new NotificationContactHomeResponse();
                contactHomeResponse.setHomeContacts(new ArrayList<>(notificationContactCollection));
                sendEvent(contactHomeResponse);
            }
        });
    }

    /**
     * Change user password on backend.
     *
     * @param newPass - new password.
     * @param oldPass - old password.
     */
    public static void changePassword(String newPass, String oldPass) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_NEW_PASSWORD, newPass);
        requestBody.addProperty(JSON_PROPERTY_OLD_PASSWORD, oldPass);
        getService().changePassword(requestBody).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_CHANGE_PASSWORD));
    }

    /**
     * Changes user password on backend.
     *
     * @param newPass - new password
     * @param oldPass - old password
     * @return - {@link Completable}
     */
    public static Completable changePasswordRx(String newPass, String oldPass) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_NEW_PASSWORD, newPass);
        requestBody.addProperty(JSON_PROPERTY_OLD_PASSWORD, oldPass);
        // Only completion or an error reaches the caller. The response body is dropped after the
        // error check.
        return getService().changePasswordRx(requestBody)
                .doOnSuccess(consumerCheckErrors())
                .ignoreElement();
    }

    /**
     * Set password for user.
     *
     * @param password - user password.
     * @return - {@link Single} with {@link User} object.
     */
    public static Single<User> setPasswordVxRx(String password) {
        JsonObject userObject = new JsonObject();
        userObject.addProperty(JSON_PROPERTY_PASSWORD, password);

        JsonObject requestBody = new JsonObject();
        requestBody.add(JSON_PROPERTY_USER, userObject);

        // The password is nested under "user", and the returned user replaces the stored current
        // user.
        return getService().updateProfileVxRx(requestBody)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(onUpdateCurrentUserConsumer());
    }

    /**
     * Accepts user agreement.
     *
     * @param agreementId - id of the agreement.
     * @param sendByMail  - if agreement should be send by mail.
     */
    public static void acceptUserAgreement(int agreementId, boolean sendByMail) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_USER_AGREEMENT_ID, agreementId);
        requestBody.addProperty(JSON_PROPERTY_SENT_TO_MAIL, sendByMail);
        getService().acceptUserAgreement(requestBody).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_ACCEPT_USER_AGREEMENT));
    }

    /**
     * Skips user agreement.
     *
     * @param agreementId - id of the agreement.
     * @param sendByMail  - if agreement should be send by mail.
     */
    public static void skipUserAgreement(int agreementId, boolean sendByMail) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_USER_AGREEMENT_ID, agreementId);
        requestBody.addProperty(JSON_PROPERTY_SENT_TO_MAIL, sendByMail);
        getService().skipUserAgreement(requestBody).enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_SKIP_USER_AGREEMENT));
    }

    /**
     * Removes user avatar.
     */
    public static void removeUserAvatar() {
        getService().removePicture().enqueue(voidInnerCallback(WebServiceConstants.KEY_ON_REMOVE_USER_AVATAR));
    }

    /**
     * Updates {@link User} shown first motion information.
     *
     * @param shown - <code>true</code> if user already see information dialog.
     */
    public static void updateFirstUsageMotionAlarm(boolean shown) {
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty(JSON_PROPERTY_FIRST_USAGE_MESSAGE_SHOWN, shown);
        // This goes through the default profile update, so listeners receive KEY_ON_UPDATE_PROFILE.
        updateProfile(requestBody);
    }

    /**
     * Gets user sfty control session.
     */
    public static void getSftyControlSession() {
        getService().getSftyControlSession().enqueue(new InnerCallback<Sms, SingleResponseWrapper<Sms>>(WebServiceConstants.KEY_ON_TEMPORARY_SESSION) {
            @Override
            void onSuccess(SingleResponseWrapper<Sms> response) {
                // The session URL is carried in the message field of a plain BaseResponse.
                Sms sms = response.getResponseResult();
                BaseResponse baseResponse = new BaseResponse();
                baseResponse.setMessage(sms.getUrl());
                sendEvent(baseResponse);
            }
        });
    }

    /**
     * Get tutorial pages content.
     *
     * @param timestamp - timestamp.
     * @return {@link Single} that emits list of {@link TutorialPage}.
     */
    public static Single<List<TutorialPage>> getTutorialPages(String timestamp) {
        // The extracted collection is copied into an ArrayList so callers receive a List.
        return getService().getTutorialPages(timestamp)
                .map(functionCheckErrorsAndExtractCollection())
                .map(ArrayList::new);
    }

    /**
     * Get list of recent contacts.
     *
     * @return An list of {@link Contact} items
     */
    public static Single<List<Contact>> fetchRecentContacts() {
        return getService().fetchRecentContacts()
                .map(functionCheckErrorsAndExtractCollection())
                .map(ArrayList::new);
    }

    /**
     * This updates the stored user record. Compare onUpdateCurrentUserConsumer, which inserts the
     * user as the current one.
     */
    private static Consumer<User> onUpdateUserConsumer() {
        return user -> {
            if (user != null) {
                DbModelsStorageHelper.updateUser(user);
                updateAuthToken(user.getAuthToken());
            }
        };
    }

    /**
     * This stores the user as the current user and then refreshes the auth token. A null user
     * changes nothing.
     */
    private static Consumer<User> onUpdateCurrentUserConsumer() {
        return user -> {
            if (user != null) {
                DbModelsStorageHelper.insertCurrentUser(user);
                updateAuthToken(user.getAuthToken());
            }
        };
    }

    private static void updateAuthToken(String authToken) {
        // A null or empty token leaves the existing auth token in place, so a response without a
        // token never clears it.
        if (!TextUtils.isEmpty(authToken)) {
            AuthTokenHelper.getInstance().setAuthToken(authToken);
        }
    }
}
