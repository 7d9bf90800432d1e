/*
 * Starts Robolectric with BaseGameApplication as the application and checks that the same
 * Application instance reached the native platform, common SDK and SDK plugins.
 */
package com.zenvorio.gamety;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The plain application: every plugin gets it on start; the other callbacks reach PluginManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseGameApplication.class)
public class BaseGameApplicationTest {

    @Test
    public void pluginsGetTheApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BaseGameApplication);
        PluginManager plugins = PluginManager.getInstance();
        assertSame(app, plugins.getNativePlatform().mApplication);
        assertSame(app, plugins.getCommonSDK().mApplication);
        assertSame(app, plugins.getSDK().mApplication);
        // No assertion follows these calls, so they only have to forward without throwing.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        app.onTrimMemory(Application.TRIM_MEMORY_RUNNING_LOW);
        app.onLowMemory();
        app.onTerminate();
    }
}
