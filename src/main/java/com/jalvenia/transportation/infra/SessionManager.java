/*
 * Keeps two usage counters in SharedPreferences: the number of sessions, counted when an open
 * comes more than 30 minutes after the previous one, and the number of distinct days of use.
 * recordSession reads and rewrites four keys. getSessionCount reads the session counter.
 */
package com.jalvenia.transportation.infra;

import android.content.SharedPreferences;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Our implementation of a session manager.
 */

public class SessionManager {
  // preference keys
  private static final String PREFS_NUM_SESSIONS_KEY = "PREFS_NUM_SESSIONS_KEY";
  private static final String PREFS_LATEST_SESSION_TIME_KEY = "PREFS_LATEST_SESSION_TIME_KEY";
  private static final String PREFS_LAST_DATE_USED_KEY = "PREFS_LAST_DATE_USED_KEY";
  private static final String PREFS_NUM_DAYS_USED = "PREFS_NUM_DAYS_USED";

  public static void recordSession(final SharedPreferences prefs) {
    long now = System.currentTimeMillis();
    long currentSessionCount = prefs.getLong(PREFS_NUM_SESSIONS_KEY, 0);
    // Defaulting to now means that on the first call, now is not after now + 30 minutes, so the
    // first call counts no session.
    long latestSessionTimestamp = prefs.getLong(PREFS_LATEST_SESSION_TIME_KEY, now);

    // We consider two sessions to be unique if the user opened the app at
    // least 30
    // minutes apart
    if (new Date(now).after(new Date(latestSessionTimestamp + (30 * 60 * 1000)))) {
      // Example: last open at 10:00, this one at 10:31, so the count rises. An open at 10:20 would
      // not raise it.
      prefs.edit().putLong(PREFS_NUM_SESSIONS_KEY, ++currentSessionCount).apply();
    }
    // The stored timestamp moves on every call, so the 30-minute window restarts with each open,
    // not only with each counted session.
    prefs.edit().putLong(PREFS_LATEST_SESSION_TIME_KEY, now).apply();

    // The default of now counts as today, so the first call adds no day. A call after a stored
    // time from yesterday adds one.
    if (!DateUtils.isToday(prefs.getLong(PREFS_LAST_DATE_USED_KEY, now))) {
      int numDays = prefs.getInt(PREFS_NUM_DAYS_USED, 0);
      prefs.edit().putInt(PREFS_NUM_DAYS_USED, ++numDays).apply();
    }
    prefs.edit().putLong(PREFS_LAST_DATE_USED_KEY, now).apply();
  }

  public static long getSessionCount(final SharedPreferences prefs) {
    return prefs.getLong(PREFS_NUM_SESSIONS_KEY, 0);
  }
}
