package com.JalsaNo.branding;

/**
 * Chosen by BrandingManager when the package name equals FLASHCOM_PACKAGE. Its settings are those
 * of GeneralAvailability; the contact lists give it its own online icon (an instanceof check in
 * the adapters).
 */
public class FlashCom extends GeneralAvailability {
}
