package com.ZaltaDex.Space.AppSolution;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.config.ApiConfig;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import api.ApiServer;

/**
 * Test helpers: the web service stand-in in-process, a device and a signed-in user as a sign-in
 * leaves them, and the main looper idled until Volley's answer arrives.
 */
public class TestApi {
    public static final String DEVICE = "device-0001";

    /** Serves the given data file on a free port and points the app at it. */
    public static ApiServer start(Context context, String dataFile) throws IOException {
        ApiServer api = ApiServer.start(0, Paths.get(dataFile));
        ApiConfig.BASE_URL = "http://localhost:" + api.port();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        return api;
    }

    public static ApiServer start(Context context) throws IOException {
        return start(context, "stubs/api/data.txt");
    }

    /** The logged_in prefs as a successful sign-in of admin leaves them. */
    public static void signIn(Context context) {
        context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).edit()
                .putBoolean("state", false).putString("name", "admin").putString("pass", "secret")
                .putString("ameenversion", "8").putInt("id", 7).commit();
    }

    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("no answer in time");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static int rows(Activity activity, int recyclerId) {
        RecyclerView list = activity.findViewById(recyclerId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out on a screen and gives the number of rows drawn. */
    public static int shown(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildCount();
    }

    /** Taps the row at that position as a finger would. */
    public static void tap(RecyclerView list, int position) {
        shown(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the Snackbar shown on the activity, or null. */
    public static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
