/*
 * Turns Retrofit responses and failures into sticky EventBus events or Rx errors for the web
 * helpers that extend it. Callback-style requests go through InnerCallback. Its onResponse uses
 * isSuccessful to check both the HTTP status and the result code inside the body. On success it
 * hands the body to a subclass's onSuccess, which posts an event under the callback's event key;
 * otherwise it routes to onResponseError. Transport failures go to onError. Rx-style requests
 * instead pass bodies through the functionCheckErrors and consumerCheckErrors factories, which
 * throw the exception built by parseExceptionFromResponse when the body code is not a success.
 * Every event here is posted sticky, so a subscriber that registers later still receives the last
 * one.
 */
package com.solvedor.com.service.retrofit.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.solvedor.com.SftyApplication;
import com.solvedor.com.db.dao.AbstractBaseDao;
import com.solvedor.com.db.dao.LocalizedStringDao;
import com.solvedor.com.helper.AuthTokenHelper;
import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.helper.EventBusHelper;
import com.solvedor.com.models.BaseDbModel;
import com.solvedor.com.models.User;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.exception.ConversionRequestException;
import com.solvedor.com.service.retrofit.exception.ConversionResponseException;
import com.solvedor.com.service.retrofit.exception.ResponseException;
import com.solvedor.com.service.retrofit.exception.UnauthorizedClientException;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.BaseResponse;
import com.solvedor.com.service.retrofit.response.BaseResponseWrapper;
import com.solvedor.com.service.retrofit.response.ResponseWrapper;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.response.UserResponse;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.Collection;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Base web helper, implements retrofit callbacks that returns either success response or error,
 * handles and normalizes responses, wraps results into EventBus events.
 */

@SuppressWarnings({"WeakerAccess", "UnusedReturnValue"})
public abstract class BaseRetrofitWebHelper {

    /**
     * Method for sending AcceptInvitation Events via EventBus.
     *
     * @param followMeId id of follow me in which user is invited.
     */
    public static void sendAcceptInvitationEvent(Integer followMeId) {
        // Posted sticky, so a screen that subscribes after the invitation was accepted still
        // receives this event.
        EventBus.getDefault().postSticky(EventBusHelper.createAcceptInvitationEvent(followMeId));
    }

    /**
     * Factory method for InnerCallback with Void response.
     */
    @NonNull
    public static <RW extends BaseResponseWrapper<Void>> InnerCallback<Void, RW> voidInnerCallback(int eventKey) {
        // The body content is ignored; success only posts an event that carries the event key and
        // no payload.
        return new InnerCallback<Void, RW>(eventKey) {
            @Override
            void onSuccess(RW body) {
                sendEvent();
            }
        };
    }

    /**
     * Factory method for InnerCallback with User response.
     */
    @NonNull
    public static InnerCallback<User, SingleResponseWrapper<User>> currentUserInnerCallback(int eventKey) {
        return new InnerCallback<User, SingleResponseWrapper<User>>(eventKey) {
            @Override
            void onSuccess(SingleResponseWrapper<User> body) {
                // A null user is neither stored nor given a token, but a success event is still
                // posted with a UserResponse that wraps null.
                User user = body.getResponseResult();
                if (user != null) {
                    DbModelsStorageHelper.insertCurrentUser(user);
                    // The stored auth token is replaced only when the server sent one; otherwise
                    // AuthTokenHelper is not called at all.
                    if (user.getAuthToken() != null) {
                        AuthTokenHelper.getInstance().setAuthToken(user.getAuthToken());
                    }
                }
                UserResponse userResponse = new UserResponse();
                userResponse.setUser(user);
                sendEvent(userResponse);
            }
        };
    }

    // Maps a failed response to an error event tagged with the caller's event key. When the HTTP
    // status lies in the success range, the failure came from the body's own result code, so both
    // the code and the message are read from the body. That branch therefore needs a non-null
    // body. Example: HTTP success with a body code equal to HTTP_CODE_UNAUTHORIZED ends as
    // KEY_ON_AUTH_ERROR with the body's message.
    public static <RW extends ResponseWrapper> void onResponseError(@NonNull Call<RW> call, @NonNull Response<RW> response, int eventKey) {
        String message;
        int errorType;

        int statusCode = response.code();
        if (statusCode >= WebServiceConstants.HTTP_CODE_SUCCESS && statusCode < WebServiceConstants.HTTP_CODE_REDIRECTION) {
            //this error means that server respond with 200 but the error code and message are inside body.
            statusCode = response.body().getCodeResult();
            message = response.body().getMessage();
        } else {
            // Outside the success range the body is not read; the message is built from the HTTP
            // code, reason phrase and request URL instead.
            message = buildErrorMessage(response, call);
        }
        // Only 304 and 401 get their own error types. Every other code, including body codes such
        // as 500, falls to KEY_ON_ERROR.
        switch (statusCode) {
            case WebServiceConstants.HTTP_CODE_NOT_MODIFIED:
                errorType = WebServiceConstants.KEY_ON_NOT_MODIFIED;
                break;
            case WebServiceConstants.HTTP_CODE_UNAUTHORIZED:
                errorType = WebServiceConstants.KEY_ON_AUTH_ERROR;
                break;
            default:
                errorType = WebServiceConstants.KEY_ON_ERROR;
        }
        // This createNewErrorEvent overload includes the event key, unlike the calls in onError
        // and onNullResponseError, so listeners can tell which request failed.
        EventBus.getDefault().postSticky(EventBusHelper.createNewErrorEvent(message, errorType, eventKey));
    }

