/*
 * Retrofit GET for a blog's posts: blogName fills the path, and postId and apiKey go into the
 * query as id and api_key.
 */
package com.allevel.tumbloader.retrofit;

import com.allevel.tumbloader.models.TumblrResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("/v2/blog/{blog_name}/posts")
    Call<TumblrResponse> getTumblrPost(@Path("blog_name") String blogName, @Query("id") String postId, @Query("api_key") String apiKey);
}
