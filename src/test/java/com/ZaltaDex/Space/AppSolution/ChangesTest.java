/*
 * Robolectric tests of the changes screen, from_to. pick() drives its date pickers, and searches
 * run against the local test API. The tests cover a range with results, an empty range and a
 * search with no dates set.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChangesTest {
    private ApiServer api;
    private from_to activity;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        api = TestApi.start(context);
        TestApi.signIn(context);
        activity = Robolectric.buildActivity(from_to.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * The date is set on the newest dialog and confirmed with the positive button. Idling the main
     * looper then runs the callback that writes the text field.
     */
    private void pick(int button, int year, int month, int day) {
        activity.findViewById(button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesBetweenTwoDatesAreListedBothDaysIncluded() {
        // DatePicker months are zero-based, so the month argument 11 is shown as month 12 in the
        // from field asserted below.
        pick(R.id.setfrom, 2026, 11, 1);
        pick(R.id.setto, 2026, 11, 3);
        assertEquals("2026-12-01", ((TextView) activity.findViewById(R.id.from)).getText().toString());
        activity.findViewById(R.id.search).performClick();
        TestApi.await(() -> TestApi.rows(activity, R.id.main_recycler) == 2);
        RecyclerView list = activity.findViewById(R.id.main_recycler);
        TestApi.tap(list, 1);
        // Tapping row 1 opens a dialog whose message is that change's text.
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Entry 7 amended", message.getText().toString());
        pick(R.id.setfrom, 2025, 0, 1);
        pick(R.id.setto, 2025, 0, 31);
        activity.findViewById(R.id.search).performClick();
        TestApi.await(() -> TestApi.snackbar(activity) != null);
        // After a second search over an empty range, the list must show no rows; the earlier
        // results are not kept.
        assertEquals(0, TestApi.shown(list));
    }

    @Test
    public void aRangeWithoutChangesSaysNoRecords() {
        pick(R.id.setfrom, 2025, 0, 1);
        pick(R.id.setto, 2025, 0, 31);
        activity.findViewById(R.id.search).performClick();
        TestApi.await(() -> TestApi.snackbar(activity) != null);
        // The snackbar text must be the NoRecords string, and the list must have no rows.
        assertEquals(activity.getString(R.string.NoRecords), TestApi.snackbar(activity));
        assertEquals(0, TestApi.rows(activity, R.id.main_recycler));
    }

    @Test
    public void searchWithoutDatesAsksForThem() {
        activity.findViewById(R.id.search).performClick();
        // With no dates picked, the screen shows a toast asking for them and no snackbar appears.
        assertEquals(activity.getString(R.string.choosedate), ShadowToast.getTextOfLatestToast());
        assertNull(TestApi.snackbar(activity));
    }
}
