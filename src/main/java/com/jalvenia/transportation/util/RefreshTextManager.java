package com.jalvenia.transportation.util;

import android.os.Handler;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Represents RefreshTextManager class.
 * <p>
 * RefreshTextManager class, which handles refresh functionality between TextView and Runnable.
 */
public class RefreshTextManager implements Runnable {

    /**
     * Instance of Handler for handling UI updates.
     */
    private Handler handler;

    /**
     * Instance of TextView for updating UI.
     */
    private TextView textView;

    /**
     * Last update time of TextView timestamp.
     */
    private long lastUpdateTime = 0;

    /**
     * Instance of current time in milliseconds.
     */
    private long currentTime;

    /**
     * Instance of SimpleDateFormat for formatting purposes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss");

    /**
     * Construct for this Runnable. Sets internal values for controlling logic.
     *
     * @param handler  Instance of handler for this runnable to handle UI updates.
     * @param textView Instance of TextView, that should be updated.
     */
    public RefreshTextManager(Handler handler, TextView textView) {
        this.handler = handler;
        this.textView = textView;
    }

    /**
     * Runs the actual logic of this runnable.
     */
    @Override
    public void run() {
        currentTime = System.currentTimeMillis();
        // This is computed before the zero check and is not used on the first run.
        int diffInSeconds = (int) ((currentTime - lastUpdateTime) / 1000);
        // Zero means never stamped. The first run stamps the current time, clears the text and
        // checks again after 10 s instead of 15.
        if (lastUpdateTime == 0) {
            lastUpdateTime = System.currentTimeMillis();
            textView.setText("");
            // Removing before posting keeps a single pending callback, so extra run() calls do not
            // multiply the loop.
            handler.removeCallbacks(this);
            handler.postDelayed(this, 10000);
        } else {
            String value;
            // Elapsed time is bucketed: for example, 200 s shows "Less than 4 minutes". From 300 s
            // on, the label shows the time of the last update.
            if (diffInSeconds < 5) {
                value = "A few seconds ago";
            } else if (diffInSeconds < 15) {
                value = "Less than 15 seconds";
            } else if (diffInSeconds < 30) {
                value = "Less than 30 seconds";
            } else if (diffInSeconds < 60) {
                value = "Less than a minute";
            } else if (diffInSeconds < 120) {
                value = "Less than 2 minutes";
            } else if (diffInSeconds < 180) {
                value = "Less than 3 minutes";
            } else if (diffInSeconds < 240) {
                value = "Less than 4 minutes";
            } else if (diffInSeconds < 300) {
                value = "Less than 5 minutes ago";
            } else {
                // Uses a 12-hour clock with no AM/PM marker.
                value = dateFormat.format(new Date(lastUpdateTime));
            }
            textView.setText(value);
            handler.removeCallbacks(this);
            // Reposts itself every 15 s so the label moves through the buckets. This method never
            // ends the loop.
            handler.postDelayed(this, 15000);
        }
    }

    /**
     * Marks this runnable as refreshed by setting lastUpdateTime.
     */
    public void markRefreshed() {
        // Only resets the stamp. The text changes at the next scheduled run, up to 15 s later.
        this.lastUpdateTime = System.currentTimeMillis();
    }
}
