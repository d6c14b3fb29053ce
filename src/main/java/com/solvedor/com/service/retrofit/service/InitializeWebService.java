/*
 * Declares the start-up endpoints: an initialize call and the country list, the latter as both a
 * Call and a Single.
 */
package com.solvedor.com.service.retrofit.service;

import com.solvedor.com.models.Country;
import com.solvedor.com.service.retrofit.response.ArrayResponseWrapper;
import com.solvedor.com.service.retrofit.response.InitializeResponse;
import com.solvedor.com.service.retrofit.response.SingleResponseWrapper;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.POST;

public interface InitializeWebService {

    /**
     * None of these methods declares a parameter, so each POST goes out with an empty body.
     */
    @POST("/api/initialize")
    Call<SingleResponseWrapper<InitializeResponse>> initialize();

    @POST("/api/countries")
    Call<ArrayResponseWrapper<Country>> fetchCountries();

    @POST("/api/countries")
    Single<ArrayResponseWrapper<Country>> fetchCountriesRx();
}
