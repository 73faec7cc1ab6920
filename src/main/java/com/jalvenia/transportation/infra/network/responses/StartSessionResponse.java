/*
 * Carries the ad control list returned when a session starts, as one final field set in the
 * constructor.
 */
package com.jalvenia.transportation.infra.network.responses;

import com.jalvenia.transportation.model.AdControl;

import java.util.List;

public class StartSessionResponse {
    public final List<AdControl> ad_controls;

    public StartSessionResponse(List<AdControl> ad_controls) {
        this.ad_controls = ad_controls;
    }
}
