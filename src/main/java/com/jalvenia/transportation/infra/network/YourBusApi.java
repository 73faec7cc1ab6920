/*
 * Builds the alerts endpoint URI for an agency; a string that is not valid URI syntax yields null
 * instead of throwing.
 */
package com.jalvenia.transportation.infra.network;

import java.net.URI;
import java.net.URISyntaxException;

public class YourBusApi {
    public static URI buildAlertsUri(String agency){
        URI uri = null;
        try {
            // The agency is appended without encoding.
            uri = new URI("http://api.busapp.example/" + "api/yourbus/twitter/alerts?agency=" + agency);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }

        return uri;
    }
}
