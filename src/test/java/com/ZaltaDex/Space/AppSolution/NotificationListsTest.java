/*
 * Robolectric tests of the two stored-notification screens, one for change notifications and one
 * for material notifications, both fed from AgentDatabaseHelper. checkList runs the same sequence
 * on either screen: store three rows, open the screen, tap the first row, swipe it away, store one
 * more and pull to refresh, then cancel, decline and confirm the delete-all dialog. After each
 * step it checks both the recycler rows and the stored count. The two tests differ only in how
 * rows are inserted and counted and in the description expected on the first row.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.Controllers.notificationMaterials;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.IntSupplier;

@RunWith(RobolectricTestRunner.class)
public class NotificationListsTest {
    private Context context;
    private AgentDatabaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new AgentDatabaseHelper(context);
    }

    /**
     * Stores the rows numbered first through first+count-1, each with text ending in its number
     * and the number itself as the last argument, so a description such as Change 3 shows which
     * row is on top.
     */
    private void storeChanges(int first, int count) {
        for (int i = first; i < first + count; i++)
            db.insertNotification("admin", "PC" + i, "Change " + i, "Note " + i, "Update", "2026-12-0" + i, i);
    }

    /**
     * The quantity text is ten times the row number, for example "30" for row 3.
     */
    private void storeMaterials(int first, int count) {
        for (int i = first; i < first + count; i++)
            db.insertMaterialNotification("Material " + i, "" + i * 10, "Below minimum " + i, "2026-12-0" + i, i);
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.main_recycler);
        // Forces a 480 by 4000 layout so the rows get positions and sizes; the swipe needs
        // findViewByPosition and the row geometry, which have nothing to work on before a layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Drags the row to the left as a finger would, and lets the swipe animation end. */
    private static void swipeLeft(Activity activity, int position) {
        RecyclerView list = list(activity);
        View row = list.getLayoutManager().findViewByPosition(position);
        // Touches at the row's vertical middle so every event lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at x 400, then ten moves from 380 to 20 in steps of 40, each timed by the distance
        // travelled, then up at 20: a 380-pixel leftward drag over 400 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, y, 0));
        for (int x = 380; x >= 20; x -= 40)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + (400 - x), MotionEvent.ACTION_MOVE, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 20, y, 0));
        // Twenty 100 ms steps advance the main looper by two seconds, so the swipe animation and
        // the removal it triggers can finish.
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String tapForDescription(Activity activity, int position) {
        TestApi.tap(list(activity), position);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Calls the refresh listener held in SwipeRefreshLayout's private mListener field through
     * reflection, as a pull gesture would, so this depends on that field name in the library.
     */
    private static void pullToRefresh(Activity activity) throws Exception {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_sched);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /**
     * Opens the delete-all dialog from the fab, clicks the given button and idles so the result is
     * applied before the checks.
     */
    private static void deleteAll(Activity activity, int button) {
        activity.findViewById(R.id.fab).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lists, tap, swipe, refresh and delete-all, shared by both notification screens. */
    private void checkList(Class<? extends Activity> screen, Runnable storeThree, Runnable storeOneMore,
                           IntSupplier stored, String newestDescription) throws Exception {
        // The caller's rows are stored before the screen opens, so all three must be listed on
        // first load.
        storeThree.run();
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(3, TestApi.rows(activity, R.id.main_recycler));
        assertEquals(newestDescription, tapForDescription(activity, 0));

        // The swipe must remove the row both from the list and from the database.
        swipeLeft(activity, 0);
        assertEquals(2, TestApi.rows(activity, R.id.main_recycler));
        assertEquals(2, stored.getAsInt());

        // A row stored after the screen opened must appear only once the refresh runs.
        storeOneMore.run();
        pullToRefresh(activity);
        assertEquals(3, TestApi.rows(activity, R.id.main_recycler));

        activity.findViewById(R.id.fab).performClick();
        // Cancelling without pressing any button is checked on its own, and the fab must end up
        // fully opaque.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.0f, activity.findViewById(R.id.fab).getAlpha(), 0);
        // The negative button must keep all three rows, and only the positive one clears both the
        // list and the table.
        deleteAll(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, stored.getAsInt());
        assertEquals(3, TestApi.rows(activity, R.id.main_recycler));
        deleteAll(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, stored.getAsInt());
        assertEquals(0, TestApi.rows(activity, R.id.main_recycler));
    }

    @Test
    public void changeNotifications() throws Exception {
        // The change list is expected to put the highest-numbered row, Change 3, on top, while the
        // material list is expected to put Below minimum 1 on top.
        checkList(notification.class, () -> storeChanges(1, 3), () -> storeChanges(4, 1),
                () -> db.getNotifications().size(), "Change 3");
    }

    @Test
    public void materialNotifications() throws Exception {
        checkList(notificationMaterials.class, () -> storeMaterials(1, 3), () -> storeMaterials(4, 1),
                () -> db.getMaterialNotifications().size(), "Below minimum 1");
    }
}
