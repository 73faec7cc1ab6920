/*
 * Maps layout resource ids and root view tags to binding objects, and maps variable ids to their
 * names. getDataBinder switches on the layout id and hands the root view to that layout's static
 * bind or bindView method, or to a constructor for fragment_route_list, whose landscape and
 * default variants are told apart by the root's tag. getLayoutId works the other way, turning a
 * root tag string into a layout id and returning 0 when the tag is null or unknown.
 * convertBrIdToString indexes the name array in InnerBrLookup. The class keeps no mutable state,
 * so its methods can be called in any order.
 */
package android.databinding;

class DataBinderMapper {

        final static int TARGET_MIN_SDK = 14;

        public DataBinderMapper() {
        }

        /**
         * Returns null for a layout id that no case lists. Any case can also throw when the root's
         * tag does not match the layout it is bound as.
         */
        public android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View view, int layoutId) {
            android.databinding.ViewDataBinding result = null;
            switch(layoutId) {
                        case com.jalvenia.transportation.actransit.R.layout.activity_databinding:
                            // ActivityDatabindingBinding.bind throws RuntimeException unless the
                            // view's tag is exactly "layout/activity_databinding_0".
                            result = com.jalvenia.databinding.databinding.ActivityDatabindingBinding.bind(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.activity_map:
                            result = com.jalvenia.transportation.databinding.ActivityMapBinding.bindView(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.billing_item:
                            result = com.jalvenia.transportation.databinding.BillingItemBinding.bindView(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.fragment_billing:
                            result = com.jalvenia.transportation.databinding.FragmentBillingBinding.bindView(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.fragment_databinding:
                            // FragmentDatabindingBinding.bind likewise requires the tag
                            // "layout/fragment_databinding_0".
                            result = com.jalvenia.databinding.databinding.FragmentDatabindingBinding.bind(view, bindingComponent);
                            break;
                        // This layout id is shared by a landscape variant and a default variant,
                        // so the binding class is chosen from the root view's tag rather than from
                        // the id alone.
                        case com.jalvenia.transportation.actransit.R.layout.fragment_route_list:
                            Object tag = view.getTag();
                            // A missing tag is rejected here, before either comparison, so it gets
                            // its own message instead of the invalid-tag one.
                            if(tag == null) throw new RuntimeException("view must have a tag");
                            if ("layout-land/fragment_route_list_0".equals(tag)) {
                                // Returns directly instead of assigning result, so the break-based
                                // path below is skipped.
                                return new com.jalvenia.transportation.databinding.FragmentRouteListBindingLandImpl(bindingComponent, view);
                            }
                            if("layout/fragment_route_list_0".equals(tag)) {
                                return new com.jalvenia.transportation.databinding.FragmentRouteListBindingImpl(bindingComponent, view);
                            }
                            // Any tag other than the two variant tags ends here. The case has no
                            // break because both returns and this throw leave the method.
                            throw new IllegalArgumentException("The tag for fragment_route_list is invalid. Received: " + tag);
                        case com.jalvenia.transportation.actransit.R.layout.fragment_schedule:
                            result = com.jalvenia.transportation.databinding.FragmentScheduleBinding.bind(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.fragment_schedule_detail:
                            result = com.jalvenia.transportation.databinding.FragmentScheduleDetailBinding.bind(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.fragment_schedule_pager:
                            result = com.jalvenia.transportation.databinding.FragmentSchedulePagerBinding.bind(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.map_prediction_card:
                            result = com.jalvenia.transportation.databinding.MapPredictionCardBinding.bind(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.route_prediction_card:
                            result = com.jalvenia.transportation.databinding.RoutePredictionCardBinding.bind(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.schedule_row:
                            result = com.jalvenia.transportation.databinding.ScheduleRowBinding.bind(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.simple_tweet_alert_item:
                            result = com.jalvenia.transportation.databinding.SimpleTweetAlertItemBinding.bind(view, bindingComponent);
                            break;
                        case com.jalvenia.transportation.actransit.R.layout.tweet_item:
                            result = com.jalvenia.transportation.databinding.TweetItemBinding.bind(view, bindingComponent);
                            break;
              }
            // Still null if layoutId matched no case.
            return result;
        }

        android.databinding.ViewDataBinding getDataBinder(android.databinding.DataBindingComponent bindingComponent, android.view.View[] views, int layoutId) {
                return null;
        }

        /**
         * Maps a root tag to the layout id that getDataBinder expects. 0 serves as "not found"
         * because Android never assigns 0 as a resource id.
         */
        int getLayoutId(String tag) {
                // The guard is needed because a switch on a null String throws
                // NullPointerException.
                if (tag == null) {
                    return 0;
                }
                switch(tag) {
                    case "layout/billing_item_0":
                        return com.jalvenia.transportation.actransit.R.layout.billing_item;
                    case "layout/activity_map_0":
                        return com.jalvenia.transportation.actransit.R.layout.activity_map;
                    case "layout/simple_tweet_alert_item_0":
                        return com.jalvenia.transportation.actransit.R.layout.simple_tweet_alert_item;
                    case "layout/route_prediction_card_0":
                        return com.jalvenia.transportation.actransit.R.layout.route_prediction_card;
                    // Both "layout-land/fragment_route_list_0" and "layout/fragment_route_list_0"
                    // (below) give the same id. getDataBinder then reads the tag again to pick the
                    // landscape or default binding.
                    case "layout-land/fragment_route_list_0":
                        return com.jalvenia.transportation.actransit.R.layout.fragment_route_list;
                    case "layout/activity_databinding_0":
                        return com.jalvenia.transportation.actransit.R.layout.activity_databinding;
                    case "layout/fragment_schedule_0":
                        return com.jalvenia.transportation.actransit.R.layout.fragment_schedule;
                    case "layout/fragment_billing_0":
                        return com.jalvenia.transportation.actransit.R.layout.fragment_billing;
                    case "layout/fragment_schedule_pager_0":
                        return com.jalvenia.transportation.actransit.R.layout.fragment_schedule_pager;
                    case "layout/fragment_route_list_0":
                        return com.jalvenia.transportation.actransit.R.layout.fragment_route_list;
                    case "layout/map_prediction_card_0":
                        return com.jalvenia.transportation.actransit.R.layout.map_prediction_card;
                    case "layout/schedule_row_0":
                        return com.jalvenia.transportation.actransit.R.layout.schedule_row;
                    case "layout/tweet_item_0":
                        return com.jalvenia.transportation.actransit.R.layout.tweet_item;
                    case "layout/fragment_databinding_0":
                        return com.jalvenia.transportation.actransit.R.layout.fragment_databinding;
                    case "layout/fragment_schedule_detail_0":
                        return com.jalvenia.transportation.actransit.R.layout.fragment_schedule_detail;
                }
                // Reached for any tag not listed, including tags of layouts that do not use data
                // binding.
                return 0;
        }

        /**
         * Names the variable id by its array index. For example, 0 gives "_all", 1 gives
         * "activityViewModel" and 20 gives "viewModel".
         */
        String convertBrIdToString(int id) {
            // The array holds 21 names, so only ids 0 to 20 are valid. Ids such as -1 or 21 return
            // null instead of throwing ArrayIndexOutOfBoundsException.
            if (id < 0 || id >= InnerBrLookup.sKeys.length) {
                return null;
            }
            return InnerBrLookup.sKeys[id];
        }

    /**
     * Being a nested static class, it is initialized, and the array built, only when
     * convertBrIdToString first touches sKeys.
     */
    private static class InnerBrLookup {
        /**
         * The array index is the variable id. Bindings switch on these numbers through the
         * constants of BR, so inserting or reordering a name shifts every later id.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"activityViewModel"
            ,"adapter"
            ,"alertsImageUrl"
            ,"browsePanelHandlers"
            ,"departure"
            ,"eventHandlers"
            ,"firstPrediction"
            ,"fragmentViewModel"
            ,"item"
            ,"panelEventHandler"
            ,"presenter"
            ,"price"
            ,"primaryPrediction"
            ,"routeBackgroundDrawable"
            ,"routeSchedules"
            ,"secondaryPrediction"
            ,"subsequentPrediction"
            ,"title"
            ,"tweetViewModel"
            ,"viewModel"};
    }
}
