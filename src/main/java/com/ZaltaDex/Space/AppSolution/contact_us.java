/*
 * Shows an about screen inside the drawer shell from MainActivity, filling in a version text and
 * making links in a text view clickable.
 */
package com.ZaltaDex.Space.AppSolution;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class contact_us extends MainActivity {

    TextView versionView,githubView;

    @Override
    public void onBackPressed() {
        // super finishes this screen; the welcome screen is then started, so back leads there.
        super.onBackPressed();
        startActivity(new Intent(this,welcome.class));
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_us);

        versionView=findViewById(R.id.version);
        githubView=findViewById(R.id.github);

        String version = getString(R.string.about_version_format, "5.0.1");
        versionView.setText(version);

        githubView.setMovementMethod(LinkMovementMethod.getInstance());

    }
}
