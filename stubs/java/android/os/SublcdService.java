package android.os;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the sub-LCD system service of flip-phone firmware (not on this machine). It lets
 * SublcdManager run: the screen is always enabled, drawn texts are kept in order, nothing is
 * displayed. Register it for a run or a test under the name the client looks up.
 */
public class SublcdService extends ISublcdManager.Stub {
    public final List<String> drawnTexts = new ArrayList<>();
    public boolean statusHidden;
    public String registeredPackage;

    @Override
    public void back(String packageName) {
    }

    @Override
    public void setFontColor(int color) {
    }

    @Override
    public void setFontSize(int size) {
    }

    @Override
    public void clearArea(int x, int y, int width, int height, boolean refresh) {
    }

    @Override
    public synchronized void clearContentArea(boolean refresh) {
        drawnTexts.clear();
    }

    @Override
    public void drawPicture(int x, int y, int width, int height, int[] pixels) {
    }

    @Override
    public void drawRectangle(int x, int y, int width, int height, int color) {
    }

    @Override
    public synchronized void drawText(int x, int y, int width, int height, int size, String text, int color, int style, int mode) {
        drawnTexts.add(text);
    }

    @Override
    public void hideStatus(boolean hide) {
        statusHidden = hide;
    }

    @Override
    public void registerEvent(String packageName) {
        registeredPackage = packageName;
    }

    @Override
    public void unregisterEvent(String packageName) {
        registeredPackage = null;
    }

    @Override
    public void backHome() {
    }

    @Override
    public boolean getSystemPermissions() {
        return true;
    }

    @Override
    public boolean isScreenEnable(String packageName) {
        return true;
    }

    @Override
    public String getCurrentPkgName() {
        return registeredPackage;
    }
}
