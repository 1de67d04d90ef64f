/*
 * Answers whether device location is switched on, through one shared instance that keeps the
 * application context and reads the system location settings.
 */
package c.a.a.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class LocationHelper {
    private Context context;
    @SuppressLint("StaticFieldLeak")
    private static LocationHelper instance;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is kept, so the static instance holds no activity; the
            // context passed on later calls is ignored.
            instance = new LocationHelper(context.getApplicationContext());
        }

        return instance;
    }
    public boolean isLocationEnabled() {
        // API 19 added the single LOCATION_MODE setting; older releases list the allowed providers
        // as a string instead, where null or empty means none.
        if (Build.VERSION.SDK_INT >= 19) {
            int locationMode;

            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                // A missing setting is treated as location off.
                locationMode = Settings.Secure.LOCATION_MODE_OFF;
            }

            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

            return !TextUtils.isEmpty(locationProviders);
        }
    }}
