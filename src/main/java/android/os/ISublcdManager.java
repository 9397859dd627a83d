package android.os;

/**
 * Binder interface of the sub-LCD (outer screen) system service of flip phones, as SublcdManager
 * calls it. The service belongs to the device firmware and is not part of the Android SDK.
 */
public interface ISublcdManager extends IInterface {

    void back(String packageName) throws RemoteException;

    void setFontColor(int color) throws RemoteException;

    void setFontSize(int size) throws RemoteException;

    void clearArea(int x, int y, int width, int height, boolean refresh) throws RemoteException;

    void clearContentArea(boolean refresh) throws RemoteException;

    void drawPicture(int x, int y, int width, int height, int[] pixels) throws RemoteException;

    void drawRectangle(int x, int y, int width, int height, int color) throws RemoteException;

    void drawText(int x, int y, int width, int height, int size, String text, int color, int style, int mode) throws RemoteException;

    void hideStatus(boolean hide) throws RemoteException;

    void registerEvent(String packageName) throws RemoteException;

    void unregisterEvent(String packageName) throws RemoteException;

    void backHome() throws RemoteException;

    boolean getSystemPermissions() throws RemoteException;

    boolean isScreenEnable(String packageName) throws RemoteException;

    String getCurrentPkgName() throws RemoteException;

    public static abstract class Stub extends Binder implements ISublcdManager {
        public static final String DESCRIPTOR = "android.os.ISublcdManager";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service object behind the binder, when it lives in this process. The firmware's
         * transaction layout is not known here, so a binder of another process gives null.
         */
        public static ISublcdManager asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISublcdManager)
                return (ISublcdManager) iin;
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
