/*
 * Builds JSON request bodies for login, sign-up, password and phone-verification calls, and sends
 * them through one lazily created web service. Two styles sit side by side. The void methods
 * enqueue a call and hand the outcome to a base-helper callback tagged with a WebServiceConstants
 * key. The Rx methods return a Single or Observable that passes each reply through the base
 * helper's checks. The phone-based login and sign-up paths also store the returned user and its
 * auth token once the call succeeds.
 */
package com.solvedor.com.service.retrofit.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solvedor.com.SftyApplication;
import com.solvedor.com.auth.AuthUser;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.EventBusHelper;
import com.solvedor.com.helper.FirebaseCloudMessagingHelper;
import com.solvedor.com.models.AuthInfo;
import com.solvedor.com.models.RegistrationUser;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.RegistrationUserResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.response.VersionUpdateResponse;
import com.solvedor.com.service.retrofit.service.AuthWebService;

import io.reactivex.Observable;
import io.reactivex.Single;

import org.greenrobot.eventbus.EventBus;

import static com.solvedor.com.helper.validator.ChangePasswordValidator.VALIDATION_ERROR_CONNECTION_ERROR;
import static com.solvedor.com.helper.validator.ChangePasswordValidator.VALIDATION_ERROR_NO;
import static com.solvedor.com.helper.validator.ChangePasswordValidator.VALIDATION_ERROR_WRONG_CURRENT;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_ACTIVATE_PHONE;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_CHECK_SMS_CODE;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_CHECK_UPDATE;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_ERROR;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_FORGOT_PASSWORD;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_LOGIN;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_LOGOUT;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_PASSWORD_VALIDATION;
import static com.solvedor.com.service.retrofit.WebServiceConstants.KEY_ON_SIGN_UP;

public class AuthWebHelper extends BaseRetrofitWebHelper {

    /**
     * The cached service, null until getService first runs. Requests should go through getService
     * rather than read this field directly.
     */
    private static AuthWebService sAuthWebService;

    //region JSON NAMES
    private static final String JSON_PROPERTY_USER = "user";
    private static final String JSON_PROPERTY_FIRST_NAME = "f_name";
    private static final String JSON_PROPERTY_LAST_NAME = "l_name";
    private static final String JSON_PROPERTY_DEVICE_TOKEN = "device_token";
    private static final String JSON_PROPERTY_DEVICE_TYPE = "device_type";
    private static final String JSON_PROPERTY_EMAIL = "email";
    private static final String JSON_PROPERTY_PASSWORD = "password";
    private static final String JSON_PROPERTY_PASSWORD_NEW = "password_new";
    private static final String JSON_PROPERTY_PASSWORD_CONF = "password_conf";
    private static final String JSON_PROPERTY_RESET_PASSWORD_TOKEN = "reset_password_token";
    private static final String JSON_PROPERTY_ORGANIZATION_ID = "organization_id";
    private static final String JSON_PROPERTY_PHONE = "phone";
    private static final String JSON_PROPERTY_CODE = "code";
    private static final String JSON_PROPERTY_LATITUDE = "latitude";
    private static final String JSON_PROPERTY_LONGITUDE = "longitude";
    private static final String JSON_PROPERTY_SMS = "sms";
    //endregion

    private static AuthWebService getService() {
        // Created on the first call only; every later call reuses the same instance.
        if (sAuthWebService == null) {
            sAuthWebService = RetrofitServiceGenerator.createService(AuthWebService.class);
        }
        return sAuthWebService;
    }

    public static void login(String emailAddr, String password) {
        SharedPreferences preferences = SftyApplication.getAppContext().getSharedPreferences(
                "com.sfty.preferences", Context.MODE_PRIVATE);

        JsonObject loginObj = new JsonObject();
        loginObj.addProperty(JSON_PROPERTY_EMAIL, emailAddr);
        loginObj.addProperty(JSON_PROPERTY_PASSWORD, password);
        // Each login body here carries the fixed device type "android" and the current push token
        // read at call time.
        loginObj.addProperty(JSON_PROPERTY_DEVICE_TYPE, "android");
        loginObj.addProperty(JSON_PROPERTY_DEVICE_TOKEN, FirebaseCloudMessagingHelper.getFirebaseToken());

        // Returns nothing. Success or failure reaches the base helper's current-user callback
        // tagged KEY_ON_LOGIN.
        getService().login(loginObj).enqueue(currentUserInnerCallback(KEY_ON_LOGIN));
    }

