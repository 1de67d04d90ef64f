/*
 * Serves as a base screen that wraps a subclass's layout in a navigation drawer with a toolbar
 * toggle. A subclass calls setContentView with its own layout; the override inflates the drawer
 * shell, places that layout in its content frame, shows the stored user name in the drawer header
 * and listens for menu picks. Each pick opens the chosen screen and closes this one, except the
 * privacy item, which opens a web page and keeps this screen.
 */
package com.ZaltaDex.Space.AppSolution;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.Controllers.Account_Balance;
import com.ZaltaDex.Space.AppSolution.Controllers.customerBalance;
import com.ZaltaDex.Space.AppSolution.Controllers.loginMain;
import com.ZaltaDex.Space.AppSolution.Controllers.materialsSearch;
import com.ZaltaDex.Space.AppSolution.Controllers.notificationMaterials;
import com.ZaltaDex.Space.AppSolution.Controllers.settings;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    DrawerLayout drawerLayout;
    Toolbar toolbar;


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {


        int itemId = menuItem.getItemId();



         if (itemId == R.id.settings) {
            startActivity(new Intent(this, settings.class));
            finish();

        } else if (itemId == R.id.nav_contact) {
            startActivity(new Intent(this, contact_us.class));
            finish();

        } else if (itemId == R.id.nav_out) {

             // Logging out sets the "state" flag in the "logged_in" preferences to false; apply()
             // writes in the background, and the login screen is started right after.
             SharedPreferences settings = getSharedPreferences("logged_in", Context.MODE_PRIVATE);
             SharedPreferences.Editor edit = settings.edit();
             edit.putBoolean("state", false);
             edit.apply();

             startActivity(new Intent(this, loginMain.class));
             finish();

        } else if (itemId == R.id.fromto) {
            startActivity(new Intent(this, from_to.class));
            finish();
        } else if (itemId == R.id.Notification) {
            startActivity(new Intent(this, notification.class));
            finish();
        }  else if (itemId == R.id.AccountBalance) {
            startActivity(new Intent(this, Account_Balance.class));
            finish();
        }  else if (itemId == R.id.CustomerBalance) {
            startActivity(new Intent(this, customerBalance.class));
            finish();
        }


        else if (itemId == R.id.materialSearch) {
            startActivity(new Intent(this, materialsSearch.class));
            finish();
        }
        else if (itemId == R.id.materialNotification) {
             startActivity(new Intent(this, notificationMaterials.class));
             finish();
         }

        else if(itemId==R.id.nav_privacy){
            // ACTION_VIEW on a web address lets the device's browser handle it; finish() is not
            // called, so this screen stays under it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://policy.example/privacy-policy"));
            startActivity(intent);
        }

        // Reached for every item, unknown ones included; after finish() the drawer still closes,
        // and returning true marks the item as selected.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set here; each subclass supplies one through setContentView.
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        Log.i("MAINACT", "onDestroy!");
        super.onDestroy();
    }


    @Override
    public void setContentView(int layoutResID) {

        // The shell is inflated without a parent and becomes the activity's root in
        // super.setContentView below.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_main, null);
        FrameLayout container = (FrameLayout) drawerLayout.findViewById(R.id.content_frame);
        // attachToRoot is true, so the subclass layout is added as a child of content_frame and
        // takes its layout params from it.
        getLayoutInflater().inflate(layoutResID, container, true);

        this.toolbar = (Toolbar) drawerLayout.findViewById(R.id.toolbar_top);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // syncState makes the toolbar icon match the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();
        super.setContentView(drawerLayout);
        NavigationView navigationView = (NavigationView) drawerLayout.findViewById(R.id.nav_view);
        TextView navTitle = (TextView) navigationView.getHeaderView(0).findViewById(R.id.user_name);
        // The name is stored URL-encoded: "john%20doe" decodes to "john doe" and is shown as "JOHN
        // DOE"; it is empty when no name is stored.
        String name=getSharedPreferences("logged_in",Context.MODE_PRIVATE).getString("name","");


        try {
            name= URLDecoder.decode(name, "UTF-8");
            name=name.toUpperCase();
            navTitle.setText(name);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            e.printStackTrace();
        }


        navigationView.setNavigationItemSelectedListener(this);
    }
}
