/*
 * Robolectric tests of the home screen, welcome, and its navigation drawer. setUp signs in first,
 * and opened() reads the class of the next activity the screen started. The tests cover the home
 * buttons and drawer items, the role-based choice of account list, log-out and the drawer header
 * name.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.BackgroundServices.MaintenanceService;
import com.ZaltaDex.Space.AppSolution.Controllers.Account_Balance;
import com.ZaltaDex.Space.AppSolution.Controllers.customerBalance;
import com.ZaltaDex.Space.AppSolution.Controllers.loginMain;
import com.ZaltaDex.Space.AppSolution.Controllers.materialsSearch;
import com.ZaltaDex.Space.AppSolution.Controllers.notificationMaterials;
import com.ZaltaDex.Space.AppSolution.Controllers.settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeAndDrawerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TestApi.signIn(context);
    }

    private welcome home() {
        return Robolectric.buildActivity(welcome.class).setup().get();
    }

    private static String opened(welcome activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeButtonsOpenTheirScreensAndStartTheMaintenanceCheck() {
        welcome activity = home();
        // Building the home screen must already have started MaintenanceService.
        assertEquals(MaintenanceService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
        // buttons and screens are paired by index, so both arrays must keep the same length and
        // order.
        int[] buttons = {R.id.btnAccountBalance, R.id.btnChanges, R.id.btnChangesNotifications, R.id.btnMaterials, R.id.btnMatNotification, R.id.btnSettings};
        Class<?>[] screens = {Account_Balance.class, from_to.class, notification.class, materialsSearch.class, notificationMaterials.class, settings.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), opened(activity));
        }
    }

    @Test
    public void otherRolesChooseBetweenGeneralAndCustomersAccounts() {
        // A value is stored under the key that AppContextHelper.getUserRole reads before the
        // screen is built. With it, the balance button opens a dialog instead of the general list.
        context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).edit().putString("ameenversion", "5").commit();
        welcome activity = home();
        activity.findViewById(R.id.btnAccountBalance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCustomersAccounts).performClick();
        assertEquals(customerBalance.class.getName(), opened(activity));
        activity.findViewById(R.id.btnAccountBalance).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnGeneralAccounts).performClick();
        assertEquals(Account_Balance.class.getName(), opened(activity));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        welcome activity = home();
        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // items and screens are paired by index like the home buttons. The privacy item is checked
        // separately because it opens a view intent rather than a screen.
        int[] items = {R.id.settings, R.id.nav_contact, R.id.fromto, R.id.Notification, R.id.AccountBalance, R.id.CustomerBalance, R.id.materialSearch, R.id.materialNotification};
        Class<?>[] screens = {settings.class, contact_us.class, from_to.class, notification.class, Account_Balance.class, customerBalance.class, materialsSearch.class, notificationMaterials.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), opened(activity));
        }
        drawer.getMenu().performIdentifierAction(R.id.nav_privacy, 0);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("https://policy.example/privacy-policy", privacy.getDataString());
    }

    @Test
    public void logOutClearsTheRememberedStateAndReturnsToSignIn() {
        context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).edit().putBoolean("state", true).commit();
        welcome activity = home();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_out, 0);
        assertEquals(loginMain.class.getName(), opened(activity));
        // The default passed here is true, so a removed key would fail the check; log-out must
        // store false explicitly.
        assertFalse(context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).getBoolean("state", true));
    }

    @Test
    public void drawerHeaderShowsTheDecodedUpperCasedName() {
        // A stored name with %20 must appear in the header decoded, with a space, and upper-cased.
        context.getSharedPreferences("logged_in", Context.MODE_PRIVATE).edit().putString("name", "ali%20hassan").commit();
        NavigationView drawer = home().findViewById(R.id.nav_view);
        assertEquals("ALI HASSAN", ((TextView) drawer.getHeaderView(0).findViewById(R.id.user_name)).getText().toString());
    }
}
