package com.JalsaNo.Main.ArchiverPackage.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the archiver's /auth answer: the api_key later requests carry.
 */
public class Token {
    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }
}
