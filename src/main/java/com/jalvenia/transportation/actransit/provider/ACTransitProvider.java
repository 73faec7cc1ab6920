/*
 * Subclass of RouteContentProvider that adds nothing; it only inherits behavior.
 */
package com.jalvenia.transportation.actransit.provider;

import com.jalvenia.transportation.database.RouteContentProvider;

public class ACTransitProvider extends RouteContentProvider {

}
