/*
 * Declares Retrofit endpoints for login, registration with OTP, catalog listings, testimonials,
 * profile image update and wishlist lookup. Each method returns an unparsed ResponseBody call that
 * the caller must execute or enqueue and then decode. POST methods send form-encoded fields and
 * GET methods send none. Paths resolve against the base URL of the Retrofit instance that creates
 * this interface.
 */
package info.brarorex.sweespo.Retrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface Api {

    @FormUrlEncoded
    @POST("android_login/loginCheck")
    Call<ResponseBody> login(
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("fcm") String fcm

    );

    @FormUrlEncoded
    @POST("Android/reg/validate")
    Call<ResponseBody> regValidate(
            @Field("mobile") String mobile,
            @Field("email") String email

    );

    /**
     * The otp value is supplied by the caller along with the mobile number.
     */
    @FormUrlEncoded
    @POST("Android/reg/sendOtp")
    Call<ResponseBody> sendOtp(
            @Field("mobile") String mobile,
            @Field("otp") String otp

    );

    @FormUrlEncoded
    @POST("Android/reg")
    Call<ResponseBody> register(
            @Field("name") String name,
            @Field("email") String email,
            @Field("mobile") String mobile,
            @Field("password") String password,
            @Field("fcm") String fcm
    );

    @GET("android_slider/getSliders")
    Call<ResponseBody> getSliders();

    @GET("android_products/getNewArrivals")
    Call<ResponseBody> getNewArrivals();

    @GET("android_testimonials/get")
    Call<ResponseBody> getTest();

    @GET("android_products/hotdeal")
    Call<ResponseBody> getHotdeal();

    @GET("android_products/getFeaturedProducts")
    Call<ResponseBody> getFeaturedProducts();

    /**
     * Sends the image as a plain form string field rather than a multipart part, so the caller
     * must turn it into text first.
     */
    @FormUrlEncoded
    @POST("android_users/updateProfile")
    Call<ResponseBody> editImage(
            @Field("user_id") String user_id,
            @Field("image") String image
            );

    @FormUrlEncoded
    @POST("android_wishlist/getWishlistItems")
    Call<ResponseBody> getWishlistItems(
            @Field("user_id") String user_id
            );
}
