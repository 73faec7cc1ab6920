package com.jalvenia.transportation.util;

import android.content.Context;
import android.os.Handler;

import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.billing.BillingManager;
import com.jalvenia.transportation.model.AdControl;

/**
 * Represents helper class for scheduling ads.
 * <p>
 * Helper class, which handles ad trigger and delay.
 */
public class AdScheduleHelper {
    /**
     * Instance of logging TAG.
     */
    private static final String TAG = AdScheduleHelper.class.getSimpleName();

    /**
     * An instance of Handler for running posted tasks.
     */
    private final Handler handler = new Handler();

    /**
     * Instance of Context for scheduling and handling logic.
     */
    private Context context;

    /**
     * Instance of listener, which should be run once an ad is scheduled.
     */
    private OnAdQualifiedListener listener;

    /**
     * Instance of AdControl
     */
    private AdControl adControl;

    /**
     * Instance of BillingManager for checking premium purchase.
     */
    private final BillingManager billingManager;

    /**
     * Delay in milliseconds.
     */
    private long delayMillis;

    /**
     * Is ads enabled or not?
     */
    private boolean enabled;

    /**
     * Delivery frequency.
     */
    private float frequency;

    /**
     * Constructor, which sets internal members.
     *
     * @param adControl Instance of AdControl.
     */
    public AdScheduleHelper(Context context, AdControl adControl, BillingManager billingManager, OnAdQualifiedListener listener, long delayMillis, boolean enabledDefault, float frequency) {
        this.context = context;
        this.adControl = adControl;
        this.billingManager = billingManager;
        this.listener = listener;
        this.delayMillis = delayMillis;
        this.enabled = enabledDefault;
        this.frequency = frequency;
    }

    /**
     * Schedules an ad for showing based on frequency and delay.
     *
     * @return indicating if ad was scheduled to be shown or not.
     */
    public boolean scheduleAd() {
        // Purchasers never get an ad: the method then returns false and leaves the handler
        // untouched.
        boolean scheduleAdToShow = false;
        if (!billingManager.hasPurchase()) {
            boolean enabled;
            // A non-null adControl overrides the enabled flag, frequency and delay passed to the
            // constructor.
            if (adControl != null) {
                enabled = adControl.enabled;
            } else {
                enabled = this.enabled;
            }
            int freq;
            if (adControl != null) {
                // The probability becomes a one-in-N draw. For example, 0.25 gives N = 4, and
                // nextInt(4) returns 0 a quarter of the time.
                freq = (int) (1.0f / adControl.displayProbability);
            } else {
                freq = (int) (1.0f / frequency);
            }
            boolean disp;
            if (BusScheduleApplication.random.nextInt(freq) == 0) {
                disp = true;
            } else {
                disp = false;
            }
            // The constructor delay is kept when adControl is null or delayType is neither "fixed"
            // nor "random".
            long delay = delayMillis;
            if (adControl != null) {
                if ("fixed".equals(adControl.delayType)) {
                    delay = adControl.fixedStartDelay;
                } else if ("random".equals(adControl.delayType)) {
                    // The upper bound is exclusive. For example, min 2000 and max 5000 give a
                    // delay of 2000 to 4999 ms; a max not above the min gives the min.
                    delay = adControl.minStartDelay + (adControl.maxStartDelay <= adControl.minStartDelay ? 0 :
                            BusScheduleApplication.random.nextInt(
                                    (int) (adControl.maxStartDelay - adControl.minStartDelay)));
                }
            }

            if (enabled && disp) {
                // Removing before posting keeps at most one pending run of the listener. A
                // repeated call restarts the delay instead of queuing a second ad.
                handler.removeCallbacks(listener);
                handler.postDelayed(listener, delay);
                scheduleAdToShow = true;
            }
        }
        return scheduleAdToShow;
    }

    public interface OnAdQualifiedListener extends Runnable {

    }
}
