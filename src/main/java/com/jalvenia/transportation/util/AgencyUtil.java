/*
 * Static string helpers: one wraps text in a SpannableString, one returns its argument unchanged,
 * and identityFirst returns its first argument and ignores the second.
 */
package com.jalvenia.transportation.util;

import android.text.Spannable;
import android.text.SpannableString;

/**
 * Represents utility class for agency.
 */
public class AgencyUtil {
    public static Spannable toSpannable(String s) {
        return new SpannableString(s);
    }

    public static String identity(String s) {
        return s;
    }

    public static String identityFirst(String s, String ignore) {
        return identity(s);
    }
}
