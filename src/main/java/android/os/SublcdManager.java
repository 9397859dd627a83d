/*
 * Wraps a remote ISublcdManager service so callers get status codes or booleans instead of
 * RemoteException. Each drawing and clearing call first asks the service whether the calling
 * package, taken from the passed Context, may use the screen through isScreenEnable, then falls
 * back to getSystemPermissions. The request is forwarded only when one of the two answers true.
 * Int-returning methods report 0 for success or for a skipped request and 5 when the forwarded
 * call throws RemoteException, while boolean methods report false on that exception.
 */
package android.os;

import android.content.Context;

public class SublcdManager {
    public static final String FLASHLIGHT_SWITCH_ACTION = "com.android.action.flashlight_switch";
    public static final String INPUT_FINISHED_ACTION = "com.android.action.INPUT_FINISHED";
    public static final String INPUT_METHOD_ACTION = "com.android.action.START_INPUT_METHOD";
    public static final String INPUT_NUMBER_EXTRA = "com.android.extra.INPUT_NUMBER";
    public static final String KEYCODE_BACKWARD_ACTION = "com.android.action.KEYCODE_BACKWARD";
    public static final String KEYCODE_BACK_ACTION = "com.android.action.KEYCODE_BACK";
    public static final String KEYCODE_FORWARD_NEW_ACTION = "com.android.action.KEYCODE_FORWARD_NEW";
    public static final String KEYCODE_FUNC_ACTION = "android.intent.action.FUNC.down";
    public static final String KEYCODE_SURE_ACTION = "com.android.action.KEYCODE_SURE";
    public static final String START_PTT_ACTION = "com.android.action.START_PTT";
    /**
     * Status codes returned by the int methods: 0 when the call went through or was skipped by the
     * permission checks, 5 when the binder call threw RemoteException.
     */
    private int ERROR_NO_ERROR = 0;
    private int ERROR_REMOTE_EXCEPTION = 5;
    private final Context mContext;
    private final ISublcdManager mService;

    /**
     * Both arguments are stored as given; every method dereferences mService, so a null service
     * makes each call throw NullPointerException instead of returning an error code.
     */
    public SublcdManager(Context context, ISublcdManager iSublcdManager) {
        this.mContext = context;
        this.mService = iSublcdManager;
    }

    /**
     * Sends the package name of the given context to the service's back call; returns true if the
     * remote call completed and false if it threw RemoteException.
     */
    private boolean back(Context context) {
        try {
            this.mService.back(context.getPackageName());
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Font colour and size are forwarded unchecked; the result follows the same 0/5 convention as
     * the drawing methods but, unlike them, is not gated by isScreenEnable or
     * getSystemPermissions.
     */
    private int setFontColor(int i) {
        try {
            this.mService.setFontColor(i);
            return this.ERROR_NO_ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            return this.ERROR_REMOTE_EXCEPTION;
        }
    }

    private int setFontSize(int i) {
        try {
            this.mService.setFontSize(i);
            return this.ERROR_NO_ERROR;
        } catch (RemoteException e) {
            e.printStackTrace();
            return this.ERROR_REMOTE_EXCEPTION;
        }
    }

    /**
     * Gating shared by the drawing methods: isScreenEnable true sends the call without querying
     * permissions; isScreenEnable false and getSystemPermissions false gives 0 with nothing sent;
     * a RemoteException from the forwarded call gives 5. The four ints and the flag reach the
     * service in the same order.
     */
    public int clearArea(Context context, int i, int i2, int i3, int i4, boolean z) {
        if (isScreenEnable(context)) {
            try {
                this.mService.clearArea(i, i2, i3, i4, z);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions()) {
            try {
                this.mService.clearArea(i, i2, i3, i4, z);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e2) {
                e2.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        // Returned when both checks refused, so a 0 result does not prove the service received the
        // request.
        return this.ERROR_NO_ERROR;
    }

    public int clearContentArea(Context context, boolean z) {
        if (isScreenEnable(context)) {
            try {
                this.mService.clearContentArea(z);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions()) {
            try {
                this.mService.clearContentArea(z);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e2) {
                e2.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    /**
     * iArr is passed through without any length check against the four int arguments.
     */
    public int drawPicture(Context context, int i, int i2, int i3, int i4, int[] iArr) {
        if (isScreenEnable(context)) {
            try {
                this.mService.drawPicture(i, i2, i3, i4, iArr);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions()) {
            try {
                this.mService.drawPicture(i, i2, i3, i4, iArr);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e2) {
                e2.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    public int drawRectangle(Context context, int i, int i2, int i3, int i4, int i5) {
        if (isScreenEnable(context)) {
            try {
                this.mService.drawRectangle(i, i2, i3, i4, i5);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions()) {
            try {
                this.mService.drawRectangle(i, i2, i3, i4, i5);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e2) {
                e2.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    public int drawText(Context context, int i, int i2, int i3, int i4, int i5, String str, int i6, int i7, int i8) {
        if (isScreenEnable(context)) {
            try {
                this.mService.drawText(i, i2, i3, i4, i5, str, i6, i7, i8);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e) {
                e.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        } else if (getSystemPermissions()) {
            try {
                this.mService.drawText(i, i2, i3, i4, i5, str, i6, i7, i8);
                return this.ERROR_NO_ERROR;
            } catch (RemoteException e2) {
                e2.printStackTrace();
                return this.ERROR_REMOTE_EXCEPTION;
            }
        }
        return this.ERROR_NO_ERROR;
    }

    /**
     * Same gating as the drawing calls but with no result: a refused check and a RemoteException
     * both leave the caller with nothing but the logged stack trace.
     */
    public void hideStatus(Context context, boolean z) {
        if (isScreenEnable(context)) {
            try {
                this.mService.hideStatus(z);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (getSystemPermissions()) {
            try {
                this.mService.hideStatus(z);
            } catch (RemoteException e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Not gated by the screen or permission checks; only the context's package name reaches the
     * service, and true only means the binder call returned without RemoteException.
     */
    public boolean registerEvent(Context context) {
        try {
            this.mService.registerEvent(context.getPackageName());
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean unregisterEvent(Context context) {
        try {
            this.mService.unregisterEvent(context.getPackageName());
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean backHome() {
        try {
            this.mService.backHome();
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * On RemoteException this returns true, so the gated methods go on to attempt the real call,
     * which returns 5 if that call also throws.
     */
    private boolean getSystemPermissions() {
        try {
            return this.mService.getSystemPermissions();
        } catch (RemoteException e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Returns false when the binder call throws, which sends the gated methods on to the
     * getSystemPermissions fallback.
     */
    private boolean isScreenEnable(Context context) {
        try {
            return this.mService.isScreenEnable(context.getPackageName());
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null instead of a package name when the remote query throws.
     */
    private String getCurrentPkgName() {
        try {
            return this.mService.getCurrentPkgName();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }
}
