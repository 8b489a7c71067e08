/*
 * Runs VDOView inside a Robolectric activity, with ad images and an ads.txt list written under vdo
 * in the app's files folder. Each test builds a banner, marks its window shown and focused, and
 * idles the main looper so the banner's posted work can run. The tests check that listed ads
 * appear at a fixed size and open their link on a tap, that failed fetches keep the ad already
 * shown, that a missing list means no requests, and that style 1 flips the new ad in with
 * RotateAnimation3D.
 */
package com.elmelia.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VDOViewTest {
    ActivityController<Activity> controller;
    Activity activity;

    @Before
    public void showActivity() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeActivity() {
        controller.pause().stop().destroy();
    }

    /** Lists two banners of different widths in the stand-in network's ad list. */
    void listTwoAds() throws Exception {
        // Each line of ads.txt names an image in this folder and, after one space, the link a tap
        // opens. The images only need their sizes, 320 by 48 and 640 by 96, so a bitmap's width
        // tells which ad is on screen.
        File folder = new File(activity.getFilesDir(), "vdo");
        folder.mkdirs();
        ImageIO.write(new BufferedImage(320, 48, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "first.png"));
        ImageIO.write(new BufferedImage(640, 96, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "second.png"));
        try (FileWriter list = new FileWriter(new File(folder, "ads.txt"))) {
            list.write("first.png http://ads.example/first\nsecond.png http://ads.example/second\n");
        }
    }

    /**
     * Puts the banner on screen with its window shown and focused. Robolectric's window manager
     * never tells a window that it is shown, so the test says so for it.
     */
    void show(VDOView banner) {
        activity.setContentView(banner);
        ReflectionHelpers.callInstanceMethod(banner.getRootView().getParent(), "dispatchAppVisibility",
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    VDOView showBanner(VDOView banner) throws Exception {
        show(banner);
        // The child arrives in real time rather than looper time, so the loop sleeps 20 ms, idles
        // the main looper to run whatever was posted, and gives up after 5 s; the caller's asserts
        // show whether a child came.
        long end = System.currentTimeMillis() + 5000;
        while (banner.getChildCount() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return banner;
    }

    int shownWidth(View image) {
        // Reads the width of the bitmap inside an ImageView child, which can differ from its
        // layout width, since the 640-wide second ad is still laid out at 320 by 48.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void bannersAreFetchedShownAndOpened() throws Exception {
        listTwoAds();
        VDOView banner = showBanner(new VDOView(activity));
        assertEquals(1, banner.getChildCount());
        ImageView first = (ImageView) banner.getChildAt(0);
        // The layout size is asserted before it is known which ad came, so both ads must be laid
        // out at 320 by 48.
        assertEquals(320, first.getLayoutParams().width);
        assertEquals(48, first.getLayoutParams().height);
        boolean firstAd = shownWidth(first) == 320; // the list hands its ads out in turn

        // A single ACTION_UP at (10, 10) is enough to open the shown ad's link as a VIEW intent.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(firstAd ? "http://ads.example/first" : "http://ads.example/second", open.getDataString());

        // A new request against the same two-line list must replace the one child with the other
        // ad: 640 wide after the first ad, 320 after the second.
        banner.requestAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner.getChildCount());
        assertEquals(firstAd ? 640 : 320, shownWidth(banner.getChildAt(0)));
    }

    @Test
    public void anUnreadableAdIsAMissAndKeepsTheShownBanner() throws Exception {
        listTwoAds();
        VDOView banner = showBanner(new VDOView(activity));
        // Once a good ad is shown, the list is rewritten to name only an image that does not
        // exist, so every later request fails.
        try (FileWriter list = new FileWriter(new File(activity.getFilesDir(), "vdo/ads.txt"))) {
            list.write("missing.png http://ads.example/missing\n");
        }
        // Each miss after the first ad counts the 30 s interval: the fifth passes 120 s.
        for (int miss = 1; miss <= 5; miss++) {
            banner.requestAd();
            assertEquals(miss == 5, ShadowLog.getLogsForTag("VDO").stream().anyMatch(log -> log.msg.startsWith("no ads")));
        }
        // After five failed requests a tap still opens one of the two earlier links, so the ad
        // shown before the misses was kept.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertTrue(open != null && open.getDataString().matches("http://ads\\.example/(first|second)"));
    }

    @Test
    public void withoutTheAdListTheViewStaysHiddenAndAsksNothing() throws Exception {
        VDOView banner = new VDOView(activity);
        show(banner);
        // Real time passes so that any load the view started could finish; with no ads.txt, the
        // view must stay invisible and empty, with no refresh timer set.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        assertNull(ReflectionHelpers.getField(banner, "refreshTimer"));
    }

    @Test
    public void animationStyleOneFlipsToTheNewBanner() throws Exception {
        listTwoAds();
        VDOView banner = showBanner(new VDOView(activity, true, 1));
        View next = banner.getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // both halves, 700 ms each
        // The banner itself carries the flip, and at the end the new child is visible and is the
        // one held in currentAdView.
        assertTrue(banner.getAnimation() instanceof RotateAnimation3D);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertSame(next, ReflectionHelpers.getField(banner, "currentAdView"));
    }
}
