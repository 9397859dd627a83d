/*
 * Decodes a remote action from a subject index and a type number. Several constants share the same
 * number, e.g. 3 is used by UPDATE_KEYS, BRANDING_MDC_LOGO_IMAGE and DELETE_IM, so the subject
 * decides which constant fromInteger returns.
 */
package com.JalsaNo.Main.ArchiverPackage;

import androidx.annotation.Nullable;

public class ERemoteActions {

    public enum ERemoteActionType {

        // REMOTE_SUBJECT_ENCRYPTION_KEYS
        UPDATE_KEYS(3),
        // REMOTE_SUBJECT_APP_INFO
        BRANDING_INFO(1),
        BRANDING_CLIENT_IMAGE(2),
        BRANDING_ANDROID_VERSION(6),
        BRANDING_APPLICATION_LIST(8),
        BRANDING_MDC_LOGO_IMAGE(3),
        BRANDING_MDC_SPLASH_IMAGE(4),
        BRANDING_MDC_COMPANYNAME_IMAGE(5),
        BRANDING_MDC_VERSION(7),
        // REMOTE_SUBJECT_UNDEFINED
        ALL_DATA(0),
        UPLOAD_MEDIA(1),
        GET_MEDIA(2), // Download media
        DELETE_IM(3);

        private int type;

        ERemoteActionType(int i) {
            type = i;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * The ordinals are the subject indexes that fromInteger receives, so reordering these
     * constants changes decoding.
     */
    public enum ERemoteActionSubject {
        REMOTE_SUBJECT_UNDEFINED,
        REMOTE_SUBJECT_JOIN,
        REMOTE_SUBJECT_ENCRYPTION_KEYS,
        REMOTE_SUBJECT_APP_INFO
    };

    @Nullable
    public static ERemoteActionType fromInteger(int subjectIndex, int type) {
        try {
            ERemoteActionSubject subject = ERemoteActionSubject.values()[subjectIndex];
            switch (subject) {
                case REMOTE_SUBJECT_APP_INFO:
                    switch (type) {
                        case 1:
                            return ERemoteActionType.BRANDING_INFO;
                        case 2:
                            return ERemoteActionType.BRANDING_CLIENT_IMAGE;
                        case 6:
                            return ERemoteActionType.BRANDING_ANDROID_VERSION;
                        case 8:
                            return ERemoteActionType.BRANDING_APPLICATION_LIST;
                        case 0:
                            return ERemoteActionType.ALL_DATA;
                    }
                    break;
                case REMOTE_SUBJECT_ENCRYPTION_KEYS:
                    if (type == 3) {
                        return ERemoteActionType.UPDATE_KEYS;
                    }
                    break;
                case REMOTE_SUBJECT_UNDEFINED:
                    if (type == 0) {
                        return ERemoteActionType.ALL_DATA;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
