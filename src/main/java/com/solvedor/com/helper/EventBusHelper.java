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
import com.solvedor.com.service.retrofit.response.BaseResponse;

public class EventBusHelper {

    /**
     * Marks error events that have no originating request.
     */
    private static final int NO_NEED_REQUEST_KEY = Integer.MIN_VALUE;

    public static WebServiceEvent createNewEvent(int requestKey) {
        return createNewEvent(new BaseResponse(), requestKey);
    }

    public static <T extends BaseResponse> WebServiceEvent createNewEvent(T dataResponse, int requestKey) {
        // Overwrites whatever code the response carried. The bundle keys are what the event types
        // read.
        dataResponse.setCode(0);
        Bundle evtParams = new Bundle();
        evtParams.putInt("extra_response_type", requestKey);
        evtParams.putSerializable("extra_response", dataResponse);
        return createNewEvent(evtParams, requestKey);
    }

    public static WebServiceEvent createNewEvent(Bundle evtParams, int requestKey) {
        WebServiceEvent event;
        // Keys 1, 2, 129 and 130 get dedicated event types. Any other key yields CommonWSE, so a
        // new typed event needs its own case here.
        switch (requestKey) {
            case 1:
                event = new InitializeWSE(evtParams);
                break;
            case 2:
                event = new CountriesWSE(evtParams);
                break;
            case 129:
                event = new MduAddressDetailsApartmentWSE(evtParams);
                break;
            case 130:
                event = new MduAddressDetailsCommonAreaWSE(evtParams);
                break;
            default:
                event = new CommonWSE(evtParams);
                break;
        }
        return event;
    }

    public static WebServiceEvent createAcceptInvitationEvent(Integer requestKey) {
        return new AcceptInvitationWSE(requestKey);
    }

    /**
     * Generate ErrorWebServiceEvent object for defined error code.
     */
    public static ErrorWebServiceEvent createNewErrorEvent(String message, int errorCode) {
        return createNewErrorEvent(message, errorCode, NO_NEED_REQUEST_KEY);
    }

    public static ErrorWebServiceEvent createNewErrorEvent(String message, int errorCode, int requestCode) {
        ErrorWebServiceEvent errorEvent;

        // Only codes -11, -8, -7 and -6 keep the request code. Other unknown codes also become
        // ResponseErrorWSE but without it, and -2 and -5 drop the message.
        switch (errorCode) {
            case -2:
                errorEvent = new AuthErrorWSE();
                break;

            case -10:
                errorEvent = new UnexpectedErrorWSE(message);
                break;

            case -9:
                errorEvent = new NetworkErrorWSE(message);
                break;

            case -11:
            case -8:
            case -7:
            case -6:
                errorEvent = new ResponseErrorWSE(message, requestCode);
                break;

            case -5:
                errorEvent = new NotModifiedErrorWSE();
                break;

            default:
                errorEvent = new ResponseErrorWSE(message);
                break;
        }
        return errorEvent;
    }
}
