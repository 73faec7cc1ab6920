/*
 * Dispatches route data work by the "method" extra: 0 fetches one route's configuration and 1
 * fetches the agency's route list, both through NextBusDataManager on the IntentService worker
 * thread, one intent at a time. A null intent or any other method value does nothing.
 */
package com.jalvenia.transportation.infra.network;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

public class RouteDataIntentService extends IntentService {
    private static final String logTag = RouteDataIntentService.class.getSimpleName();

    public RouteDataIntentService() {
        super("RouteDataIntentService");
    }

    public RouteDataIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle args = intent.getExtras();
        int method = args.getInt("method");
        String agencyTag = args.getString("agency");
        String routeTag = args.getString("route");

        switch (method) {
            case 0:
                NextBusDataManager.fetchRouteConfig(this, agencyTag, routeTag);
                break;
            case 1:
                NextBusDataManager.fetchRouteList(this, agencyTag);
                break;
        }
    }

}
