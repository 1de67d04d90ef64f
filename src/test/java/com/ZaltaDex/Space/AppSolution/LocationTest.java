/*
 * Robolectric tests of DeviceLocation: its state should report whether the device location setting
 * is on, and start() should hand fixes from the LocationManager to a listener. The shadow
 * LocationManager is driven directly, so the setting and the fix come from the test rather than a
 * real provider.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import c.a.a.DeviceLocation;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

    @Test
    public void stateFollowsTheDeviceLocationSetting() {
        // The setting is flipped both ways, so the state cannot pass by matching one fixed value.
        shadowOf(manager).setLocationEnabled(false);
        assertFalse(DeviceLocation.with(context).location().state().locationServicesEnabled());
        shadowOf(manager).setLocationEnabled(true);
        assertTrue(DeviceLocation.with(context).location().state().locationServicesEnabled());
    }

    @Test
    public void requestHandsTheNextFixToTheListener() {
        // Fine location permission is granted before start(), and the fix is simulated only after
        // start() has registered the listener.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Location> fixes = new ArrayList<>();
        DeviceLocation.with(context).location().start(fixes::add);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.5);
        fix.setLongitude(36.3);
        // The simulated fix at latitude 33.5 must reach the list exactly once, and only after the
        // main looper is idled to deliver the callback.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fixes.size());
        assertEquals(33.5, fixes.get(0).getLatitude(), 0);
    }
}
