/*
 * Gives a one-shot device location fix and the state of the location setting. Each call to with()
 * wraps a new instance around the application context, and location() and state() hand out inner
 * objects that read that context. start() picks the best enabled provider and asks it for a single
 * update, delivered on the main thread.
 */
package c.a.a;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import c.a.a.location.LocationHelper;
import c.a.a.log.Logger;
import c.a.a.log.LoggerFactory;

/**
 * Entry to the device location: DeviceLocation.with(context).location() is the location control,
 * whose state() tells the state of the location setting and whose start(listener) asks the system
 * for one fix.
 */
public class DeviceLocation {
    private static final Logger logger = LoggerFactory.getLogger(false);
    private final Context context;

    private DeviceLocation(Context context) {
        // Keeping the application context, not the caller's, means a stored control does not hold
        // a screen alive.
        this.context = context.getApplicationContext();
    }

    public static DeviceLocation with(Context context) {
        return new DeviceLocation(context);
    }

    public LocationControl location() {
        return new LocationControl();
    }

    /**
     * The class is non-static so that start() can reach the outer context.
     */
    public class LocationControl {
        public LocationState state() {
            return new LocationState();
        }

        /**
         * Hands the next fix of the best enabled provider to the listener, once.
         */
        public void start(final OnLocationUpdatedListener listener) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // With empty criteria and enabledOnly set to true, this returns null when every
            // provider is off; start() then logs and the listener is never called.
            String provider = manager.getBestProvider(new Criteria(), true);
            if (provider == null) {
                logger.warn("No location provider is enabled");
                return;
            }
            try {
                // A single update removes itself after one fix, so nothing here needs
                // unregistering. Passing the main looper makes onLocationChanged, and so the
                // caller's listener, run on the main thread.
                manager.requestSingleUpdate(provider, new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        listener.onLocationUpdated(location);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                }, Looper.getMainLooper());
            } catch (SecurityException e) {
                // The system throws SecurityException when the location permission is not granted;
                // the request is dropped and the listener gets no call.
                logger.errorWithThrowable(e, "No permission to read the location");
            }
        }
    }

    public class LocationState {
        public boolean locationServicesEnabled() {
            // The answer comes from LocationHelper, read afresh on every call rather than cached.
            return LocationHelper.getInstance(context).isLocationEnabled();
        }
    }
}
