/*
 * Callbacks reporting a connection as established, failed with a Play services ConnectionResult,
 * or suspended with an integer code.
 */
package c.a.a.log;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

public interface ConnectionCallbacks {
    void onConnected(Bundle bundle);

    void onConnectionFailed(ConnectionResult connectionResult);

    void onConnectionSuspended(int i);
}
