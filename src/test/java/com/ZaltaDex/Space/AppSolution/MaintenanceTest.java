/*
 * Robolectric tests that the alarm receiver and MaintenanceService check with the local test
 * server and open the maintenance screen with the matching MaintenanceResult extra. Each test
 * picks a stub data file, and serve() starts the server on it and signs in. awaitScreens then
 * drains the started activities until enough have arrived, and tearDown stops the server.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ZaltaDex.Space.AppSolution.BackgroundServices.MaintenanceService;
import com.ZaltaDex.Space.AppSolution.BroadcastReceivers.EnhancedAlarm.AlarmRecieverEnhanced;
import com.ZaltaDex.Space.AppSolution.Controllers.maintenanceSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {
    private ApiServer api;
    private Application context;

    /**
     * Sets both context and api, which awaitScreens and tearDown use, so each test calls it before
     * anything else.
     */
    private void serve(String dataFile) throws Exception {
        context = RuntimeEnvironment.getApplication();
        api = TestApi.start(context, dataFile);
        TestApi.signIn(context);
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** The MaintenanceResult extras of the maintenance screens started, in order. */
    private List<String> awaitScreens(int count) {
        // getNextStartedActivity removes each intent it returns, so results keeps collecting
        // across polls, and any started screen other than the maintenance screen fails at once.
        ShadowApplication app = shadowOf(context);
        List<String> results = new ArrayList<>();
        TestApi.await(() -> {
            for (Intent i = app.getNextStartedActivity(); i != null; i = app.getNextStartedActivity()) {
                assertEquals(maintenanceSettings.class.getName(), i.getComponent().getClassName());
                results.add(i.getStringExtra("MaintenanceResult"));
            }
            // Finishes once at least count screens have been seen, so more may be returned.
            return results.size() >= count;
        });
        return results;
    }

    @Test
    public void dailyAlarmOpensTheMaintenanceScreenForTheExpiredLicence() throws Exception {
        serve("stubs/api/data.txt");
        // The receiver is called directly with an AId extra of 1, so no real alarm is involved.
        new AlarmRecieverEnhanced().onReceive(context, new Intent().putExtra("AId", 1));
        // With this data file exactly one screen is expected by the time the wait ends, for the
        // expired case.
        assertEquals("[IsExpire]", awaitScreens(1).toString());
    }

    @Test
    public void maintenanceModeOpensTheScreenForItToo() throws Exception {
        serve("src/test/resources/api-maintenance.txt");
        new AlarmRecieverEnhanced().onReceive(context, new Intent().putExtra("AId", 1));
        // Both starts carry one Intent, which Robolectric records by reference: the second extra shows.
        assertEquals("IsMaintenanceMode", awaitScreens(2).get(1));
    }

    @Test
    public void maintenanceServiceChecksOnStart() throws Exception {
        serve("src/test/resources/api-maintenance.txt");
        // A sign-in stores the name URL-encoded.
        context.getSharedPreferences("logged_in", 0).edit().putString("name", "site%20admin").commit();
        // startCommand(0, 1) passes no flags and start id 1, which is enough to trigger the check
        // on start.
        Robolectric.buildService(MaintenanceService.class).create().startCommand(0, 1);
        // As with the alarm, two screens start, and the second carries the maintenance extra.
        List<String> results = awaitScreens(2);
        assertEquals("IsMaintenanceMode", results.get(1));
    }
}
