/*
 * Downloads one route's schedule from the public XML feed for an agency and parses it into
 * RouteSchedule objects, on whatever thread calls run, such as TaskLoader's background thread.
 * Callers read getSucceeded and getSchedules only after run has returned.
 */
package com.jalvenia.transportation.infra.loaders;

import android.net.Uri;
import android.util.Log;

import com.jalvenia.transportation.infra.network.WebServiceModule;
import com.jalvenia.transportation.infra.network.parse.ScheduleParser;
import com.jalvenia.transportation.model.RouteSchedule;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.List;

public class ScheduleTask implements Task {
    private static final String logTag = ScheduleTask.class.getSimpleName();
    private boolean succeeded;
    private List<RouteSchedule> schedules;

    private String routeTag;
    private String agencyTag;

    public ScheduleTask(String agency, final String route) {
        routeTag = route;
        agencyTag = agency;
    }

    @Override
    public void run() {
        String host = "http://webservices.nextbus.com/service/publicXMLFeed";
        // Only the route tag is percent-encoded; the agency tag goes into the query as given.
        String parameters = "?command=schedule&a=" + agencyTag + "&r=" + Uri.encode(routeTag);
        // Starts as true and is set to false by either early return, so a failed run leaves
        // schedules unassigned (null on a fresh task).
        succeeded = true;
        Log.d(logTag, "executeTask");
        WebServiceModule module = new WebServiceModule(URI.create(host + parameters));
        String result = module.download();
        if (!"success".equals(module.getStatus())) {
            succeeded = false;
            return;
        }
        ByteArrayInputStream scheduleDataStream = new ByteArrayInputStream(result.getBytes());
        ScheduleParser parser = new ScheduleParser(scheduleDataStream);
        parser.parse();
        if (!"success".equals(parser.getStatus())) {
            succeeded = false;
            return;
        }
        schedules = parser.schedules;
    }

    public List<RouteSchedule> getSchedules() {
        return schedules;
    }

    public boolean getSucceeded() {
        return succeeded;
    }
}
