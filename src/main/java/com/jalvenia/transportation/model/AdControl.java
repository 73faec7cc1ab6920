/*
 * Settings for one ad: target name, display probability, an enabled flag, a delay type and fixed,
 * minimum and maximum start delays. Gson fills it from JSON using the SerializedName keys, and
 * fromCursor fills it from a database row whose column names match those same keys.
 */
package com.jalvenia.transportation.model;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;

public class AdControl {

    @SerializedName("target_ad_name")
    public String targetAdName;

    @SerializedName("display_probability")
    public float displayProbability;

    @SerializedName("fixed_start_delay")
    public long fixedStartDelay;

    @SerializedName("enabled")
    public boolean enabled;

    @SerializedName("delay_type")
    public String delayType;

    @SerializedName("min_start_delay")
    public long minStartDelay;

    @SerializedName("max_start_delay")
    public long maxStartDelay;

    @Override
    public String toString() {
        // Labels use m-prefixed names that differ from the actual field names.
        return "AdControl{" +
                "mTargetAdName='" + targetAdName + '\'' +
                ", mDisplayProbability=" + displayProbability +
                ", mFixedStartDelay=" + fixedStartDelay +
                ", mEnabled=" + enabled +
                ", mDelayType='" + delayType + '\'' +
                ", mMinStartDelay=" + minStartDelay +
                ", mMaxStartDelay=" + maxStartDelay +
                '}';
    }


    public static AdControl fromCursor(Cursor cursor){

        AdControl adControl=null;

        // Reads only the first row and returns null for a null or empty cursor; the cursor is left
        // open and positioned at its first row.
        if(cursor !=null && cursor.moveToFirst()){
            adControl = new AdControl();

            adControl.targetAdName = cursor.getString(cursor.getColumnIndex("target_ad_name"));
            adControl.delayType =  cursor.getString(cursor.getColumnIndex("delay_type"));
            adControl.displayProbability = cursor.getFloat(cursor.getColumnIndex("display_probability"));
            adControl.fixedStartDelay = cursor.getLong(cursor.getColumnIndex("fixed_start_delay"));
            // enabled is stored as an integer; 0 gives false and any other value, such as 1, gives
            // true.
            adControl. enabled = cursor.getInt(cursor.getColumnIndex("enabled")) != 0;
            adControl.minStartDelay = cursor.getLong(cursor.getColumnIndex("min_start_delay"));
            adControl.maxStartDelay = cursor.getLong(cursor.getColumnIndex("max_start_delay"));

        }

        return adControl;

    }
}
