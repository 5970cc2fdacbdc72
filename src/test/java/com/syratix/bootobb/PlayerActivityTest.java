/*
 * Checks that the launcher activity starts the permission screen once when storage permission is
 * missing, and starts nothing when it is granted. Each test reads the started-activity queue after
 * building the activity.
 */
package com.syratix.bootobb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest
{
    /**
     * Read when each test instance is created, so each test works with its own running
     * application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensThePermissionScreenOnceWithoutThePermission()
    {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must resolve to PlayerActivity, so launching the app starts at it.
        assertEquals(PlayerActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, launch).setup();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), started.getComponent().getClassName());

        // Background and back again: no second start of the permission screen is allowed.
        controller.pause().stop().restart().start().resume();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void grantedPermissionOpensNothing()
    {
        // Granted before the activity is built, so the check made at creation sees the permission.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        PlayerActivity activity = Robolectric.setupActivity(PlayerActivity.class);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
