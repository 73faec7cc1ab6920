/*
 * Holds compile-time constant ids, so the switch cases in bindings such as
 * MapPredictionCardBinding.setVariable can use them; changing a number requires rebuilding every
 * class that uses it, because the values are copied into those classes.
 */
package com.jalvenia.databinding;

/**
 * Binding variable and property ids. Each id is the index of its name in
 * DataBinderMapper.InnerBrLookup.
 */
public class BR {
        /**
         * Id 0 means every property changed at once; ObservableField sends it on set, and it is
         * the only id MapPredictionCardBinding's change handlers accept.
         */
        public static final int _all = 0;
        public static final int activityViewModel = 1;
        public static final int adapter = 2;
        public static final int alertsImageUrl = 3;
        public static final int browsePanelHandlers = 4;
        public static final int departure = 5;
        public static final int eventHandlers = 6;
        public static final int firstPrediction = 7;
        public static final int fragmentViewModel = 8;
        public static final int item = 9;
        public static final int panelEventHandler = 10;
        public static final int presenter = 11;
        public static final int price = 12;
        public static final int primaryPrediction = 13;
        public static final int routeBackgroundDrawable = 14;
        public static final int routeSchedules = 15;
        public static final int secondaryPrediction = 16;
        public static final int subsequentPrediction = 17;
        public static final int title = 18;
        public static final int tweetViewModel = 19;
        public static final int viewModel = 20;
}
