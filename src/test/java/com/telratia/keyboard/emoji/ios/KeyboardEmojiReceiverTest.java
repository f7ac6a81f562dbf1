/*
 * Checks that the manifest declares KeyboardEmojiReceiver as exported under this app's package,
 * and that a broadcast naming it by component reaches it. It relies on Robolectric's package
 * manager and the receivers it registers from the manifest.
 */
package com.telratia.keyboard.emoji.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeyboardEmojiReceiverTest {

    @Test
    public void keyboardAppReachesExportedReceiverByComponent() {
        Application application = RuntimeEnvironment.getApplication();
        // An explicit component means resolution matches only the named class in that package, so
        // no intent filter is needed.
        Intent intent = new Intent().setComponent(new ComponentName("com.ios.keyboard.emoji.iphone",
                KeyboardEmojiReceiver.class.getName()));

        List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(1, receivers.size());
        assertEquals(KeyboardEmojiReceiver.class.getName(), receivers.get(0).activityInfo.name);
        // Exported is what lets a broadcast from another app reach the receiver.
        assertTrue(receivers.get(0).activityInfo.exported);

        // The receiver that Robolectric made from the manifest gets its pending result on delivery.
        BroadcastReceiver receiver = shadowOf(application).getRegisteredReceivers().get(0).broadcastReceiver;
        assertTrue(receiver instanceof KeyboardEmojiReceiver);
        application.sendBroadcast(intent);
        // Delivery runs on the main looper, so the looper must be idled before the receiver's
        // pending result is set.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(receiver).getOriginalPendingResult());
    }
}
