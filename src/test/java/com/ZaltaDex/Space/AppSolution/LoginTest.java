package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import com.ZaltaDex.Space.AppSolution.Controllers.loginMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void signInScreenShowsItsFields() {
        loginMain activity = Robolectric.buildActivity(loginMain.class).setup().get();
        assertNotNull(activity.findViewById(R.id.USERNAME));
        assertNotNull(activity.findViewById(R.id.PASSWORD));
        assertNotNull(activity.findViewById(R.id.chkRemember));
        assertNotNull(activity.findViewById(R.id.textLinkPrivacy));
        assertEquals("تسجيل الدخول", ((Button) activity.findViewById(R.id.Sign_IN)).getText().toString());
    }
}
