/*
 * Home screen after login. It starts MaintenanceService, reads the user's role, and wires each
 * menu button to open one feature screen. Every button starts its target and then calls finish(),
 * so this screen does not stay on the back stack; screens such as notification start it again when
 * Back is pressed. Only the Account Balance button depends on the role.
 */
package com.ZaltaDex.Space.AppSolution;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import com.ZaltaDex.Space.AppSolution.BackgroundServices.MaintenanceService;
import com.ZaltaDex.Space.AppSolution.Controllers.Account_Balance;
import com.ZaltaDex.Space.AppSolution.Controllers.customerBalance;
import com.ZaltaDex.Space.AppSolution.Controllers.materialsSearch;
import com.ZaltaDex.Space.AppSolution.Controllers.notificationMaterials;
import com.ZaltaDex.Space.AppSolution.Controllers.settings;
import com.ZaltaDex.Space.AppSolution.utils.AppContextHelper;

public class welcome extends MainActivity {

    private Context appContext;
    private String userRole;

    /**
     * Static, so one animation instance is shared by every instance of this screen; it fades from
     * full opacity to 80%.
     */
    private static AlphaAnimation btnClick = new AlphaAnimation(1F, 0.8F);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        appContext =this.getApplicationContext();
        // Runs on every creation of this screen. If the sticky service is already running, the
        // extra start only triggers another onStartCommand, which fetches the settings again.
        startService(new Intent(this, MaintenanceService.class));

        Button btnAccountBalance= findViewById(R.id.btnAccountBalance);
        Button btnChanges= findViewById(R.id.btnChanges);
        Button btnChangesNotifications= findViewById(R.id.btnChangesNotifications);
        Button btnMaterials= findViewById(R.id.btnMaterials);
        Button btnMatNotification= findViewById(R.id.btnMatNotification);
        Button btnSettings= findViewById(R.id.btnSettings);


        new AppContextHelper(welcome.this);
        // The role is read once here, so a role change shows up only after this screen is created
        // again.
        userRole =AppContextHelper.getUserRole(appContext);

        //**************************************************************************************** Listeners for Button Click

        //******************************************** Account Balance **********************************************
        btnAccountBalance.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Role "8" goes straight to Account_Balance. Every other role gets a dialog to
                // choose between general and customer accounts.
                if (userRole.equals("8")) {

                    Intent myIntent = new Intent(getApplicationContext(), Account_Balance.class);
                    startActivity(myIntent);
                    finish();
                }
                else{

                    final Dialog dialog = new Dialog(welcome.this);
                    dialog.setContentView(R.layout.accounts_customers_custom_dialog);
                    dialog.setTitle("Title...");

                    // set the custom dialog buttons

                    Button btnGeneralAccounts = (Button) dialog.findViewById(R.id.btnGeneralAccounts);
                    Button btnCustomersAccounts = (Button) dialog.findViewById(R.id.btnCustomersAccounts);


                    btnGeneralAccounts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // The dialog is dismissed before finish() so it is not left attached
                            // to an activity that is finishing.
                            dialog.dismiss();

                            Intent myIntent = new Intent(getApplicationContext(), Account_Balance.class);
                            startActivity(myIntent);
                            finish();
                        }
                    });

                    btnCustomersAccounts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();


                            Intent myIntent = new Intent(getApplicationContext(), customerBalance.class);
                            startActivity(myIntent);
                            finish();
                        }
                    });



                    dialog.show();





                }

            }
        });
        //******************************************** Changes **********************************************
        btnChanges.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the from_to screen and closes this one.
                Intent myIntent = new Intent(getApplicationContext(), from_to.class);
                startActivity(myIntent);
                finish();

            }
            });

        //******************************************** Changes Notifications**********************************************
        btnChangesNotifications.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the stored-notifications list; its Back handler brings the user back here.
                Intent myIntent = new Intent(getApplicationContext(), notification.class);
                startActivity(myIntent);
                finish();

            }
            });

        //******************************************** Materials **********************************************
        btnMaterials.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent myIntent = new Intent(getApplicationContext(), materialsSearch.class);
                startActivity(myIntent);
                finish();

            }
            });

        //****************************************** Materials Notifications **********************************************

            btnMatNotification.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Opens the materials notifications screen and closes this one.
                    Intent myIntent = new Intent(getApplicationContext(), notificationMaterials.class);
                    startActivity(myIntent);
                    finish();

                }
            });

        btnSettings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens settings; like the other buttons, it finishes this screen.
                Intent myIntent = new Intent(getApplicationContext(), settings.class);
                startActivity(myIntent);
                finish();

            }
        });

    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass; the role and listeners are set only in onCreate.
        super.onResume();
    }
}
