/*
 * Robolectric tests of the sign-in screen against a local test server that TestApi starts before
 * each test and that is stopped after it. signIn fills both fields, taps the button, waits until
 * the latest alert dialog is no longer the progress dialog and returns that dialog's message. The
 * tests check the message for the expired licence, for wrong or empty credentials and for a second
 * device id, and that a stored logged_in state skips straight to the home screen.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;

import com.ZaltaDex.Space.AppSolution.Controllers.loginMain;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = TestApi.start(context);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Holds the screen built by the latest signIn call, so the getString calls in assertions use
     * that screen's resources.
     */
    private loginMain activity;

    private String signIn(String name, String password) {
        activity = Robolectric.buildActivity(loginMain.class).setup().get();
        ((EditText) activity.findViewById(R.id.USERNAME)).setText(name);
        ((EditText) activity.findViewById(R.id.PASSWORD)).setText(password);
        ((Button) activity.findViewById(R.id.Sign_IN)).performClick();
        // The wait ends once an alert dialog other than the progress dialog is the latest one,
        // which is when the answer is showing.
        TestApi.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void signInScreenShowsItsFields() {
        loginMain activity = Robolectric.buildActivity(loginMain.class).setup().get();
        assertNotNull(activity.findViewById(R.id.USERNAME));
        assertNotNull(activity.findViewById(R.id.PASSWORD));
        assertNotNull(activity.findViewById(R.id.chkRemember));
        assertNotNull(activity.findViewById(R.id.textLinkPrivacy));
        assertEquals("تسجيل الدخول", ((Button) activity.findViewById(R.id.Sign_IN)).getText().toString());
    }

    @Test
    public void expiredLicenceRefusesASignIn() {
        // With this stub data even the correct credentials get the expired-licence message, and
        // the logged_in state must stay false.
        String answer = signIn("admin", "secret");
        assertEquals(activity.getString(R.string.rs_App_Expire), answer);
        assertEquals(false, context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).getBoolean("state", false));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAskToCheckThem() {
        String wrong = signIn("admin", "wrong");
        assertEquals(activity.getString(R.string.CheckUserNameOrPass), wrong);
        // Empty fields must get the same message as a wrong password.
        String empty = signIn("", "");
        assertEquals(activity.getString(R.string.CheckUserNameOrPass), empty);
    }

    @Test
    public void aFirstSignInBindsTheUserToThisDevice() {
        signIn("admin", "secret");
        // Changing ANDROID_ID after a first sign-in makes the second sign-in come from another
        // device id, and its message is the name, then " , ", then the duplicate-device warning.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-0002");
        String answer = signIn("admin", "secret");
        assertEquals("admin , " + activity.getString(R.string.DuplicateDeviceIDWarning), answer);
    }

    @Test
    public void rememberedUserSkipsSignIn() {
        // With state already true, building the screen is enough to start the home screen, and no
        // field is touched.
        context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).edit().putBoolean("state", true).commit();
        loginMain activity = Robolectric.buildActivity(loginMain.class).setup().get();
        assertEquals(welcome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
