/*
 * Robolectric tests of the materials search screen against the local test server. A level checkbox
 * plus the search button loads rows into the recycler, tapping a row shows a details dialog, and
 * Enter in the name field filters the loaded rows. open() starts the server on a data file, signs
 * in and builds the screen, so it must run before search, filter or tapForDetails, and tearDown
 * stops the server.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.Controllers.materialsSearch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {
    private ApiServer api;
    private materialsSearch activity;

    private void open(String dataFile) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        api = TestApi.start(context, dataFile);
        TestApi.signIn(context);
        activity = Robolectric.buildActivity(materialsSearch.class).setup().get();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Waits until the recycler holds exactly the expected count, so a wrong count from the server
     * is caught by the wait rather than by an assertion here.
     */
    private RecyclerView search(int level, int rows) {
        activity.findViewById(level).performClick();
        activity.findViewById(R.id.search).performClick();
        TestApi.await(() -> TestApi.rows(activity, R.id.main_recycler) == rows);
        return activity.findViewById(R.id.main_recycler);
    }

    /**
     * Reads the message view of the latest dialog, which the tap on the row is expected to open.
     */
    private String tapForDetails(int position) {
        TestApi.tap(activity.findViewById(R.id.main_recycler), position);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void levelsListTheMaterialsAboveMaxBelowMinAndBelowZero() throws Exception {
        open("stubs/api/data.txt");
        // With this stub data, all levels give four rows, high one, low two and negative one.
        search(R.id.chkALL, 4);
        search(R.id.chkHigh, 1);
        assertTrue(tapForDetails(0).contains(activity.getString(R.string.rsHigh) + " 1000"));
        search(R.id.chkLow, 2);
        assertTrue(tapForDetails(1).contains(activity.getString(R.string.rsLow) + " 10"));
        search(R.id.chkNegative, 1);
        // After the negative search the in-list search bar must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSearchInRecycle).getVisibility());
        // Going back to all levels after the other levels must again give four rows and the same
        // first-row details.
        search(R.id.chkALL, 4);
        assertTrue(tapForDetails(0).contains(activity.getString(R.string.rsHigh) + " 1000"));
    }

    /**
     * Only a key-down Enter is sent, and the row count is read straight after it with no wait, so
     * the filter is expected to apply synchronously.
     */
    private int filter(String name) {
        EditText filter = activity.findViewById(R.id.SearchMaterial);
        filter.setText(name);
        filter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return TestApi.rows(activity, R.id.main_recycler);
    }

    @Test
    public void enterFiltersByNameAndAFilteredHighRowShowsItsMaximum() throws Exception {
        open("stubs/api/data.txt");
        search(R.id.chkHigh, 1);
        // Within the high-level result, paint matches no row and STEEL matches the single row,
        // whose details still show the maximum.
        assertEquals(0, filter("paint"));
        assertEquals(1, filter("STEEL"));
        assertTrue(tapForDetails(0).contains(activity.getString(R.string.rsHigh) + " 1000"));
        search(R.id.chkALL, 4);
        assertTrue(tapForDetails(1).contains("40"));
        assertEquals(1, filter("cement"));
        // An empty filter brings back all four rows, and the first row's details then show 1500.
        assertEquals(4, filter(""));
        assertTrue(tapForDetails(0).contains("1500"));
    }

    @Test
    public void anEmptyLevelShowsNoRecords() throws Exception {
        // This data file yields no low-level rows, so the search should show the no-records dialog
        // and leave the list empty.
        open("src/test/resources/api-maintenance.txt");
        activity.findViewById(R.id.chkLow).performClick();
        activity.findViewById(R.id.search).performClick();
        // The support-library AlertDialog type tells the no-records dialog apart from any earlier
        // dialog.
        TestApi.await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.rs_no_records_found), message.getText().toString());
        assertEquals(0, TestApi.rows(activity, R.id.main_recycler));
    }
}
