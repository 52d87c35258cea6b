/*
 * Retrofit interface that POSTs a request body to the push-notification path and parses the reply
 * as NotificationRes, with the Content-Type header supplied on each call.
 */
package com.torleza.mg.torleza.notifications;

import com.torleza.mg.torleza.util.NotificationRes;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface PostService {


    @POST("push-notification")
    Call<NotificationRes> saveNotificationRes(@Header("Content-Type") String content_type , @Body RequestBody body);
}
