/*
 * Robolectric tests of the about screen and the maintenance screen, which takes its case from the
 * MaintenanceResult extra. Each maintenance case should show its own dialog, the expired case
 * should log the user out and open sign-in, and back should go home. Helpers build the screen for
 * a given extra and read the message of the latest alert dialog, so every dialog assertion depends
 * on the screen having shown that dialog during setup.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.Controllers.loginMain;
import com.ZaltaDex.Space.AppSolution.Controllers.maintenanceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Both screens must show the version line, built from the about_version_format string with the
     * expected version, and a link view that is clickable through LinkMovementMethod and carries
     * exactly one URL span.
     */
    private static void checkVersionAndLink(Activity activity) {
        assertEquals(activity.getString(R.string.about_version_format, "5.0.1"), ((TextView) activity.findViewById(R.id.version)).getText().toString());
        TextView link = activity.findViewById(R.id.github);
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, link.getUrls().length);
    }

    /**
     * setup() runs create, start and resume, so any dialog the screen opens for its extra already
     * exists when this returns.
     */
    private maintenanceSettings maintenance(String result) {
        Intent intent = new Intent(context, maintenanceSettings.class).putExtra("MaintenanceResult", result);
        return Robolectric.buildActivity(maintenanceSettings.class, intent).setup().get();
    }

    /**
     * Reads whichever alert dialog was shown last in the test, so it must be called right after
     * building the screen that opened it.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void aboutShowsTheVersionAndALink() {
        checkVersionAndLink(Robolectric.buildActivity(contact_us.class).setup().get());
    }

    @Test
    public void expiredLicenceDialogLogsOutToSignIn() {
        TestApi.signIn(context);
        // State is set to true first, so the later check proves the neutral button cleared it
        // rather than it never being set; commit() writes synchronously before the screen reads
        // it.
        context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).edit().putBoolean("state", true).commit();
        maintenanceSettings activity = maintenance("IsExpire");
        checkVersionAndLink(activity);
        assertEquals(activity.getString(R.string.rs_App_Expire), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs the tasks the click posted to the main looper before the preferences and the
        // started activity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true means this passes only if state was stored as false, not merely
        // absent.
        assertFalse(context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).getBoolean("state", true));
        assertEquals(loginMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutToExpireAndMaintenanceModeEachHaveTheirDialog() {
        assertEquals(context.getString(R.string.rs_expire_soon), dialogMessageOf("IsAboutExpire"));
        // Only the prefix is compared, so the maintenance message may carry more text after it.
        assertTrue(dialogMessageOf("IsMaintenanceMode").startsWith("Sorry , server under maintenance"));
    }

    @Test
    public void backLeavesTheMaintenanceScreenForHome() {
        maintenanceSettings activity = maintenance("IsMaintenanceMode");
        activity.onBackPressed();
        assertEquals(welcome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each call builds a fresh screen, so the second call in a test leaves its own dialog as the
     * latest.
     */
    private String dialogMessageOf(String result) {
        maintenance(result);
        return dialogMessage();
    }
}
