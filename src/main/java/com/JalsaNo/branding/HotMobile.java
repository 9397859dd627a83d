package com.JalsaNo.branding;

/**
 * Chosen by BrandingManager when the package name equals HotMobile_PACKAGE. Nothing of this brand differs
 * from GeneralAvailability in its settings.
 */
public class HotMobile extends GeneralAvailability {
}