    public static Single<User> loginRx(String emailAddr, String password) {
        JsonObject loginObj = new JsonObject();
        loginObj.addProperty(JSON_PROPERTY_EMAIL, emailAddr);
        loginObj.addProperty(JSON_PROPERTY_PASSWORD, password);
        loginObj.addProperty(JSON_PROPERTY_DEVICE_TYPE, "android");
        loginObj.addProperty(JSON_PROPERTY_DEVICE_TOKEN, FirebaseCloudMessagingHelper.getFirebaseToken());

        // Unlike loginVxRx, this path neither stores the user nor sets the auth token; the caller
        // gets only the extracted User.
        return getService().loginRx(loginObj)
                .map(functionCheckErrorsAndExtract());
    }

    public static Single<User> loginPasswordVxRx(String phone, String password) {
        JsonObject loginObj = new JsonObject();
        loginObj.addProperty(JSON_PROPERTY_PHONE, phone);
        loginObj.addProperty(JSON_PROPERTY_PASSWORD, password);

        // Shares loginVxRx with loginSmsCodeVxRx. The only difference is the credential field:
        // password here, code there.
        return loginVxRx(loginObj);
    }

    public static Single<User> loginSmsCodeVxRx(String phone, String code) {
        JsonObject loginObj = new JsonObject();
        loginObj.addProperty(JSON_PROPERTY_PHONE, phone);
        loginObj.addProperty(JSON_PROPERTY_CODE, code);

        return loginVxRx(loginObj);
    }

    /**
     * Adds the device type and token to the caller's body in place, then calls the endpoint.
     */
    private static Single<User> loginVxRx(JsonObject body) {
        body.addProperty(JSON_PROPERTY_DEVICE_TYPE, "android");
        body.addProperty(JSON_PROPERTY_DEVICE_TOKEN, FirebaseCloudMessagingHelper.getFirebaseToken());

        return getService().loginVxRx(body)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(loggedUser -> {
                    // Runs before the subscriber receives the user. The user is saved first, and
                    // the token is set only when the reply holds one, so a reply without a token
                    // leaves the current token untouched here.
                    if (loggedUser != null) {
                        DbModelsStorageHelper.insertCurrentUser(loggedUser);
                        if (loggedUser.getAuthToken() != null)
                            AuthTokenHelper.getInstance().setAuthToken(loggedUser.getAuthToken());
                    }
                });
    }

    public static void forgotPassword(String emailAddr) {
        JsonObject emailObj = new JsonObject();
        emailObj.addProperty(JSON_PROPERTY_EMAIL, emailAddr);

        // The outcome is reported only through the void callback tagged KEY_ON_FORGOT_PASSWORD.
        getService().forgotPassword(emailObj).enqueue(voidInnerCallback(KEY_ON_FORGOT_PASSWORD));
    }

    public static Single<String> resetPasswordRx(String password, String resetToken, String organizationId) {
        JsonObject loginObj = new JsonObject();
        // The single password fills both the new and the confirmation fields, so the two can never
        // differ in this request.
        loginObj.addProperty(JSON_PROPERTY_PASSWORD_NEW, password);
        loginObj.addProperty(JSON_PROPERTY_PASSWORD_CONF, password);
        loginObj.addProperty(JSON_PROPERTY_RESET_PASSWORD_TOKEN, resetToken);
        loginObj.addProperty(JSON_PROPERTY_ORGANIZATION_ID, organizationId);

        return getService().resetPasswordRx(loginObj)
                .map(functionCheckErrorsAndExtract());
    }