    // Classifies a failure by rethrowing it and letting the first matching catch pick the error
    // type, so the two conversion exceptions are tested before IOException. The final Throwable
    // catch covers everything else. The event carries e's message, which may be null, and no event
    // key.
    public static void onError(@NonNull Throwable e) {
        int errorType;

        try {
            throw e;
        } catch (ConversionRequestException conversionRequestException) {
            errorType = WebServiceConstants.KEY_ON_CONVERSION_REQUEST_ERROR;
        } catch (ConversionResponseException conversionResponseException) {
            errorType = WebServiceConstants.KEY_ON_CONVERSION_RESPONSE_ERROR;
        } catch (IOException ioException) {
            errorType = WebServiceConstants.KEY_ON_NETWORK_CONNECTION_ERROR;
        } catch (Throwable throwable){
            errorType = WebServiceConstants.KEY_ON_UNEXPECTED_ERROR;
        }
        EventBus.getDefault().postSticky(EventBusHelper.createNewErrorEvent(e.getMessage(), errorType));
    }

    public static void onNullResponseError() {
        // The message text is looked up in the localized string table under
        // error_null_server_response; no event key is attached.
        EventBus.getDefault().postSticky(EventBusHelper
                .createNewErrorEvent(new LocalizedStringDao().getMessage("error_null_server_response"),
                        WebServiceConstants.KEY_ON_NULL_RESPONSE_ERROR));
    }

    public static <T extends ResponseWrapper> boolean isSuccessful(Response<T> response) {
        // Both the HTTP status and the body's own result code must indicate success; thanks to
        // short-circuiting, the body is only read after the status check passes.
        return response.isSuccessful() && isSuccessfulWrapper(response.body());
    }
    public static <T extends ResponseWrapper> boolean isSuccessfulWrapper(T body) {
        boolean result = true;

        // Any parsed body, successful or not, marks the app as connected, because a reply did
        // arrive.
        SftyApplication.setConnected(true);

        // codes 0 and 11 in the body count as success
        if (body.getCodeResult() != WebServiceConstants.SFTY_SERVER_RESULT_OK && body.getCodeResult() != 11){
            // Any other code passes only if it lies in the HTTP success range; for example, a body
            // code equal to HTTP_CODE_UNAUTHORIZED fails.
            result = body.getCodeResult() >= WebServiceConstants.HTTP_CODE_SUCCESS && body.getCodeResult() < WebServiceConstants.HTTP_CODE_REDIRECTION;
        }
        return result;
    }

    // Returns the payload when the body code is the OK code or lies in the success range. The
    // unauthorized code throws UnauthorizedClientException, and any other code throws the
    // ResponseException built from the body.
    public static <T, RW extends ResponseWrapper<T>> T responseWrapperToObject(RW body) {
        int bodyCode = body.getCodeResult();
        if (bodyCode == WebServiceConstants.SFTY_SERVER_RESULT_OK) {
            return body.getResponseResult();
        } else if (WebServiceConstants.HTTP_CODE_SUCCESS <=bodyCode && WebServiceConstants.HTTP_CODE_REDIRECTION > bodyCode) {
            return body.getResponseResult();
        } else if (WebServiceConstants.HTTP_CODE_UNAUTHORIZED == bodyCode) {
            throw new UnauthorizedClientException();
        } else {
            throw ResponseException.getNewException(body);
        }
    }

    public static String buildErrorMessage(@NonNull Response response, @NonNull Call call) {
        // Uses the HTTP status code, the reason phrase and the full request URL as the three
        // message parts.
        return buildErrorMessage(response.code(), response.message(), call.request().url().toString());
    }
    public static String buildErrorMessage(int errorCode, String errorMessage, String host) {
        // The localized server_response_error template fills its placeholders in order with the
        // code, the message and the host.
        return String.format(new LocalizedStringDao().getMessage("server_response_error"),
                String.valueOf(errorCode), errorMessage, host);
    }

