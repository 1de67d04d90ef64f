/*
 * Robolectric tests of firebase_notification: a data message is passed to onMessageReceived, then
 * the test checks the one notification posted and the row stored through AgentDatabaseHelper.
 * Messages carrying TransTypeName are expected to become change notifications that open the
 * notification screen, and a message with material fields is expected to open
 * notificationMaterials. receive() builds a fresh service for each message.
 */
package com.ZaltaDex.Space.AppSolution;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.ZaltaDex.Space.AppSolution.Controllers.notificationMaterials;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fails unless exactly one notification has been posted so far, so each test can call it only
     * once.
     */
    private Notification receive(Map<String, String> data) {
        Robolectric.buildService(firebase_notification.class).create().get().onMessageReceived(new RemoteMessage(data));
        List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    /**
     * Only the type varies, and the other fields are fixed so the title and text assertions can
     * rely on them.
     */
    private static Map<String, String> change(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("TransTypeName", type);
        data.put("LoginName", "admin");
        data.put("Description", "Note 3 removed");
        data.put("Computer", "OFFICE-PC");
        data.put("LogTime", "20261210080000000");
        data.put("Notes", "Cheque note");
        data.put("ItemID", "103");
        return data;
    }

    @Test
    public void transactionMessageIsStoredAndShown() {
        Notification shown = receive(change("Delete"));
        // The title is Notes, a newline, then LoginName@Computer, and the text is the Description.
        assertEquals("Cheque note\nadmin@OFFICE-PC", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Note 3 removed", shown.extras.getString(Notification.EXTRA_TEXT));
        // The Delete type must get the delete icon.
        assertEquals(R.drawable.ic_delete_black_24dp, shown.getSmallIcon().getResId());
        assertEquals(notification.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        List<NotificationRecord> stored = new AgentDatabaseHelper(context).getNotifications();
        assertEquals(1, stored.size());
        // ItemID arrives as the string "103" and must be stored as the number 103.
        assertEquals(103, stored.get(0).itemId);
        assertEquals("Delete", stored.get(0).transTypeName);
    }

    @Test
    public void aTransactionOfAnotherTypeIsShownToo() {
        // A type other than Delete, here Print, must get the update icon.
        assertEquals(R.drawable.ic_update_white_24dp, receive(change("Print")).getSmallIcon().getResId());
    }

    @Test
    public void materialMessageIsStoredAndShown() {
        Map<String, String> data = new HashMap<>();
        data.put("MaterialName", "Copper wire");
        data.put("Qty", "40");
        data.put("Description", "Low:50");
        data.put("DataRetrieved", "2026-12-02");
        data.put("ItemID", "2");
        Notification shown = receive(data);
        // A material title is MaterialName@Qty, the text is the Description, and the update icon
        // is used.
        assertEquals("Copper wire@40", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Low:50", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_update_white_24dp, shown.getSmallIcon().getResId());
        assertEquals(notificationMaterials.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals("Copper wire", new AgentDatabaseHelper(context).getMaterialNotifications().get(0).materialName);
    }
}
