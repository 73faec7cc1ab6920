package com.jalvenia.transportation.util;

import com.jalvenia.transportation.model.SinglePrediction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Represents helper class for predictions.
 * <p>
 * Helper class, which handles prediction logic, such as formatting, ordering.
 */
public class PredictionHelper {

    /**
     * Formats SinglePrediction values into String.
     *
     * @param predictions List of SinglePrediction objects.
     * @return String instance representing formatted predictions.
     */
    public static String formatPredictions(List<SinglePrediction> predictions) {
        String result = "";
        // Null or empty input gives a fixed message rather than an empty string.
        if (predictions == null || predictions.size() == 0) {
            result = "No predictions at this time.";
        } else {
            StringBuilder builder = new StringBuilder(result);
            int count = 0;
            // Works on a sorted copy, so the caller's list keeps its order.
            List<SinglePrediction> sorted = PredictionHelper.sortPredictions(predictions);
            for (SinglePrediction prediction : sorted) {
                if (count != 0) {
                    builder.append(", ");
                }
                // Seconds arrive as a string. A non-numeric value throws NumberFormatException.
                int s = Integer.parseInt(prediction.getSeconds());
                // Under 60 seconds shows seconds, otherwise the minutes field, giving output such
                // as "45s, 3m".
                if (s < 60) {
                    builder.append(prediction.getSeconds()).append("s");
                } else {
                    builder.append(prediction.getMinutes()).append("m");
                }
                count++;
            }
            result = builder.toString();
        }
        return result;
    }

    /**
     * Sorts predictions from lowest to highest based on seconds.
     *
     * @param predictions List of SinglePrediction objects to sort.
     * @return List of SinglePrediction objects, which are sorted from lowest to highest.
     */
    public static List<SinglePrediction> sortPredictions(List<SinglePrediction> predictions) {
        // Copies into a new list so the caller's list is not reordered. A null list throws here.
        List<SinglePrediction> sortedList = new ArrayList<>();
        sortedList.addAll(predictions);
        Collections.sort(sortedList, new Comparator<SinglePrediction>() {
            @Override
            public int compare(SinglePrediction prediction, SinglePrediction prediction2) {
                int seconds1 = Integer.parseInt(prediction.getSeconds());
                int seconds2 = Integer.parseInt(prediction2.getSeconds());
                // Sorts ascending by seconds. Collections.sort is stable, so equal times keep
                // their input order.
                return seconds1 > seconds2 ? 1 : seconds1 < seconds2 ? -1 : 0;
            }
        });
        return sortedList;
    }
}
