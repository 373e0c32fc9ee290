/*
 * Declares the Retrofit form-POST calls the app makes to its backend; each call sends its
 * arguments as URL-encoded form fields to a path relative to the endpoint that RestClient
 * configures, and returns nothing directly, delivering the Gson-converted reply or failure
 * asynchronously through the Callback.
 */
package net.drarimex.prinelix.rest;

import net.drarimex.prinelix.models.LoginPasswordResponse;
import net.drarimex.prinelix.models.LoginResponse;
import net.drarimex.prinelix.models.ResetPasswordResponse;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;

public interface ApiService {

    /**
     * Sends only email and password; the reply body is converted into LoginPasswordResponse.
     */
    @FormUrlEncoded
    @POST("/CheckLoginPassword")
    void checkLoginPassword(@Field("email") String email, @Field("password") String password,
                            Callback<LoginPasswordResponse> response);

    /**
     * Each argument becomes a form field named by its annotation, so GBU and dasID go out under
     * those exact keys.
     */
    @FormUrlEncoded
    @POST("/LoginSSO")
    void checkLoginSSO(@Field("email") String email, @Field("h1") String h1, @Field("h2") String h2,
                       @Field("country") String country, @Field("name") String name,
                       @Field("lastname") String lastname, @Field("GBU") String gbu,
                       @Field("division") String division, @Field("dasID") String dasID,
                       Callback<LoginResponse> response);

    /**
     * Takes a raw Response callback, so the body is handed over unconverted rather than mapped by
     * Gson.
     */
    @FormUrlEncoded
    @POST("/savePushToken")
    void updatePushToken(@Field("email") String email, @Field("token") String token,
                         @Field("platform") String platform, Callback<Response> callback);

    @FormUrlEncoded
    @POST("/resetPasswordLink")
    void resetPasswordLink(@Field("email") String email, Callback<ResetPasswordResponse> response);

}
