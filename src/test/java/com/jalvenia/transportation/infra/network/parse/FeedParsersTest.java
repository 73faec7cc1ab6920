/*
 * Checks the feed parsers on XML from two sources: feed downloads a command's answer through
 * WebServiceModule from the server started for the class, and text wraps an inline string. Every
 * parser is built on a stream, parse() is called, and then its status and results are read. The
 * inline cases cover a hidden direction, a stop with no predictions and a stop with several
 * directions.
 */
package com.jalvenia.transportation.infra.network.parse;

import com.jalvenia.transportation.AppTestSupport;
import com.jalvenia.transportation.infra.network.WebServiceModule;
import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.RoutePrediction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The NextBus feed parsers on the answers the stand-in server gives. */
@RunWith(RobolectricTestRunner.class)
public class FeedParsersTest {
    /**
     * Route 7 has two directions with one stop each; only the first is marked useForUI false.
     */
    private static final String HIDDEN = "<body><route tag=\"7\" title=\"7\">"
            + "<direction tag=\"7_X\" title=\"Express\" name=\"Express\" useForUI=\"false\"><stop tag=\"1\"/></direction>"
            + "<direction tag=\"7_N\" title=\"North\" name=\"North\"><stop tag=\"1\"/></direction></route></body>";

    @BeforeClass
    public static void server() throws Exception {
        AppTestSupport.startServer();
    }

    private static InputStream feed(String query) {
        // Builds the request from a fixed prefix with the command appended.
        WebServiceModule download = new WebServiceModule(
                URI.create("http://webservices.nextbus.com/service/publicXMLFeed?a=actransit&command=" + query));
        String xml = download.download();
        // The download's status must be success, so a failed download fails here rather than
        // inside a parser.
        assertEquals("success", download.getStatus());
        // getBytes uses the platform default charset, and the same applies to text below.
        return new ByteArrayInputStream(xml.getBytes());
    }

    private static InputStream text(String xml) {
        return new ByteArrayInputStream(xml.getBytes());
    }

    @Test
    public void routeListGivesTagsAndTitles() {
        RouteListParser parser = new RouteListParser(feed("routeList"));
        parser.parse();
        assertEquals("success", parser.getStatus());
        // The feed lists four routes, and 51A is the second of them.
        assertEquals(4, parser.getRoutes().size());
        assertEquals("51A", parser.getRoutes().get(1).getTag());
        assertEquals("51A Broadway", parser.getRoutes().get(1).getTitle());
    }

    @Test
    public void routeConfigGivesStopsDirectionStopOrderAndPaths() {
        RouteConfigParser parser = new RouteConfigParser(feed("routeConfig&r=51A&verbose"));
        parser.parse();
        assertEquals("success", parser.getStatus());
        Route route = parser.getRoute();
        assertEquals("0b6e4f", route.getColor());
        assertEquals(12, route.getStops().size());
        assertEquals("51006", route.getStops().get(0).getStopId());
        Direction north = route.getDirections().get(0);
        assertEquals("51A_NB", north.getTag());
        // The stop tags keep the direction's listed order, which is not numeric order.
        assertEquals(Arrays.asList("1006", "1005", "1001", "1002", "1003", "1004"), north.getStopTags());
        assertEquals(2, route.getGeoPaths().size());
        assertEquals(6, route.getGeoPaths().get(0).getPoints().size());

        RouteConfigParser bad = new RouteConfigParser(feed("routeConfig&r=99&verbose"));
        bad.parse();
        // An unknown route gives error_server as the status.
        assertEquals("error_server", bad.getStatus());
    }

    @Test
    public void hiddenDirectionsKeepNoStopsAndAreTheOnlyOnesTheDirectionUpdateTakes() {
        RouteConfigParser config = new RouteConfigParser(text(HIDDEN));
        config.parse();
        // In the route config, the hidden direction at index 0 keeps no stops, while the visible
        // one keeps its single stop.
        assertEquals(0, config.getRoute().getDirections().get(0).getStopTags().size());
        assertEquals(1, config.getRoute().getDirections().get(1).getStopTags().size());

        RouteDirectionParser directions = new RouteDirectionParser(text(HIDDEN));
        directions.parse();
        assertEquals("7", directions.getRoute().getTag());
        // RouteDirectionParser keeps only the direction marked useForUI false.
        assertEquals(1, directions.getRoute().getDirections().size());
        assertEquals("7_X", directions.getRoute().getDirections().get(0).getTag());
    }

    @Test
    public void predictionsAndTheirErrors() {
        RoutePredictionParser parser = new RoutePredictionParser(feed("predictions&r=6&s=1001"));
        parser.parse();
        assertEquals("success", parser.getStatus());
        List<RoutePrediction> predictions = parser.getPredictions();
        assertEquals(1, predictions.size());
        assertEquals("6", predictions.get(0).getRouteTag());
        assertEquals("Broadway & 14th St", predictions.get(0).getStopTitle());
        assertEquals("To Downtown Berkeley BART", predictions.get(0).getDirection());
        assertEquals(5, predictions.get(0).getSinglePredictions().size());

        // Stop 1012 gives an error answer.
        RoutePredictionParser stale = new RoutePredictionParser(feed("predictions&r=6&s=1012"));
        stale.parse();
        assertEquals("error_server", stale.getStatus());
        // The parser marks this error as not worth retrying, and its message names the stop and
        // route mismatch.
        assertFalse(stale.getShouldRetry());
        assertTrue(stale.getMessage().contains("is on none of the directions for"));

        // A predictions element with no direction child still gives one prediction, titled from
        // dirTitleBecauseNoPredictions and with no times.
        RoutePredictionParser none = new RoutePredictionParser(text("<body><predictions routeTag=\"6\" "
                + "dirTitleBecauseNoPredictions=\"To Downtown Oakland\"></predictions></body>"));
        none.parse();
        assertEquals("To Downtown Oakland", none.getPredictions().get(0).getDirection());
        assertTrue(none.getPredictions().get(0).getSinglePredictions().isEmpty());

        // Each direction element becomes its own prediction and carries routeTag and stopTag from
        // its parent element.
        RoutePredictionParser both = new RoutePredictionParser(text("<body><predictions routeTag=\"6\" stopTag=\"1\">"
                + "<direction title=\"North\"><prediction epochTime=\"2\"/></direction>"
                + "<direction title=\"South\"><prediction epochTime=\"1\"/><prediction epochTime=\"3\"/></direction>"
                + "</predictions></body>"));
        both.parse();
        assertEquals(2, both.getPredictions().size());
        // The expected strings are direction, count of times and tag: North has one time on route
        // 6, and South has two times at stop 1.
        assertEquals("North/1/6", both.getPredictions().get(0).getDirection() + "/"
                + both.getPredictions().get(0).getSinglePredictions().size() + "/" + both.getPredictions().get(0).getRouteTag());
        assertEquals("South/2/1", both.getPredictions().get(1).getDirection() + "/"
                + both.getPredictions().get(1).getSinglePredictions().size() + "/" + both.getPredictions().get(1).getStopTag());
    }
}
