/*
 * Loads startup data from the server: the app configuration with localized strings, and the list
 * of countries. Results are written through DbModelsStorageHelper. Its service is built through
 * the two-argument createService overload with false, which the other helpers here do not use.
 * Countries can be fetched with a callback or as an RxJava Single.
 */
package com.solvedor.com.service.retrofit.helper;

import com.solvedor.com.helper.DbModelsStorageHelper;
import com.solvedor.com.models.Country;
import com.solvedor.com.service.retrofit.RetrofitServiceGenerator;
import com.solvedor.com.service.retrofit.WebServiceConstants;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.InitializeResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;
import com.solvedor.com.service.retrofit.service.InitializeWebService;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Initialization helper
 */

public class InitializeWebHelper extends BaseRetrofitWebHelper {

    /**
     * Lazily created service used only by this class.
     */
    private static InitializeWebService sInitializeWebService;


    /**
     * Created once on first use.
     */
    private static InitializeWebService getService() {
        if (sInitializeWebService == null) {
            sInitializeWebService = RetrofitServiceGenerator
                    .createService(InitializeWebService.class, false);
        }
        return sInitializeWebService;
    }

    public static void initialize() {
        getService().initialize().enqueue(new InnerCallback<InitializeResponse, SingleResponseWrapper<InitializeResponse>>(WebServiceConstants.KEY_ON_INITIALIZE) {
            @Override
            void onSuccess(SingleResponseWrapper<InitializeResponse> response) {
                // Config and strings are both stored before sendEvent, so the event comes only
                // after both writes.
                DbModelsStorageHelper.handleAppConfig(response.getResponseResult().getAppConfig());
                DbModelsStorageHelper.handleLocalizedStrings(response.getResponseResult().getLocalizedStrings());
                sendEvent();
            }
        });
    }

    public static void fetchCountries() {
        getService().fetchCountries().enqueue(new InnerCallback<Collection<Country>, ArrayResponseWrapper<Country>>(WebServiceConstants.KEY_ON_COUNTRIES) {

                    @Override
                    void onSuccess(ArrayResponseWrapper<Country> response) {
                        // Passes null as the first argument and the fetched countries as the
                        // second. No event is sent from this callback.
                        DbModelsStorageHelper.updateListOfStringsOrCountries(null, response.getResponseResult());
                    }

                });
    }

    public static Single<List<Country>> fetchCountriesRx() {
        // Stores the extracted collection and then copies it into a new ArrayList, so the Single's
        // value matches the List return type.
        return getService().fetchCountriesRx()
                .map(functionCheckErrorsAndExtractCollection())
                .doOnSuccess(collection -> DbModelsStorageHelper.updateListOfStringsOrCountries(null, collection))
                .map(ArrayList::new);
    }

}
