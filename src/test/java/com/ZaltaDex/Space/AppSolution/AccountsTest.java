/*
 * Robolectric tests of the two account lists and the account screen against a local test API
 * started and signed into before each test. loaded() waits until a list has the expected number of
 * rows and then taps row 0, so each test can check both the rows and the activity that the tap
 * started. The last test points the service at a raw socket to see that destroying the screen
 * before its requests fail does not crash.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.Controllers.Account_Balance;
import com.ZaltaDex.Space.AppSolution.Controllers.customerBalance;
import com.ZaltaDex.Space.AppSolution.config.ApiConfig;
import com.ZaltaDex.Space.AppSolution.transhistory.AccountTabsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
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

    /**
     * The row must already be laid out; findViewByPosition returns null otherwise, and this
     * throws.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    /**
     * Tapping row 0 here is why the tests expect the opened screen's extras to belong to the first
     * row, not to the row they read texts from.
     */
    private RecyclerView loaded(Activity activity, int id, int rows) {
        TestApi.await(() -> TestApi.rows(activity, id) == rows);
        RecyclerView list = activity.findViewById(id);
        TestApi.tap(list, 0);
        return list;
    }

    @Test
    public void generalAccountsListEveryAccountWithItsSums() {
        Activity activity = Robolectric.buildActivity(Account_Balance.class).setup().get();
        // Five rows are expected. Row 1's name is checked, while the extras come from row 0, the
        // tapped row.
        RecyclerView list = loaded(activity, R.id.main_recycler, 5);
        assertEquals("Cash", text(list, 1, R.id.name));
        // Only the end of the content line is checked, which covers the formatted amount and the
        // currency name.
        assertTrue(text(list, 1, R.id.content).endsWith(": 3,800.00 USD"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountTabsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Assets", opened.getStringExtra("AccountName"));
        assertEquals("a0000000-0000-0000-0000-000000000001", opened.getStringExtra("AccountGuid"));
    }

    @Test
    public void customersAccountsAreThoseUnderTheUsersParentAccount() {
        Activity activity = Robolectric.buildActivity(customerBalance.class).setup().get();
        // This list has two rows; the checks read row 0 both on screen and in the tap's
        // AccountName extra.
        RecyclerView list = loaded(activity, R.id.main_recycler, 2);
        assertEquals("Ahmad Trading", text(list, 0, R.id.name));
        assertTrue(text(list, 0, R.id.email).contains("1,500.00"));
        assertTrue(text(list, 0, R.id.content).endsWith(": 1,000.00 EUR"));
        assertEquals("Ahmad Trading", shadowOf(activity).getNextStartedActivity().getStringExtra("AccountName"));
    }

    @Test
    public void accountScreenShowsDetailsAndHistoryWithRunningBalance() {
        Intent intent = new Intent(context, AccountTabsActivity.class)
                .putExtra("AccountGuid", "a0000000-0000-0000-0000-000000000004").putExtra("AccountName", "Ahmad Trading");
        Activity activity = Robolectric.buildActivity(AccountTabsActivity.class, intent).setup().get();
        assertEquals("Ahmad Trading", ((TextView) activity.findViewById(R.id.tv_AccountName)).getText().toString());

        // The details tab is expected to show 13 title/value rows. They are joined as title=value
        // lines so a single contains() can find a pair wherever it lands.
        RecyclerView details = loaded(activity, R.id.dummyfrag_scrollableview, 13);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 13; i++)
            shown.append(text(details, i, R.id.txt_name)).append('=').append(text(details, i, R.id.txt_desc)).append('\n');
        assertTrue(shown.toString(), shown.toString().contains(activity.getString(R.string.pathaccount_res) + "=Assets/Customers\n"));
        assertTrue(shown.toString(), shown.toString().contains(activity.getString(R.string.CalcBalance_res) + "=800.00\n"));

        // The last history row's details should contain the running balance, which matches the
        // CalcBalance value checked above.
        RecyclerView history = loaded(activity, R.id.transhistfrag_scrollableview, 3);
        assertEquals("Sales bill 15", text(history, 0, R.id.tv_TransHeader));
        String last = text(history, 2, R.id.tv_TransDetails);
        assertTrue(last, last.contains("800"));
        // Clicking the expand button must make that row's expandable block VISIBLE.
        history.getLayoutManager().findViewByPosition(2).findViewById(R.id.bt_expand).performClick();
        assertEquals(android.view.View.VISIBLE, history.getLayoutManager().findViewByPosition(2).findViewById(R.id.lyt_expand).getVisibility());
    }

    @Test
    public void leavingTheAccountScreenBeforeAFailedAnswerIsSafe() throws Exception {
        // Port 0 takes a free port, and the backlog of 2 covers the two requests the screen makes,
        // one per tab. The 10-second timeout makes accept() throw instead of hanging if a request
        // never arrives.
        try (ServerSocket service = new ServerSocket(0, 2, InetAddress.getByName("localhost"))) {
            ApiConfig.BASE_URL = "http://localhost:" + service.getLocalPort();
            service.setSoTimeout(10000);
            ActivityController<AccountTabsActivity> screen = Robolectric.buildActivity(AccountTabsActivity.class, new Intent(context, AccountTabsActivity.class)
                    .putExtra("AccountGuid", "a0000000-0000-0000-0000-000000000005").putExtra("AccountName", "Nour Stores")).setup();
            Socket details = service.accept(), history = service.accept();
            // The screen is destroyed while both connections are still open; closing them
            // afterwards makes the requests fail after the fragments are gone.
            screen.pause().stop().destroy();
            details.close();
            history.close();
        }
        // The sleep lets the network threads report the failures; idling the main looper then runs
        // the error callbacks. The test passes if nothing throws.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
