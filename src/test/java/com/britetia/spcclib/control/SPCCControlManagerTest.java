package com.britetia.spcclib.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.JalsaNo.Application.JalsaNoApplication;
import com.britetia.spcclib.SPCCServiceProvider;
import com.britetia.spccservice.SPCCService;
import com.britetia.spccservice.aidl.IServiceInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SPCCControlManagerTest {

    /** The app's control manager (JalsaNoApplication.getCtrlManager) switches airplane mode through the device service. */
    @Test
    public void airplaneModeReachesTheDeviceService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowServiceManager.addBinderService(SPCCServiceProvider.SERVICE_NAME, IServiceInterface.class, new SPCCService(app));

        SPCCControlManager control = JalsaNoApplication.getInstance().getCtrlManager();
        assertNotNull(control);
        assertTrue(control.setAirplaneModeState(true));
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, last.getAction());
        assertTrue(last.getBooleanExtra("state", false));

        assertTrue(control.setAirplaneModeState(false));
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1));
    }
}
