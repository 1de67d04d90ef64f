package c.a.a;

import android.location.Location;

/**
 * Receives one location fix.
 */
public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
