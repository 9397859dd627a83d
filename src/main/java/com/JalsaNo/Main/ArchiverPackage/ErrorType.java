/*
 * Categories of archiver failure, one per kind of request or download.
 */
package com.JalsaNo.Main.ArchiverPackage;

public enum ErrorType {
    AUTHORIZE_ERROR,
    CLIENT_INFO_ERROR,
    UPLOAD_FILE_ERROR,
    DOWNLAOD_MEDIA_ERROR,
    DOWNLAOD_BRANDING_IMG_ERROR,
    DOWNLOAD_APK,
    IM_MESSAGES
}
