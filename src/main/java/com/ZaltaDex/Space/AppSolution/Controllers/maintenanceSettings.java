/*
 * Shows the version label and a link text, then reads a "MaintenanceResult" string and shows an
 * alert chosen by which marker it contains. The string comes from the launch intent on a fresh
 * start, or from the saved state after recreation. The markers are checked in the order IsExpire,
 * IsAboutExpire, IsMaintenanceMode, so only the first match is shown. The expiry alert clears the
 * remembered login and opens loginMain, and the back key always returns to welcome.
 */
package com.ZaltaDex.Space.AppSolution.Controllers;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.widget.TextView;

import com.ZaltaDex.Space.AppSolution.utils.AppContextHelper;
import com.ZaltaDex.Space.AppSolution.MainActivity;
import com.ZaltaDex.Space.AppSolution.R;
import com.ZaltaDex.Space.AppSolution.welcome;

public class maintenanceSettings extends MainActivity {

    TextView versionNumber;
    TextView gitRepo;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,welcome.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maintenance);

        new AppContextHelper(this);

        AppContextHelper.setAppContext(getApplicationContext());


        versionNumber = (TextView) findViewById(R.id.version);
        gitRepo = (TextView) findViewById(R.id.github);
        // Fixed version string, inserted into the about_version_format resource.
        final String version_name = "5.0.1";
        final String version = getString(R.string.about_version_format, version_name);
        versionNumber.setText(version);

        gitRepo.setMovementMethod(LinkMovementMethod.getInstance());

        String MaintenanceResult=null;
        // A fresh start reads the intent extras; a recreated activity reads the value stored under
        // the same key in its saved state.
        if(savedInstanceState == null)
        {
            Bundle extras = getIntent().getExtras();
            if(extras == null)
            {
                MaintenanceResult = null;
            }
            else
            {
                MaintenanceResult = extras.getString("MaintenanceResult");
            }
        }
        else
        {
            MaintenanceResult = (String) savedInstanceState.getSerializable("MaintenanceResult");
        }
        // With no result, the screen shows only the version and link, without any dialog.
        if (MaintenanceResult == null) {
            return;
        }
        // Not cancelable. OK sets "state" to false, so loginMain won't skip straight to welcome,
        // and then starts loginMain.
        if(MaintenanceResult.contains("IsExpire")) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            TextView title_text_view = new TextView(this.getApplicationContext());
            title_text_view.setText(R.string.rs_alert);
            title_text_view.setBackgroundColor(Color.parseColor("#cf1010"));
            title_text_view.setPadding(10, 10, 10, 10);
            title_text_view.setGravity(Gravity.CENTER);
            title_text_view.setTextColor(Color.WHITE);
            title_text_view.setTextSize(24);
            alertDialog.setCustomTitle(title_text_view);

            alertDialog.setMessage(getString(R.string.rs_App_Expire));
            alertDialog.setCancelable(false);

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            SharedPreferences.Editor editor = getSharedPreferences("logged_in", MODE_PRIVATE).edit();
                            editor.putBoolean("state", false);
                            editor.apply();

                            Intent intent =new Intent(getApplicationContext(), loginMain.class);
                            startActivity(intent);
                        }
                    });


            alertDialog.show();
        }
        else if(MaintenanceResult.contains("IsAboutExpire"))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            TextView title_text_view = new TextView(this.getApplicationContext());
            title_text_view.setText(R.string.rs_alert);
            title_text_view.setBackgroundColor(Color.parseColor("#cf1010"));
            title_text_view.setPadding(10, 10, 10, 10);
            title_text_view.setGravity(Gravity.CENTER);
            title_text_view.setTextColor(Color.WHITE);
            title_text_view.setTextSize(24);
            alertDialog.setCustomTitle(title_text_view);

            alertDialog.setMessage(getString(R.string.rs_expire_soon));
            alertDialog.setCancelable(false);

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


            alertDialog.show();
        }
        else if(MaintenanceResult.contains("IsMaintenanceMode"))
        {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();

            TextView title_text_view = new TextView(this.getApplicationContext());
            title_text_view.setText(R.string.rs_alert);
            title_text_view.setBackgroundColor(Color.parseColor("#cf1010"));
            title_text_view.setPadding(10, 10, 10, 10);
            title_text_view.setGravity(Gravity.CENTER);
            title_text_view.setTextColor(Color.WHITE);
            title_text_view.setTextSize(24);
            alertDialog.setCustomTitle(title_text_view);

            alertDialog.setMessage("Sorry , server under maintenance " +
                    " , working soon to make it up :) " );

            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
                    getString(R.string.OK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


            alertDialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
