/*
 * Builds event-bus objects for web-service results. A success event carries a Bundle with the
 * request key under "extra_response_type" and the serializable response under "extra_response";
 * its concrete class is chosen by request key. Error events are chosen by error code and carry a
 * message and, for some codes, the request code.
 */
package com.solvedor.com.helper;

import android.os.Bundle;

import com.solvedor.com.eventbus.AcceptInvitationWSE;
import com.solvedor.com.eventbus.AuthErrorWSE;
import com.solvedor.com.eventbus.CommonWSE;
import com.solvedor.com.eventbus.CountriesWSE;
import com.solvedor.com.eventbus.ErrorWebServiceEvent;
import com.solvedor.com.eventbus.InitializeWSE;
import com.solvedor.com.eventbus.MduAddressDetailsApartmentWSE;
import com.solvedor.com.eventbus.MduAddressDetailsCommonAreaWSE;
import com.solvedor.com.eventbus.NetworkErrorWSE;
import com.solvedor.com.eventbus.NotModifiedErrorWSE;
import com.solvedor.com.eventbus.ResponseErrorWSE;
import com.solvedor.com.eventbus.UnexpectedErrorWSE;
import com.solvedor.com.eventbus.WebServiceEvent;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.BaseResponse;

public class EventBusHelper {

    /**
     * The request code given by the two-argument createNewErrorEvent.
     */
    private static final int NO_NEED_REQUEST_KEY = Integer.MIN_VALUE;

    /**
     * Wraps an empty BaseResponse, so listeners get a response object whose only field set here is
     * the OK code.
     */
    public static WebServiceEvent createNewEvent(int requestKey) {
        return createNewEvent(new BaseResponse(), requestKey);
    }

    public static <T extends BaseResponse> WebServiceEvent createNewEvent(T dataResponse, int requestKey) {
        // Overwrites any code the response already had, so this path always reports success. The
        // caller's object itself is changed.
        dataResponse.setCode(WebServiceConstants.SFTY_SERVER_RESULT_OK);
        Bundle evtParams = new Bundle();
        evtParams.putInt("extra_response_type", requestKey);
        evtParams.putSerializable("extra_response", dataResponse);
        return createNewEvent(evtParams, requestKey);
    }

    /**
     * The Bundle is used as given, so callers of this overload must put any keys themselves.
     */
    public static WebServiceEvent createNewEvent(Bundle evtParams, int requestKey) {
        WebServiceEvent event;
        // These four keys get dedicated event types. Any other key yields CommonWSE, so a new
        // typed event needs its own case here.
        switch (requestKey) {
            case WebServiceConstants.KEY_ON_INITIALIZE:
                event = new InitializeWSE(evtParams);
                break;
            case WebServiceConstants.KEY_ON_COUNTRIES:
                event = new CountriesWSE(evtParams);
                break;
            case WebServiceConstants.KEY_ON_MDU_ADDRESS_DETAILS_APARTMENT:
                event = new MduAddressDetailsApartmentWSE(evtParams);
                break;
            case WebServiceConstants.KEY_ON_MDU_ADDRESS_DETAILS_COMMON_AREA:
                event = new MduAddressDetailsCommonAreaWSE(evtParams);
                break;
            default:
                event = new CommonWSE(evtParams);
                break;
        }
        return event;
    }

    /**
     * Built from the key alone, without a Bundle or response.
     */
    public static WebServiceEvent createAcceptInvitationEvent(Integer requestKey) {
        return new AcceptInvitationWSE(requestKey);
    }

    /**
     * Generate ErrorWebServiceEvent object for defined error code.
     */
    public static ErrorWebServiceEvent createNewErrorEvent(String message, int errorCode) {
        // Passes NO_NEED_REQUEST_KEY, so a ResponseErrorWSE from the grouped codes receives that
        // sentinel as its request code.
        return createNewErrorEvent(message, errorCode, NO_NEED_REQUEST_KEY);
    }

    public static ErrorWebServiceEvent createNewErrorEvent(String message, int errorCode, int requestCode) {
        ErrorWebServiceEvent errorEvent;

        // Only the null-response, conversion and plain error codes keep the request code. Other
        // unknown codes also become ResponseErrorWSE but without it, and the auth error and
        // not-modified codes drop the message.
        switch (errorCode) {
            case WebServiceConstants.KEY_ON_AUTH_ERROR:
                errorEvent = new AuthErrorWSE();
                break;

            case WebServiceConstants.KEY_ON_UNEXPECTED_ERROR:
                errorEvent = new UnexpectedErrorWSE(message);
                break;

            case WebServiceConstants.KEY_ON_NETWORK_CONNECTION_ERROR:
                errorEvent = new NetworkErrorWSE(message);
                break;

            // Example: KEY_ON_ERROR with request code 7 gives ResponseErrorWSE(message, 7), while
            // an error code with no case gives ResponseErrorWSE(message) and the 7 is lost.
            case WebServiceConstants.KEY_ON_NULL_RESPONSE_ERROR:
            case WebServiceConstants.KEY_ON_CONVERSION_RESPONSE_ERROR:
            case WebServiceConstants.KEY_ON_CONVERSION_REQUEST_ERROR:
            case WebServiceConstants.KEY_ON_ERROR:
                errorEvent = new ResponseErrorWSE(message, requestCode);
                break;

            case WebServiceConstants.KEY_ON_NOT_MODIFIED:
                errorEvent = new NotModifiedErrorWSE();
                break;

            default:
                errorEvent = new ResponseErrorWSE(message);
                break;
        }
        return errorEvent;
    }
}
