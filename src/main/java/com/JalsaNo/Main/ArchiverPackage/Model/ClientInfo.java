/*
 * Maps the archiver's client-info JSON onto fields by their SerializedName keys. The four text
 * getters turn an absent (null) value into "", so callers can test isEmpty instead of checking for
 * null, while the four override flags are read directly as public fields.
 */
package com.JalsaNo.Main.ArchiverPackage.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the archiver's /getClientInfo answer: the organisation's branding, applied by
 * MTBranding.setBrandingFromServer. Missing texts read as empty.
 */
public class ClientInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("color")
    private String color;
    @SerializedName("sec_color")
    private String sec_color;
    @SerializedName("last_updated")
    private String last_updated;

    /**
     * A key absent from the JSON leaves its flag at Java's default of false.
     */
    @SerializedName("override_branding_name")
    public boolean override_branding_name;
    @SerializedName("override_branding_color1")
    public boolean override_branding_color1;
    @SerializedName("override_branding_color2")
    public boolean override_branding_color2;
    @SerializedName("override_branding_image")
    public boolean override_branding_image;

    public String getName() {
        return name != null ? name : "";
    }

    public String getColor() {
        return color != null ? color : "";
    }

    public String getSec_color() {
        return sec_color != null ? sec_color : "";
    }

    public String getLast_updated() {
        return last_updated != null ? last_updated : "";
    }
}
