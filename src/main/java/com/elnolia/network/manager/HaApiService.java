/*
 * Retrofit endpoints: a POST to the base URL's root and a POST to any given URL that carries an
 * AUTHORIZATION header, both as Observables of text, plus a plain GET Call.
 */
package com.elnolia.network.manager;

import io.reactivex.rxjava3.core.Observable;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface HaApiService {

    @POST("/")
    Observable<String> getData(@Body RequestBody requestBody);

    @POST
    Observable<String> getData(@Url String url, @Header("AUTHORIZATION") String authorization, @Body RequestBody requestBody);

    @GET
    Call<String> getIP(@Url String url);
}
