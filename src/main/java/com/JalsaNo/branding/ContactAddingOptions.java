package com.JalsaNo.branding;

/**
 * Ways a brand lets the user add contacts: by ID only, or by ID and by name.
 */
public enum ContactAddingOptions {
	ADD_BY_ID,
	BOTH
}
