/*
 * Pairs a status string with the list of stops from a stop list reply. Both fields are final and
 * stored exactly as passed.
 */
package com.jalvenia.transportation.infra.network.responses;

import com.jalvenia.transportation.model.Stop;

import java.util.List;

public class StopListResponse {
    public final String status;

    public final List<Stop> stops;

    public StopListResponse(String status, List<Stop> stops) {
        this.status = status;
        this.stops = stops;
    }
}
