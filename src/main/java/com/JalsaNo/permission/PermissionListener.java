package com.JalsaNo.permission;

import java.util.List;

/**
 * Result of a Permission request. denied is null when nothing was denied; action is the one given
 * to the request, or null.
 */
public interface PermissionListener {
    void onPermissionResult(List<String> allowed, List<String> denied, MTAction action);
}
