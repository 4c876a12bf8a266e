/*
 * Holds one Retrofit instance for the Tumblr API, built with a Gson converter on the first
 * getClient call and reused afterwards. The API key is kept in shared preferences under
 * PrefsTools.API_KEY.
 */
package com.allevel.tumbloader.retrofit;

import com.allevel.tumbloader.R;
import com.allevel.tumbloader.utils.PrefsTools;
import com.allevel.tumbloader.utils.StringTools;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static final String BASE_URL = "http://api.tumblr.com";
    public static Retrofit getClient() {

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * Passes the bundled API_KEY string resource as the default for when no key has been saved.
     */
    public static String getTumblrAPIKEY(){
        return PrefsTools.getSharedPreferenceString(PrefsTools.API_KEY, StringTools.getString(R.string.API_KEY));
    }

    public static void setTumblrAPIKey(String input){
        PrefsTools.setSharedPreferenceString(PrefsTools.API_KEY,input);
    }

}
