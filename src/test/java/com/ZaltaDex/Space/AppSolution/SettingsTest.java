/*
 * Robolectric tests of the settings screen against the local test server with a signed-in user.
 * Two push switches should load from the service and be saved by the fab, a failed save should be
 * reported in a snackbar, and choosing a language should store it and restart the home screen.
 * openLoaded builds the screen and waits until its progress dialog stops showing, so the switches
 * hold the server's values before they are read.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ZaltaDex.Space.AppSolution.Controllers.settings;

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
public class SettingsTest {
    private ApiServer api;
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = TestApi.start(context);
        TestApi.signIn(context);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private settings openLoaded() {
        settings activity = Robolectric.buildActivity(settings.class).setup().get();
        // The cast requires the latest alert dialog to be the screen's loading progress dialog
        // when this wait starts.
        TestApi.await(() -> !((ProgressDialog) ShadowAlertDialog.getLatestAlertDialog()).isShowing());
        return activity;
    }

    @Test
    public void switchesLoadFromTheServiceAndTheFabSavesThem() {
        settings activity = openLoaded();
        SwitchCompat track = activity.findViewById(R.id.swtPushTrackChanges);
        SwitchCompat materials = activity.findViewById(R.id.swtPushLowMaterialLimit);
        // From the stub data, change tracking starts on and the low-material limit starts off.
        assertTrue(track.isChecked());
        assertFalse(materials.isChecked());

        track.setChecked(false);
        materials.setChecked(true);
        activity.findViewById(R.id.fab).performClick();
        // Saving shows another progress dialog, so the wait ends once a non-progress dialog, the
        // completion message, is the latest.
        TestApi.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.rsSave_transaction_complete_successfully), shadowOf(done).getMessage().toString());

        // A second screen loads again from the server, so the flipped values must have been saved
        // there and not only in the first screen's views.
        settings again = openLoaded();
        assertFalse(((SwitchCompat) again.findViewById(R.id.swtPushTrackChanges)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.swtPushLowMaterialLimit)).isChecked());
    }

    @Test
    public void aFailedSaveEndsTheProgressAndSaysSo() {
        settings activity = openLoaded();
        // Stopping the server before the click makes the save request fail.
        api.stop();
        activity.findViewById(R.id.fab).performClick();
        // The wait ends when the progress dialog is dismissed, and the error then shows in a
        // snackbar rather than a dialog.
        TestApi.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(activity.getString(R.string.ExceptionFromWebservice), TestApi.snackbar(activity));
    }

    @Test
    public void eachLanguageIsStoredAndRestartsHomeInIt() {
        // English at index 1 goes first, then Arabic at index 0, so the second pass also proves
        // switching back.
        for (int index : new int[]{1, 0}) {
            settings activity = openLoaded();
            RadioGroup group = activity.findViewById(R.id.radioGroup);
            ((RadioButton) group.getChildAt(index)).setChecked(true);
            String lang = index == 0 ? "ar" : "en";
            assertEquals(lang, context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("lang", ""));
            assertEquals(welcome.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            welcome home = Robolectric.buildActivity(welcome.class).setup().get();
            // A newly built home screen must show its Settings button text in the chosen language.
            assertEquals(index == 0 ? "الإعدادات" : "Settings", ((android.widget.Button) home.findViewById(R.id.btnSettings)).getText().toString());
        }
    }
}
