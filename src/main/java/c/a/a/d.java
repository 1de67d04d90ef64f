package c.a.a;

import android.location.Location;

/**
 * Receives one location fix.
 */
public interface d {
    void a(Location location);
}
