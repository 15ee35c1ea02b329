/*
 * Checks the application that Robolectric creates from the manifest: it is an AppContext whose
 * start fills Constants.api, a refresh broadcast makes it register the app id again on whatever
 * handle Constants.api holds at that moment, and each name in the app's Manifest.permission class
 * is a permission the package declares.
 */
package io.dcloud.HBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.nornefen.test1.Manifest;
import com.nornefen.test1.wxpay.Constants;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The app as Android starts it from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void startCreatesWeChatApiAndRegistersAgainOnRefresh() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppContext);
        assertNotNull(Constants.api);

        List<String> registered = new ArrayList<>();
        // A dynamic proxy takes the handle's place and records registerApp's first argument;
        // boolean methods answer true, others null, so the refresh path calls the proxy.
        Constants.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("registerApp")) {
                        registered.add((String) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one registration, carrying the app id string.
        assertEquals(List.of("YOUR_WECHAT_APP_ID"), registered);
    }

    @Test
    public void everyPermissionNameIsDeclaredInTheManifest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        Set<String> declared = new HashSet<>();
        for (PermissionInfo permission : info.permissions) {
            declared.add(permission.name);
        }
        Field[] names = Manifest.permission.class.getFields();
        // Five permission names, each checked against the declared set; the assertion message
        // names any missing field.
        assertEquals(5, names.length);
        for (Field name : names) {
            // The fields are static strings, so get(null) reads their values.
            assertTrue(name.getName(), declared.contains((String) name.get(null)));
        }
    }
}