    // Meant as an Rx error-resume step. An HttpException with HTTP_CODE_NOT_MODIFIED is answered
    // from the local DAO using the given id. Anything else is rethrown wrapped in a
    // RuntimeException, with the original as its cause.
    public static <ID, T extends BaseDbModel, D extends AbstractBaseDao<T, ID>> Observable<T> resumeOnNotModified(Throwable throwable, D dao, ID id) throws RuntimeException {
        if (!(throwable instanceof HttpException) || WebServiceConstants.HTTP_CODE_NOT_MODIFIED != ((HttpException) throwable).code()) {
            throw new RuntimeException(throwable);
        }
        // fromCallable defers the database read until subscription.
        return Observable.fromCallable(() -> dao.getOne(id));
    }

    public static <T, RW extends ResponseWrapper<T>> Function<RW, T> functionCheckErrorsAndExtract() {
        // Throwing from this lambda compiles because RxJava's Function.apply declares Exception;
        // inside map, the throw becomes the stream's error signal.
        return body -> {
            if (!isSuccessfulWrapper(body)) {
                throw parseExceptionFromResponse(body);
            }
            return body.getResponseResult();
        };
    }

    // Same check as functionCheckErrorsAndExtract, but typed for ArrayResponseWrapper so the
    // payload comes out as a Collection.
    public static <T, RW extends ArrayResponseWrapper<T>> Function<RW, Collection<T>> functionCheckErrorsAndExtractCollection() {
        return body -> {
            if (!isSuccessfulWrapper(body)) {
                throw parseExceptionFromResponse(body);
            }
            return body.getResponseResult();
        };
    }

    public static <T, RW extends ResponseWrapper<T>> Function<RW, T> functionCheckErrorsAndExtract(Function<RW, T> function) {
        return body -> {
            if (!isSuccessfulWrapper(body)) {
                throw parseExceptionFromResponse(body);
            }
            // The given function sees only bodies that passed the check, so callers can derive
            // something other than the raw payload.
            return function.apply(body);
        };
    }

    public static <RW extends ResponseWrapper> Consumer<RW> consumerCheckErrors() {
        // Check-only consumer for doOnSuccess, used where the payload itself is discarded.
        return body -> {
            if (!isSuccessfulWrapper(body)) {
                throw parseExceptionFromResponse(body);
            }
        };
    }

    public static <RW extends ResponseWrapper> Consumer<RW> consumerCheckErrors(Consumer<RW> consumer) {
        return body -> {
            if (!isSuccessfulWrapper(body)) {
                throw parseExceptionFromResponse(body);
            }
            // The wrapped consumer runs only for bodies that passed the check.
            consumer.accept(body);
        };
    }

    public static <RW extends ResponseWrapper> Exception parseExceptionFromResponse(RW body) {
        // Builds the exception but does not throw it; callers throw it themselves. The
        // unauthorized code gets UnauthorizedClientException, carrying the body message when one
        // is present. Any other code gets ResponseException.getNewException.
        if (body.getCodeResult() != WebServiceConstants.HTTP_CODE_UNAUTHORIZED) {
            return ResponseException.getNewException(body);
        } else {
            String message = body.getMessage();
            if (TextUtils.isEmpty(message)) {
                return new UnauthorizedClientException();
            } else {
                return new UnauthorizedClientException(message);
            }
        }
    }

    // Retrofit callback base holding the event key that tags both the success event and
    // response-error events; subclasses supply only onSuccess.
    abstract static class InnerCallback<T, RW extends ResponseWrapper<T>> implements Callback<RW> {
        private int eventKey;

        InnerCallback(int eventKey) {
            this.eventKey = eventKey;
        }

        @Override
        public void onResponse(@NonNull Call<RW> call, @NonNull Response<RW> response) {
            if (isSuccessful(response)) {
                SftyApplication.setConnected(true);
                onSuccess(response.body());
            } else {
                onResponseError(call, response, eventKey);
            }
        }

        @Override
        public void onFailure(@NonNull Call<RW> call, @NonNull Throwable error) {
            // Transport failures lose the event key, because onError posts without it.
            onError(error);
        }

        abstract void onSuccess(RW body);

        <R extends BaseResponse> void sendEvent(R body) {
            // Wraps the payload together with this callback's event key.
            EventBus.getDefault().postSticky(EventBusHelper.createNewEvent(body, eventKey));
        }

        void sendEvent() {
            // Key-only event for requests that have no payload to report.
            EventBus.getDefault().postSticky(EventBusHelper.createNewEvent(eventKey));
        }

    }
}
