package com.JalsaNo.permission;

/**
 * Work to run once a permission request has been answered. The request hands it to the
 * PermissionListener, which decides whether to perform it.
 */
public interface MTAction {
    Object perform();
}
