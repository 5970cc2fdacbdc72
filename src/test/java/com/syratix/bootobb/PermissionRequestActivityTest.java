/*
 * Checks the permission screen's behaviour under Robolectric: its dialog text and title, the
 * language the text follows, how many dialogs it shows across lifecycle changes, the request sent
 * when OK is clicked, and how it reacts to each permission result. Tests build the activity, then
 * either click the dialog or call onRequestPermissionsResult directly with chosen arrays. Dialogs
 * are found through the latest dialog recorded by Robolectric, and intents through the
 * started-activity queue.
 */
package com.syratix.bootobb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest
{
    /**
     * The single permission the screen is expected to request and the tests pass back as results.
     */
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    /**
     * Sets the default locale before the activity is built, so the text chosen when the screen is
     * created follows it. Returns the message of the dialog it shows.
     */
    private static CharSequence messageFor(String languageTag)
    {
        Locale.setDefault(Locale.forLanguageTag(languageTag));
        Robolectric.setupActivity(PermissionRequestActivity.class);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    /**
     * Expects a showing dialog whose title is the app's name, whose message starts with that name,
     * and which cannot be cancelled.
     */
    @Test
    public void dialogIsTitledWithTheLabelFillsItInAndCannotBeCancelled()
    {
        Locale.setDefault(Locale.US);
        Robolectric.setupActivity(PermissionRequestActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Formula Racing", shadowOf(dialog).getTitle());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Formula Racing needs permission"));
        assertFalse(shadowOf(dialog).isCancelable());
    }

    /**
     * Each case builds a fresh activity under another locale and checks for a fragment of the
     * expected text.
     */
    @Test
    public void rationaleFollowsTheSystemLanguage()
    {
        // An exact key: zh_HK has its own (Traditional) text, where bare zh is Simplified.
        assertTrue(messageFor("zh-HK").toString().contains("許可權"));
        // A Traditional Chinese script locale without a key of its own takes zh_TW.
        assertTrue(messageFor("zh-Hant-TW").toString().contains("許可權"));
        // A region without its own key takes its bare language.
        assertTrue(messageFor("fr-CA").toString().contains("a besoin de votre permission"));
        // A language without a text takes English.
        assertTrue(messageFor("sv-SE").toString().startsWith("Formula Racing needs permission"));
    }

    /**
     * Expects exactly one showing dialog after the screen goes to the background and returns, and
     * again after it is recreated. The old dialog must be hidden once the new one shows.
     */
    @Test
    public void leavingAndComingBackOrRotatingShowsOneDialog()
    {
        ActivityController<PermissionRequestActivity> controller = Robolectric.buildActivity(PermissionRequestActivity.class).setup();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        // Same order of callbacks as leaving the app and coming back to it.
        controller.pause().stop().restart().resume();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
        // Destroys the activity and builds a new instance, as a rotation does.
        controller.recreate();
        assertFalse(second.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * The click alone must lead to the request once queued main-thread work has run; the request
     * code must be 0 and the array must hold only the storage permission.
     */
    @Test
    public void okAsksForWriteStorageWithRequestCodeZero()
    {
        PermissionRequestActivity activity = Robolectric.setupActivity(PermissionRequestActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[] {STORAGE}, request.requestedPermissions);
    }

    /**
     * Calls the result callback directly, with no dialog click before it.
     */
    @Test
    public void grantedFinishes()
    {
        PermissionRequestActivity activity = Robolectric.setupActivity(PermissionRequestActivity.class);
        activity.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedOrCancelledWhileARationaleIsAllowedAsksAgain()
    {
        PermissionRequestActivity activity = Robolectric.setupActivity(PermissionRequestActivity.class);
        // Set after setup but before the result, so the flag is read when the denial arrives, as
        // after a denial without "don't ask again".
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        activity.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, second);
        assertTrue(second.isShowing());
        // A cancelled request reports no results at all.
        activity.onRequestPermissionsResult(0, new String[0], new int[0]);
        // Empty result arrays must also bring a new dialog. The screen must not finish or start
        // another activity.
        assertNotSame(second, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The rationale flag is left unset here, unlike the test above, so a denial must open the
     * system's app details settings for the app's package without finishing.
     */
    @Test
    public void deniedForGoodOpensTheAppDetailsSettings()
    {
        PermissionRequestActivity activity = Robolectric.setupActivity(PermissionRequestActivity.class);
        activity.onRequestPermissionsResult(0, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:com.syratix.formularacing", settings.getDataString());
        assertFalse(activity.isFinishing());
    }
}