    public static void activatePhone(String phone) {
        JsonObject phoneObj = new JsonObject();
        phoneObj.addProperty(JSON_PROPERTY_PHONE, phone);

        getService().activatePhone(phoneObj).enqueue(new InnerCallback<RegistrationUser,
                SingleResponseWrapper<RegistrationUser>>(KEY_ON_ACTIVATE_PHONE) {
            @Override
            void onSuccess(SingleResponseWrapper<RegistrationUser> wrapper) {
                // The callback tagged KEY_ON_ACTIVATE_PHONE unwraps the result, moves it into a
                // RegistrationUserResponse and posts that as an event.
                RegistrationUser singleResponse = wrapper.getResponseResult();

                RegistrationUserResponse eventUser = new RegistrationUserResponse();
                eventUser.setUser(singleResponse);

                sendEvent(eventUser);
            }
        });
    }

    public static void checkSmsCode(String phone, String smsCode) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_PHONE, phone);
        json.addProperty(JSON_PROPERTY_CODE, smsCode);

        getService().checkSmsCode(json).enqueue(voidInnerCallback(KEY_ON_CHECK_SMS_CODE));
    }

    public static void signUp(AuthInfo authInfo) {
        Gson gson = new Gson();

        JsonObject json = new JsonObject();
        // Sets the token on the caller's AuthInfo before serializing it. This changes the object
        // passed in, and the token ends up inside the nested user object.
        authInfo.setDeviceToken(FirebaseCloudMessagingHelper.getFirebaseToken());

        // Gson turns AuthInfo's fields into the nested object, giving a body of {"user": {...}}.
        json.add(JSON_PROPERTY_USER, gson.toJsonTree(authInfo));
        getService().signUp(json).enqueue(currentUserInnerCallback(KEY_ON_SIGN_UP));
    }

    public static Single<User> signUpVxRx(AuthUser authUser) {
        JsonObject signupObj = new JsonObject();
        JsonObject userObj = new JsonObject();
        userObj.addProperty(JSON_PROPERTY_PHONE, authUser.getFullPhoneNumber());
        userObj.addProperty(JSON_PROPERTY_FIRST_NAME, authUser.getFirstName());
        userObj.addProperty(JSON_PROPERTY_LAST_NAME, authUser.getLastName());
        userObj.addProperty(JSON_PROPERTY_EMAIL, authUser.getEmail());
        userObj.addProperty(JSON_PROPERTY_PASSWORD, authUser.getPassword());
        userObj.addProperty(JSON_PROPERTY_DEVICE_TYPE, "android");
        userObj.addProperty(JSON_PROPERTY_DEVICE_TOKEN, FirebaseCloudMessagingHelper.getFirebaseToken());

        // When no last location is known, the coordinates are sent as 0.0 and 0.0 rather than left
        // out.
        LatLng lastLocation = SftyApplication.fetchLastLocation();
        if (lastLocation != null) {
            userObj.addProperty(JSON_PROPERTY_LATITUDE, lastLocation.latitude);
            userObj.addProperty(JSON_PROPERTY_LONGITUDE, lastLocation.longitude);
        } else {
            userObj.addProperty(JSON_PROPERTY_LATITUDE, 0.0);
            userObj.addProperty(JSON_PROPERTY_LONGITUDE, 0.0);
        }
        // The SMS code sits at the top level beside the user object, giving {"code": ..., "user":
        // {"phone": ..., "f_name": ..., ...}}.
        signupObj.addProperty(JSON_PROPERTY_CODE, authUser.getSmsCode());

        signupObj.add(JSON_PROPERTY_USER, userObj);
        return getService().signUpVxRx(signupObj)
                .map(functionCheckErrorsAndExtract())
                .doOnSuccess(loggedUser -> {
                    // The same storage step as loginVxRx: save the user, then set its token only
                    // if one is present.
                    if(loggedUser != null) {
                        DbModelsStorageHelper.insertCurrentUser(loggedUser);
                        if (loggedUser.getAuthToken() != null)
                            AuthTokenHelper.getInstance().setAuthToken(loggedUser.getAuthToken());
                    }
                });
    }

    public static void logout() {
        // Sends no body. The outcome goes to the void callback tagged KEY_ON_LOGOUT.
        getService().logout().enqueue(voidInnerCallback(KEY_ON_LOGOUT));
    }
    public static Observable<Integer> checkPasswordObservable(String password) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_PASSWORD, password);

        // Each reply first goes through the base helper's error check. Its result code is then
        // mapped to a ChangePasswordValidator value by parseCheckPasswordResponse.
        return getService().checkPasswordObservable(json)
                .doOnNext(consumerCheckErrors())
                .map(AuthWebHelper::parseCheckPasswordResponse);
    }

    /**
     * Maps SFTY_SERVER_RESULT_OK to VALIDATION_ERROR_NO and RESULT_PASSWORD_VALIDATION_FAIL to
     * VALIDATION_ERROR_WRONG_CURRENT. Any other code posts an error event and returns
     * VALIDATION_ERROR_CONNECTION_ERROR.
     */
    private static int parseCheckPasswordResponse(SingleResponseWrapper<Void> response) {
        switch (response.getCodeResult()) {
            case WebServiceConstants.SFTY_SERVER_RESULT_OK:
                return VALIDATION_ERROR_NO;
            case WebServiceConstants.RESULT_PASSWORD_VALIDATION_FAIL:
                return VALIDATION_ERROR_WRONG_CURRENT;
            default:
                final String errorMessage = BaseRetrofitWebHelper.buildErrorMessage(response.getCodeResult(), response.getMessage(), "/api/validate_password");
                // Posted as sticky, so a subscriber that registers later still receives it. For
                // example, code 3 builds a message from 3, the server text and the endpoint path,
                // then sends it with KEY_ON_ERROR and the request key KEY_ON_PASSWORD_VALIDATION.
                EventBus.getDefault().postSticky(EventBusHelper.createNewErrorEvent(errorMessage, KEY_ON_ERROR, KEY_ON_PASSWORD_VALIDATION));
                return VALIDATION_ERROR_CONNECTION_ERROR;
        }
    }

    public static void checkUpdate() {
        // Here the reply type is also the wrapper type, so the whole reply is forwarded unchanged
        // as an event.
        getService().checkUpdate().enqueue(new InnerCallback<VersionUpdateResponse,
                VersionUpdateResponse>(KEY_ON_CHECK_UPDATE) {

            @Override
            void onSuccess(VersionUpdateResponse wrapper) {
                sendEvent(wrapper);
            }
        });
    }


    public static Single<AuthUser> validatePhoneNumberExistRx(String phone) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_PHONE, phone);

        return getService().validatePhoneNumberExistRx(json)
                .map(functionCheckErrorsAndExtract());
    }

    /**
     * Same body as validatePhoneNumberExistRx, but sent to a different endpoint.
     */
    public static Single<AuthUser> validatePhoneNumberRx(String phone) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_PHONE, phone);

        return getService().validatePhoneNumberRx(json)
                .map(functionCheckErrorsAndExtract());
    }

    public static Single<AuthUser> validatePhoneNumberSmsRx(String phone) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_PHONE, phone);
        // The only difference from validatePhoneNumberRx is the added sms flag set to true; the
        // endpoint is the same.
        json.addProperty(JSON_PROPERTY_SMS, true);

        return getService().validatePhoneNumberRx(json)
                .map(functionCheckErrorsAndExtract());
    }

    public static Single<AuthUser> validateSmsCode(String phone, String code) {
        JsonObject json = new JsonObject();
        json.addProperty(JSON_PROPERTY_PHONE, phone);
        json.addProperty(JSON_PROPERTY_CODE, code);

        // Returns the extracted AuthUser without storing anything or setting a token, unlike
        // loginVxRx and signUpVxRx.
        return getService().validateSmsCodeRx(json)
                .map(functionCheckErrorsAndExtract());
    }
}
