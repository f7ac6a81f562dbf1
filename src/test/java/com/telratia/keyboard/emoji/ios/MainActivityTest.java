/*
 * Drives MainActivity through Robolectric: launch, the loading counter and its ad, destroy at two
 * points of the loading, and the install/apply button. Time moves only when a test idles the main
 * looper, so each check follows an idleFor of a chosen length. Ads are detected through the log,
 * because InterstitialAd.show only writes a line under its tag. The network state set on the
 * shadow ConnectivityManager decides whether loadAd reports loaded or failed.
 */
package com.telratia.keyboard.emoji.ios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ios.keyboard.emoji.iphone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package of the keyboard app that the button installs or launches; installing a PackageInfo
     * with this name switches the button to apply.
     */
    private static final String KEYBOARD_APP = "sticker.emoji.keyboards";

    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Runs every main-looper task that falls due within millis of shadow time, advancing the clock
     * by that much.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * True once any line under the InterstitialAd tag mentions an ad unit, which is the line show
     * writes; loadAd on its own logs nothing.
     */
    private static boolean adShown() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            if (item.msg.contains("ad unit")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void launchShowsBlurredBackgroundUnderTransparentBarWithLoading() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(Color.TRANSPARENT, activity.getWindow().getStatusBarColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_open_loading_layout).getVisibility());
        ImageView background = activity.findViewById(R.id.blur_background);
        Bitmap blurred = ((BitmapDrawable) background.getDrawable()).getBitmap();
        // theme.png: a navy background with an amber box over a quarter to three quarters of its
        // height, from 2/9 to 7/9 of its width. Its left edge mixes both colours; its middle, over
        // the radius from any edge, stays amber.
        int y = blurred.getHeight() / 2;
        // The column at 2/9 of the width is the box's left edge, where the blur window straddles
        // both colours.
        int edge = blurred.getPixel(blurred.getWidth() * 2 / 9, y);
        // The upper red bound and the lower blue bound are amber's own 255 and 7, so a pixel left
        // pure amber fails.
        assertTrue(Color.red(edge) > 26 && Color.red(edge) < 255);
        assertTrue(Color.blue(edge) > 7 && Color.blue(edge) < 126);
        // Every pixel in the window is amber here, so each channel's sum is window times its value
        // and the integer mean returns it exactly, e.g. red 255 * window / window = 255.
        assertEquals(Color.rgb(255, 193, 7), blurred.getPixel(blurred.getWidth() / 2, y));
    }

    @Test
    public void loadingCountsToHundredShowsAdThenHidesLoading() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // After 100 ms the ad may already have loaded, but it must not show before the counter
        // ends.
        idleFor(100);
        assertFalse("the ad waits for the counter", adShown());

        // 7500 ms in total, long enough for the counter plus any delay after it.
        idleFor(7500);

        assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_percent)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_open_loading_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_keyboard).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_smile_face).getVisibility());
        assertTrue(adShown());
    }

    @Test
    public void withoutNetworkNoAdShowsAndLoadingStillEnds() {
        ConnectivityManager connectivity =
                (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, loadAd reports a network error instead of loaded, so show is
        // never reached.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        // The same span as the networked case plus 100 ms shows that loading ends without the ad's
        // loaded callback.
        idleFor(7600);

        assertEquals(View.GONE, activity.findViewById(R.id.ll_open_loading_layout).getVisibility());
        assertFalse(adShown());
    }

    @Test
    public void destroyedWithinFirstSecondStartsNoAnimation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Half a second in, the activity runs its lifecycle down to destroy; the 2000 ms after
        // cover the point where first-second work would have fired.
        idleFor(500);
        controller.pause().stop().destroy();

        idleFor(2000);

        // The shot view and the counter are still in their launch state, so nothing queued before
        // destroy ran afterwards.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_shot).getVisibility());
        assertEquals("0%", ((TextView) activity.findViewById(R.id.tv_percent)).getText().toString());
    }

    @Test
    public void destroyedWhileCountingStopsCounterAndShowsNoAd() {
        // Frames then wait for the clock, which moves in small steps, so the 6 s counter is still
        // running at destroy.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Thirty 100 ms steps make three seconds, about half the counter.
        for (int step = 0; step < 30; step++) {
            idleFor(100);
        }
        controller.pause().stop().destroy();
        TextView percent = activity.findViewById(R.id.tv_percent);
        // Whatever value the counter had reached becomes the reference; it need not be 0% or 100%.
        String atDestroy = percent.getText().toString();

        // Seven more seconds, past where the counter would have finished had it kept running.
        for (int step = 0; step < 70; step++) {
            idleFor(100);
        }

        // An unchanged text proves the counter stopped updating at destroy, and no ad was shown
        // after it.
        assertEquals(atDestroy, percent.getText().toString());
        assertFalse(adShown());
    }

    @Test
    public void installButtonOpensStoreAppElseAnyViewer() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        TextView apply = activity.findViewById(R.id.tv_apply);
        // The keyboard app is not installed at launch, so the button offers installation.
        assertEquals("Install now", apply.getText().toString());

        apply.performClick();
        // checkActivities is off by default, so the store intent is recorded even though nothing
        // resolves it.
        Intent store = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals(KEYBOARD_APP, store.getData().getQueryParameter("id"));
        // The referrer carries a source tag; only its start is checked.
        assertTrue(store.getData().getQueryParameter("referrer").startsWith("utm_source=emoji_ios_app"));

        // No store app: only a browser resolves the page, so the tap falls back to a plain viewer.
        shadowOf(application).checkActivities(true);
        // This entry is registered only for a VIEW intent with the page URI and no package, so the
        // store-targeted intent, which names a package, resolves to nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Browser";
        shadowOf(application.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, store.getData()), browser);
        // With checkActivities on, the activity must see the store intent fail to resolve and
        // start the generic one instead.
        apply.performClick();
        Intent viewer = shadowOf(application).getNextStartedActivity();
        // A null package lets any matching viewer, here the browser, open the same page.
        assertNull(viewer.getPackage());
        assertEquals(store.getData(), viewer.getData());
    }

    @Test
    public void applyButtonAfterInstallStartsKeyboardWithThisPack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = KEYBOARD_APP;
        shadowOf(application.getPackageManager()).installPackage(keyboard);
        // Pausing and resuming after the install lets the activity see the new package before the
        // button is read.
        controller.pause().resume();
        TextView apply = controller.get().findViewById(R.id.tv_apply);
        assertEquals("APPLY", apply.getText().toString());

        apply.performClick();
        Intent started = shadowOf(application).getNextStartedActivity();
        // The action names the keyboard app's main screen, and the extra carries this app's own
        // package name.
        assertEquals("com.vivi.android.keyboard.ui.keyboardMain", started.getAction());
        assertEquals("com.ios.keyboard.emoji.iphone", started.getStringExtra("package_emoji"));
        // The keyboard's screen is started in a new task.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Nothing handles the action: the tap is swallowed.
        shadowOf(application).checkActivities(true);
        // checkActivities now rejects the action because nothing resolves it; the click must start
        // nothing and must not throw.
        apply.performClick();
        assertNull(shadowOf(application).getNextStartedActivity());
    }
}
