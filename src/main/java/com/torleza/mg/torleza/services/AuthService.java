/*
 * Retrofit interface whose every endpoint takes its whole address through the @Url parameter.
 * Callers therefore build each path and query string themselves, and the base URL set in
 * RestClient only fills in relative addresses. The two POST calls hand their body to the XML
 * converter RestClient installs, yielding allowedAccess and session objects. The GET calls skip
 * conversion and return raw ResponseBody, which the caller must read and close.
 */
package com.torleza.mg.torleza.services;

import com.torleza.mg.torleza.entities.allowedAccess;
import com.torleza.mg.torleza.entities.session;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface AuthService {
    @POST
    Call<allowedAccess> getAuthentication(@Url String url);

    @POST
    Call<session> getSession(@Url String url);

    @GET
    Call<ResponseBody> setEndpoint(@Url String url );

    @GET
    Call<ResponseBody> getMenu(@Url String url );

    @GET
    Call<ResponseBody> getDocumentsActivities(@Url String url );

    @GET
    Call<ResponseBody> getReservationActivities(@Url String url );

    @GET
    Call<ResponseBody> getSetReservation(@Url String url );

    @GET
    Call<ResponseBody> getActivity(@Url String url);

    @GET
    Call<ResponseBody> doLogOut(@Url String url);

    @GET
    Call<ResponseBody> getActivities(@Url String url);

    @GET
    Call<ResponseBody> getDetailActivities(@Url String url);

    @GET
    Call<ResponseBody> setAAEP(@Url String url);

    @GET
    Call<ResponseBody> requestKeys(@Url String url);

    @GET
    Call<ResponseBody> openDoor(@Url String url);

    @GET
    Call<ResponseBody> getUsers(@Url String url);

    @GET
    Call<ResponseBody> changePassword(@Url String url);

    @GET
    Call<ResponseBody> users(@Url String url);

    @GET
    Call<ResponseBody> getBeacons(@Url String url);

    @GET
    Call<ResponseBody> getPhone(@Url String url);

    @GET
    Call<ResponseBody> transferKey(@Url String url);

    @GET
    Call<ResponseBody> getInvitationCode(@Url String url);

    @GET
    Call<ResponseBody> deRegisterKey(@Url String url);
}
