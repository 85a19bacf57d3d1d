/*
 * Retrofit interface built by ApiUtil. The two GETs return lists of posts, with the map sent as
 * query parameters, and one form POST sets a favourite and returns the updated Post.
 */
package com.alretor.whatsagif.api;

import com.alretor.whatsagif.api.responce.Post;

import java.util.ArrayList;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * The feed server's calls; the map carries the user id as "id".
 */
public interface ApiServices {
    @GET("posts/trending")
    Call<ArrayList<Post>> getall(@QueryMap Map<String, String> user);

    @GET("posts/new")
    Call<ArrayList<Post>> getNew(@QueryMap Map<String, String> user);

    /**
     * fav is 1 or 0, taken from BaseActivity's IsFav check.
     */
    @FormUrlEncoded
    @POST("posts/fav")
    Call<Post> setFav(@Field("id") String userId, @Field("post_id") String postId, @Field("fav") int fav);
}
