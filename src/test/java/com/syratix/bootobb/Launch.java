/*
 * Drives the app from its launcher intent through every activity it starts and prints each step as
 * a line for the system, the screen, the user or the app. After the chain of started activities
 * runs out, it prints the dialog left showing, if any. When an answer is given, it clicks OK,
 * plays the permission prompt as allow, deny or never, and delivers the result to the last
 * activity. It then prints whether that activity finished, any new dialog and the intents it
 * started.
 */
package com.syratix.bootobb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays Android and the user for the app under Robolectric, with no logic of the app.
 * mvn -q test -Dtest=Launch [-Dlang=fr|zh-Hant-TW|…] [-Danswer=allow|deny|never]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void launch() throws Exception
    {
        // Routes Android log output to standard output, so the app's own log lines appear among
        // the printed steps.
        ShadowLog.stream = System.out;
        // With no lang property, the JVM's own language and country are used; otherwise the value
        // is read as a BCP 47 tag such as "zh-Hant-TW".
        String lang = System.getProperty("lang", "");
        Locale.setDefault(lang.isEmpty()
                ? new Locale(System.getProperty("user.language"), System.getProperty("user.country", ""))
                : Locale.forLanguageTag(lang));
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next;
        // Each call takes one queued intent, so the loop builds every activity the last one
        // started until none is queued; activity ends as the last one started.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = start(next);
        }
        AlertDialog dialog = printDialog();
        String answer = System.getProperty("answer");
        // The run stops here, after printing, when nothing is showing or no answer was asked for.
        if (dialog == null || answer == null) return;

        System.out.println("user: presses OK");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work queued on the main thread by the click, so the permission request exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the queued intent here, so the loop at the end prints only intents the app starts
        // after the answer.
        shadowOf(activity).getNextStartedActivity(); // the system's permission prompt
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("system: permission prompt for " + Arrays.toString(request.requestedPermissions)
                + " (request code " + request.requestCode + "), user answers " + answer);
        // "allow" grants the permissions; "deny" and any other answer report denial. Only "deny"
        // leaves the rationale flag true, so "never" acts as a denial the app may not ask about
        // again.
        int result = PackageManager.PERMISSION_DENIED;
        if (answer.equals("allow")) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            result = PackageManager.PERMISSION_GRANTED;
        }
        for (String permission : request.requestedPermissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, answer.equals("deny"));
        }
        // One result per requested permission, all the same: for one permission and "allow", the
        // array is {PERMISSION_GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();

        if (activity.isFinishing()) System.out.println("app: finished " + activity.getLocalClassName());
        // Prints only when a different dialog is now the latest, such as a new rationale, so the
        // first one is not printed twice.
        if (ShadowAlertDialog.getLatestAlertDialog() != dialog) printDialog();
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("app: started intent " + next.getAction() + " " + next.getData());
        }
    }

    /**
     * Needs an intent with an explicit component. The class is loaded by name and driven through
     * create, start and resume by setup().
     */
    private static Activity start(Intent intent) throws ClassNotFoundException
    {
        System.out.println("system: starts " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns null when no dialog exists or the latest one is no longer showing, so a dismissed
     * dialog counts as none.
     */
    private static AlertDialog printDialog()
    {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        System.out.println("screen: dialog \"" + shadowOf(dialog).getTitle() + "\": " + shadowOf(dialog).getMessage());
        return dialog;
    }
}
