/*
 * Shows banner ads in a layout that sizes itself to a 320 by 48 ratio, fetching a new ad on a
 * Timer and putting its image on screen through a Handler created with the view. Each timer tick
 * calls requestAd, which reads the ad's image through a shared cache and either shows it or counts
 * a miss. Polling runs every second until the first ad arrives, then waits out that ad's remaining
 * time and repeats on the refresh interval. Window visibility, window focus and detach stop and
 * restart the timer, and stopRefresh keeps each ad's remaining display time so that a restart
 * resumes from it. A touch release or the enter key opens the ad's link.
 */
package com.elmelia.client.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class VDOView extends RelativeLayout {
    /**
     * Shared by every VDOView and created on the first loadImage call, so an image read for one
     * banner is reused by the others.
     */
    private static ImageCache<String, Bitmap> imageCache;
    /**
     * Null whenever no polling is scheduled; scheduleRequest only creates a timer when this is
     * null, so changing the delay means cancelling and clearing it first. It is read and written
     * under the lock on this view.
     */
    private Timer refreshTimer;
    private Context context;
    /**
     * The ad last shown; a miss leaves it in place, so clicks keep opening it and stopRefresh
     * keeps deducting its time.
     */
    private AdResponse.AdInfo currentAd = null;
    private ImageView currentAdView;
    private Bitmap adBitmap;
    /**
     * Start of the current on-screen span, reset when a banner is added or a schedule starts, and
     * moved forward by stopRefresh.
     */
    private long adShownTime;
    private long adHiddenTime;
    /**
     * Set once by enableAds, so later calls leave the running schedule alone.
     */
    private boolean adsEnabled = false;
    /**
     * True until the first ad is fetched; while it is true, polling runs every second, each miss
     * counts as one and the refresh setting is ignored.
     */
    private boolean isFirstAd;
    /**
     * Counts misses before the first ad and seconds of misses after it.
     */
    private int missedRequests = 0;
    private boolean shouldRefresh = true;
    private int animationStyle = 0;
    private int deviceWidth;

    /**
     * Created on the thread that builds the view; requestAd runs on the Timer thread and posts
     * every view change through this handler.
     */
    private Handler handler = new Handler();

    /**
     * Hides the view while VDO is not initialized, so enableAds at the end does nothing until a
     * later visibility, window or focus callback retries it.
     */
    public VDOView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!VDO.isInitialized(getContext().getApplicationContext())) {
            setVisibility(View.INVISIBLE);
        }
        this.context = context;

        int deviceHeight = context.getResources().getDisplayMetrics().heightPixels;
        int deviceWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Banners are sized against the shorter side of the screen
        this.deviceWidth = Math.min(deviceWidth, deviceHeight);
        AdUtils.Logger.debug(this, "deviceWidth = " + this.deviceWidth + "\t height = " + deviceHeight);
        if (attrs != null) {
            String packageName = "http://schemas.android.com/apk/res/" + this.context.getPackageName();
            // Attributes are read from a namespace built from the app's package name; absent ones
            // default to refreshing and to the flip style.
            shouldRefresh = attrs.getAttributeBooleanValue(packageName, "shouldRefresh", true);
            animationStyle = attrs.getAttributeUnsignedIntValue(packageName, "animationStyle", 1);
        }
        AdUtils.Logger.debug(this, "VDOView contructor");
        enableAds();
    }

    public VDOView(Context context) {
        this(context, null, 0);
    }

    public VDOView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * These fields are set after this(...) has already run enableAds; if it enabled ads, isFirstAd
     * was true then, so the first ad is polled even when shouldRefresh is false here.
     */
    public VDOView(Context context, boolean shouldRefresh, int animationStyle) {
        this(context, null, 0);
        this.shouldRefresh = shouldRefresh;
        this.animationStyle = animationStyle;
    }

    /**
     * Returns true only on the call that turns ads on; the check and the flag share the lock on
     * this view, so two callers cannot both enable.
     */
    private boolean enableAds() {
        boolean isVDOInitialized = false;
        synchronized (this) {
            if (VDO.isInitialized(context.getApplicationContext()) && !adsEnabled) {
                AdUtils.Logger.debug(this, "ENABLING ADS");
                AdUtils.prepare(context.getApplicationContext());
                AdInitializer.initialize(context, VDO
                        .getApiKey(context.getApplicationContext()));
                // Calls super to skip this class's setVisibility, which would call enableAds again
                // while adsEnabled is still false; the view must be visible before scheduleRequest
                // runs, because scheduleRequest returns early otherwise.
                super.setVisibility(View.VISIBLE);
                isFirstAd = true;
                setFocusable(true);
                setClickable(true);
                // Polls every second, starting after one second, until the first ad arrives.
                scheduleRequest(1000L, 1000L);
                isVDOInitialized = true;
                adsEnabled = true;
            }
        }
        return isVDOInitialized;
    }

    /**
     * Called from the Timer thread. An invisible view skips this tick and keeps the timer, while a
     * hidden or unfocused window also cancels the timer until the window callbacks restart it.
     */
    final void requestAd() {
        AdUtils.Logger.debug(this, "Visibility in request Ad = " + getVisibility());

        if (getVisibility() != View.VISIBLE) {
            AdUtils.Logger.warn(this, "Banner Ad View is not visible so aborting the ad request");
            return;
        }
        if (getWindowVisibility() != View.VISIBLE || !hasWindowFocus()) {

            AdUtils.Logger.warn(this, "Window is not visible so aborting");
            synchronized (this) {
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
            }
            return;
        }
        synchronized (this) {
            AdResponse.AdInfo lastAd = AdRepository.fetchAd(context);
            // An ad whose image cannot be read is released and counts as a miss.
            Bitmap lastBitmap = (lastAd != null) ? loadImage(lastAd.imagePath) : null;
            if (lastAd != null && lastBitmap == null) {
                AdRepository.release(lastAd);
                lastAd = null;
            }
            // A miss keeps the ad whose banner is still shown.
            if (lastAd != null) {
                this.currentAd = lastAd;
                adBitmap = lastBitmap;

                AdUtils.Logger.debug(this, "lastAd = " + lastAd.toString());
                AdUtils.Logger.debug(this, "IMAGE INFO: Width = " + adBitmap.getWidth() + "\t Height = "
                        + adBitmap.getHeight());

                // The view is created here but is only configured and added inside the posted
                // runnable.
                final ImageView imageView = new ImageView(context);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Width is the measured width capped at deviceWidth, and height keeps
                            // the 320:48 ratio; a 480 px measured width with deviceWidth 720 gives
                            // 480 by 72.
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                    Math.min(VDOView.this.getMeasuredWidth(), deviceWidth),
                                    Math.min(VDOView.this.getMeasuredWidth(), deviceWidth) * 48
                                            / 320);
                            AdUtils.Logger.debug(this, "device Width = " + deviceWidth + "\twidth = "
                                    + layoutParams.width + "\theight = " + layoutParams.height);
                            imageView.setLayoutParams(layoutParams);
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            imageView.setImageBitmap(adBitmap);
                            imageView.setId(1);
                            // Restarts the on-screen clock when the banner is actually added, not
                            // when it was fetched.
                            adShownTime = System.currentTimeMillis();
                            addView(imageView);

                            // Style 1 flips to the new banner, any other style swaps it in directly
                            if (animationStyle != 1) {
                                if (currentAdView != null) {
                                    VDOView.this.removeView(currentAdView);
                                }
                                currentAdView = imageView;
                            } else {
                                // The new banner stays hidden while a RotateAnimation3D from 0 to
                                // -90 runs on the whole view; AdSwapRunnable then shows it and
                                // rotates back in.
                                imageView.setVisibility(GONE);
                                float centerX = VDOView.this.getWidth() / 2.0f;
                                float centerY = VDOView.this.getHeight() / 2.0f;
                                float depthZ = -0.4f * VDOView.this.getWidth();
                                // Create a new 3D rotation with the supplied parameter
                                // The animation listener is used to trigger the next animation
                                final RotateAnimation3D rotation = new RotateAnimation3D(0, -90,
                                        centerX, centerY, depthZ, true);
                                rotation.setDuration(700);

                                rotation.setFillAfter(true);
                                rotation.setInterpolator(new AccelerateInterpolator());

                                rotation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // Posting runs the second rotation after this end callback
                                        // has returned.
                                        VDOView.this.post(new AdSwapRunnable(imageView));
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                startAnimation(rotation);
                            }

                            // Reached only if nothing above threw; an exception anywhere in the
                            // block is logged and skips both reports.
                            AdRepository.track(currentAd, AdUtils.TRACKERS.tvi);
                            VDO.adShown(44294);
                        } catch (Exception e) {
                            AdUtils.Logger.debug(this, "SIGHHHHHHHHHHHHHHHH!!!!");
                        }
                    }
                });
                // After the first ad, the one-second schedule is replaced by one that waits out
                // this ad's remaining time and then repeats every refresh interval.
                if (isFirstAd) {
                    isFirstAd = false;
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                    }
                    refreshTimer = null;
                    AdUtils.Logger.debug(this, "THis was the first AD:");
                    scheduleRequest(lastAd.remainingTime, AdUtils.refreshInterval());
                }

                missedRequests = 0;
            } else if (isFirstAd) {
                // Polling is every second here, so the report goes out on the 121st miss in a row,
                // with a count of 1.
                missedRequests++;
                if (missedRequests > 120) {
                    VDO.noAdsAvailable(44294, 1);
                    missedRequests = 0;
                }
            } else {
                // After the first ad, each miss adds refreshInterval in seconds, and a report is
                // sent once the total passes 120.
                missedRequests += AdUtils.refreshInterval() / 1000;
                // With a 30000 ms interval each miss adds 30, so the fifth miss reaches 150, sends
                // a report with 30 and starts the count again.
                if (missedRequests > 120) {
                    VDO.noAdsAvailable(44294, AdUtils.refreshInterval() / 1000);
                    missedRequests = 0;
                }
            }
        }
    }

    /**
     * Second half of the flip: hides the old banner, shows the new one and rotates the view from
     * 90 back to 0, then removes the old banner.
     */
    final class AdSwapRunnable implements Runnable {
        private ImageView previousView;
        private ImageView nextView;

        public AdSwapRunnable(ImageView nextView) {
            this.nextView = nextView;
        }

        @Override
        public void run() {
            // Read when the runnable runs, not when it is built, so it is the banner that was on
            // screen at the end of the first rotation.
            previousView = VDOView.this.currentAdView;
            if (previousView != null) {
                previousView.setVisibility(View.GONE);
            }

            nextView.setVisibility(View.VISIBLE);
            float centerX = VDOView.this.getWidth() / 2.0f;
            float centerY = VDOView.this.getHeight() / 2.0f;
            float depthZ = -0.4f * VDOView.this.getWidth();
            // Create a new 3D rotation with the supplied parameter
            final RotateAnimation3D rotation = new RotateAnimation3D(90, 0, centerX, centerY,
                    depthZ, false);
            rotation.setDuration(700);

            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            rotation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (previousView != null) {
                        VDOView.this.removeView(previousView);
                    }
                    // Until this point currentAdView still names the old banner.
                    VDOView.this.currentAdView = nextView;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // Start the animation
            VDOView.this.startAnimation(rotation);
        }
    }

    /**
     * Does nothing when a timer already exists, when the view is not visible, when VDO is not
     * initialized, or when refreshing is off after the first ad. A negative delay, which
     * remainingTime becomes once an ad outlives it, starts at once. refreshInterval must be
     * positive, since Timer.schedule rejects a period of zero or less.
     */
    private void scheduleRequest(long initialDelay, final long refreshInterval) {
        AdUtils.Logger.debug(this, "Visibility in request timer = " + getVisibility());
        if (getVisibility() != View.VISIBLE) {
            AdUtils.Logger.debug(this, "View is not visible so ignoring the ad request timer setup");
            return;
        }
        if (!VDO.isInitialized(context.getApplicationContext())) {
            AdUtils.Logger.warn(this, "VDO is not initialized so aborting the timer setup");
            return;
        }
        if (!shouldRefresh && !isFirstAd) {
            AdUtils.Logger.warn(this, "Refreshing is disabled");
            return;
        }
        AdUtils.Logger.debug(this, "Invalidating the view");

        synchronized (this) {
            AdUtils.Logger.debug(this, "Setting up Timer:" + initialDelay + "\t" + refreshInterval);

            if (refreshTimer == null) {
                // The ad's time on screen counts again from here
                adShownTime = System.currentTimeMillis();
                refreshTimer = new Timer();
                refreshTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AdUtils.Logger.debug(this, "Requesting new AD");

                        requestAd();

                    }
                }, (initialDelay > 0) ? initialDelay : 0, refreshInterval);
            }
        }
    }

    /**
     * Turning refresh on schedules by state: one second while no ad has come, the current ad's
     * remaining time if one is shown, otherwise a full interval; each of these leaves a running
     * timer unchanged. Turning it off cancels only after the first ad, so polling for the first ad
     * goes on.
     */
    public void rotateBanners(boolean shouldRefresh) {
        this.shouldRefresh = shouldRefresh;
        if (this.shouldRefresh) {
            if (isFirstAd) {
                scheduleRequest(1000L, AdUtils.refreshInterval());
            } else {
                if (currentAd != null) {
                    scheduleRequest(currentAd.remainingTime, AdUtils.refreshInterval());
                } else {
                    scheduleRequest(AdUtils.refreshInterval(), AdUtils.refreshInterval());
                }
            }
        } else {
            if (!isFirstAd) {
                if (refreshTimer != null) {
                    refreshTimer.cancel();
                    refreshTimer = null;
                }
            }
        }
    }

    /**
     * Sets up the animation style to use when switching between ads.
     * 
     * @param style 1 flips between ads, any other value swaps them directly
     */
    public void setAnimationStyle(int style) {
        animationStyle = style;
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            enableAds();
        }
        AdUtils.Logger.debug(this, "SUPER SETTING VISIBILITY =" + visibility);
        super.setVisibility(visibility);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring through super first lets getMeasuredWidth reflect the parent's width, and the
        // height from super is then replaced. A 1080 px width with deviceWidth 720 becomes 720 by
        // 108.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // Keep the 320x48 banner aspect ratio
        setMeasuredDimension(Math.min(width, deviceWidth), Math.min(width, deviceWidth) * 48 / 320);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        AdUtils.Logger.debug(this, "onFocusChanged");
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Enter or the centre key opens the link only while this view has focus; the event still
        // goes on to super.
        if (hasFocus()) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                AdUtils.Logger.debug(this, "Key " + keyCode + " has been clicked... so bye bye kansas!!!");
                openAdLink();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP opens the link, including one that ends a drag across the banner.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            openAdLink();
        }

        return super.onTouchEvent(event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Below 160 by 24, a visible view becomes GONE; growing back restores VISIBLE through the
        // override, which also enables ads. An INVISIBLE view is left as it is.
        if (w < 160 || h < 24) {
            if (getVisibility() == VISIBLE) {
                setVisibility(GONE);
            }
        } else {
            if (getVisibility() == GONE) {
                setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // GONE pauses polling and keeps the current ad with its remaining time. VISIBLE with no
        // timer either enables ads or resumes polling: every second before the first ad, otherwise
        // after the current ad's remaining time or a full interval. INVISIBLE changes nothing
        // here.
        if (visibility == GONE) {
            stopRefresh(false);
        } else if (visibility == VISIBLE && refreshTimer == null) {
            if (!adsEnabled) {
                enableAds();
            } else {
                if (!isFirstAd) {
                    if (currentAd != null) {
                        scheduleRequest(currentAd.remainingTime, AdUtils.refreshInterval());
                    } else {
                        scheduleRequest(AdUtils.refreshInterval(), AdUtils.refreshInterval());
                    }
                } else {
                    scheduleRequest(1000L, 1000L);
                }
            }
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public int getVisibility() {
        return super.getVisibility();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        AdUtils.Logger.debug(this, "Windows Focus has been changed to " + hasWindowFocus);
        // Losing focus pauses polling the same way a hidden window does; regaining focus enables
        // ads or, when no timer runs, resumes with the same delays as onWindowVisibilityChanged.
        if (hasWindowFocus) {
            if (!adsEnabled) {
                enableAds();
            } else {
                if (refreshTimer == null) {
                    if (isFirstAd) {
                        scheduleRequest(1000L, 1000L);
                    } else {
                        if (currentAd != null) {
                            scheduleRequest(currentAd.remainingTime, AdUtils.refreshInterval());
                        } else {
                            scheduleRequest(AdUtils.refreshInterval(), AdUtils.refreshInterval());
                        }
                    }
                }
            }
        } else {
            stopRefresh(false);

        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * Does nothing before any ad has been shown or after detach released it; otherwise it records
     * a click and opens the ad's link.
     */
    private void openAdLink() {
        if (currentAd != null) {
            AdRepository.track(currentAd, AdUtils.TRACKERS.tcl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.linkUrl));
            context.startActivity(intent);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AdUtils.Logger.debug(this, "onDetachedFromWindows");
        // Unlike the window callbacks, detaching also releases the current ad, so currentAd stays
        // null until the next fetch.
        stopRefresh(true);
        super.onDetachedFromWindow();
    }

    /**
     * Shares the lock with requestAd and scheduleRequest. An ad with 30000 ms left that was shown
     * for 12000 ms keeps 18000, which a later restart uses as its first delay.
     */
    private synchronized void stopRefresh(boolean removeAd) {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (currentAd != null) {
            // Deduct the time the ad was on screen from its remaining display time
            adHiddenTime = System.currentTimeMillis();
            currentAd.remainingTime = currentAd.remainingTime - (adHiddenTime - adShownTime);
            // A second stop before the next start deducts nothing more
            adShownTime = adHiddenTime;
            if (removeAd) {
                AdRepository.release(currentAd);
                currentAd = null;
            }
        }
    }

    /**
     * Returns the cached bitmap when one is present; otherwise it reads and decodes the file,
     * caches the result and closes the stream. Any error while reading is logged and returns null,
     * which requestAd treats as a miss. With a null path only the cache lookup runs.
     */
    private Bitmap loadImage(String filePath) {
        if (imageCache == null) {
            imageCache = new ImageCache<String, Bitmap>(10);
        }

        Bitmap bitmap = imageCache.get(filePath);

        if (bitmap == null && filePath != null) {
            AdUtils.Logger.debug(this, "Unable to find the Image in the cache so reading it from the disk");
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = AdUtils.openImage(context, filePath);
                bitmap = BitmapFactory.decodeStream(fileInputStream);
                imageCache.put(filePath, bitmap);
            } catch (Throwable ex) {
                AdUtils.Logger.warn(this, "Problem getting image:  " + filePath);
                ex.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
        return bitmap;
    }

}
