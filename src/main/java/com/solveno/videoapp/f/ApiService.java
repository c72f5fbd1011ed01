/*
 * Declares the one form-encoded POST the app sends to the call server; Retrofit turns each
 * invocation into a Call that yields a parsed VideoCallUserModel.
 */
package com.solveno.videoapp.f;

import com.solveno.videoapp.retromodel.VideoCallUserModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    // Pairs this device with a waiting one, or gives it a new room to wait in.
    @FormUrlEncoded
    @POST("videocall_user")
    Call<VideoCallUserModel> getVideoCallUser(@Field("api_key") String apiKey, @Field("device_id") String deviceId);
}
