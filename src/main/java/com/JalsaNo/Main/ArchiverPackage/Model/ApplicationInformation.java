/*
 * Holds two app lists, kiosk and IO, that Gson fills from the kiosk_white_list and io_white_list
 * JSON keys. Each entry gives a name, a package and a version string. toString renders both lists
 * as JSON-like text, with keys that follow the field names rather than the serialized ones.
 */
package com.JalsaNo.Main.ArchiverPackage.Model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApplicationInformation {
    @SerializedName(value = "kiosk_white_list")
    public List<AppList> whiteAppForKisokList = new ArrayList();
    @SerializedName(value = "io_white_list")
    public List<AppList> whiteAppForIOList = new ArrayList();

    @NotNull
    @Override
    public String toString() {
        // Each list prints through List.toString, so its entries appear in brackets, comma
        // separated, each rendered by AppList.toString.
        return "{ \"kiosk_white_list\": " + whiteAppForKisokList + ", " +
                "\"io_white_list\": " + whiteAppForIOList + "}";
    }

    public static class AppList {
        @SerializedName(value = "name")
        public String name;
        @SerializedName(value = "package")
        public String packageName;
        @NotNull
        @SerializedName(value = "versionCode")
        public String versionName;

        @NotNull
        @Override
        public String toString() {
            return "{" +
                    "\"name\": \"" + name +
                    "\", \"packageName\": \"" + packageName +
                    "\", \"versionName\": \"" + versionName +
                    "\"}";
        }
    }
}
