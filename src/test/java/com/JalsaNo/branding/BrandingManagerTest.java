package com.JalsaNo.branding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.JalsaNo.DB.CallLogDbAdapter;
import com.JalsaNo.KeepAlive.TCPKeekAliveService;
import com.JalsaNo.Main.CallLogRowData;
import com.JalsaNo.Main.JalsaNoMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrandingManagerTest {
    private final String appPackage = JalsaNoMain.packageName;

    @After
    public void restorePackage() {
        JalsaNoMain.packageName = appPackage;
    }

    @Test
    public void thisAppIsGeneralAvailability() {
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), appPackage);
        assertEquals(GeneralAvailability.class, BrandingManager.getBranding().getClass());
    }

    /**
     * The general brand repeats the last session whoever started it; Partner overrides that, and the call log's
     * "last session" query then keeps to the asked type (others' calls only).
     */
    @Test
    public void sessionToRepeatOverrideReachesTheCallLog() {
        TCPKeekAliveService.theTCPConnectionInfo.setID(500L);
        CallLogDbAdapter log = new CallLogDbAdapter(RuntimeEnvironment.getApplication(), "500").open();
        // a group call I started myself (call type 3), as the service logs it
        log.insertCallLog(77, 3, 2, "me", 500, 500, 1);

        CallLogRowData general = log.getLastPttForType(0, 2);
        assertNotNull(general);
        assertEquals(77, general.id);
        assertEquals(3, general.sessionType);

        JalsaNoMain.packageName = BrandingManager.Partner_PACKAGE;
        assertNull(log.getLastPttForType(0, 2));
        log.close();
    }
}
