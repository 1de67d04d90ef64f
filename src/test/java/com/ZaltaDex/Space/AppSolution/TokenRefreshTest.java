package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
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

    @Test
    public void refreshPostsTheDeviceDetailsOfTheSignedInUser() {
        TestApi.signIn(context);
        context.getSharedPreferences("latlng", Context.MODE_PRIVATE).edit().putString("lat", "33.5").putString("lng", "36.3").commit();
        Robolectric.buildService(firebase_id.class).create().get().onTokenRefresh();
        TestApi.await(() -> api.userDetails.containsKey("7"));
        Map<String, Object> details = api.userDetails.get("7");
        assertEquals(TestApi.DEVICE, details.get("device_id"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), details.get("fcm_id"));
        assertEquals(33.5, details.get("last_lat"));
        assertEquals(36.3, details.get("last_long"));
    }

    @Test
    public void refreshWithoutASignedInUserPostsNothing() throws Exception {
        Robolectric.buildService(firebase_id.class).create().get().onTokenRefresh();
        Thread.sleep(300);
        TestApi.await(() -> true);
        assertFalse(api.userDetails.containsKey("0"));
        assertEquals(0, api.userDetails.size());
    }
}
