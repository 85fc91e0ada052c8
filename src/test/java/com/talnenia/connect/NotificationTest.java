/*
 * Feeds messages to the app's messaging service as intents under Robolectric and reads back what
 * was posted to the NotificationManager through its shadow. deliver builds a new service for each
 * message, creates it and starts it with that intent; opens reads the activity class saved in a
 * notification's content intent. One test sends the notification.title and notification.body
 * extras. The other sends title, message and field8, where field8 and the shownotification
 * preference decide whether anything is posted.
 */
package com.talnenia.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.pixplicity.easyprefs.library.Prefs;
import com.talnenia.connect.firebase.MyFirebaseMessagingService;
import com.talnenia.connect.ui.splash.SplashActivity;
import com.talnenia.connect.views.homepage.HomepageActivity;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A message handed to the messaging service shows a notification that opens the app. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static List<Notification> deliver(Intent message) {
        // startCommand hands the intent to the service, with flags 0 and start id 1 on every call.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads what the shadow manager holds once the message has been handled.
        return shadowOf(manager).getAllNotifications();
    }

    private static String opens(Notification notification) {
        // The saved intent is the one the notification's PendingIntent was created with.
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @After
    public void settle() throws InterruptedException {
        Screens.settle();
    }

    @Test
    public void aNotificationMessageShowsItsTitleAndOpensTheSplash() {
        List<Notification> shown = deliver(new Intent()
                .putExtra("from", "institute")
                .putExtra("notification.title", "Holiday tomorrow")
                .putExtra("notification.body", "The institute stays closed on Friday."));
        // Exactly one notification, with the title and text from the notification extras, opening
        // the splash screen.
        assertEquals(1, shown.size());
        assertEquals("Holiday tomorrow", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The institute stays closed on Friday.", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), opens(shown.get(0)));

        // A message with a body but no title still posts, with the body as its text.
        shown = deliver(new Intent().putExtra("from", "institute").putExtra("notification.body", "Classes resume on Monday."));
        assertEquals("Classes resume on Monday.", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aDataMessageShowsOnlyForTheSignedInOrganisationAndWhileNotificationsAreOn() {
        // The signed-in organisation is org-1, so a message whose field8 is org-2 posts nothing.
        Prefs.putString("my_organization", "org-1");
        Intent other = new Intent().putExtra("title", "Fees").putExtra("message", "Pay by Monday").putExtra("field8", "org-2");
        assertTrue(deliver(other).isEmpty());

        // Even for org-1, nothing posts while shownotification is false.
        Prefs.putBoolean("shownotification", false);
        Intent ours = new Intent().putExtra("title", "Test on Monday").putExtra("message", "Chapters 1 to 3").putExtra("field8", "org-1");
        assertTrue(deliver(ours).isEmpty());

        // Once notifications are on, the same message posts one notification that opens the home
        // screen, not the splash screen.
        Prefs.putBoolean("shownotification", true);
        List<Notification> shown = deliver(ours);
        assertEquals(1, shown.size());
        assertEquals("Test on Monday", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(HomepageActivity.class.getName(), opens(shown.get(0)));
    }
}
