/*
 * Checks, without a server, the rules behind the Routes card.
 * LocationHelper.findNearestStopPosition is run on a MatrixCursor whose coordinates are strings.
 * PredictionViewModel texts are built from predictions that RoutePredictionParser reads from a
 * small XML body. DataBindingRecyclerAdapter.setItems is tested with the adapter's own list.
 */
package com.jalvenia.transportation.browse;

import android.content.Context;
import android.database.MatrixCursor;
import android.location.Location;

import com.jalvenia.databinding.adapter.DataBindingRecyclerAdapter;
import com.jalvenia.databinding.adapter.DatabindingRecyclerItem;
import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.infra.network.parse.RoutePredictionParser;
import com.jalvenia.transportation.util.LocationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The rules the Routes tab's card rests on: the nearest stop, and what the card says. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    /**
     * Used only to resolve the card's label strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Location at(double lat, double lon) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return location;
    }

    /**
     * Wraps the given XML inside a body and a predictions element for routeTag 6, parses it, and
     * passes the parsed predictions to a new view model; an empty string yields a predictions
     * element with no directions.
     */
    private static PredictionViewModel card(String predictionsXml) {
        RoutePredictionParser parser = new RoutePredictionParser(new ByteArrayInputStream(
                ("<body><predictions routeTag=\"6\">" + predictionsXml + "</predictions></body>").getBytes()));
        parser.parse();
        PredictionViewModel card = new PredictionViewModel();
        card.setPredictions(parser.getPredictions());
        return card;
    }

    @Test
    public void nearestStopIsChosenAndNoLocationGivesTheFirst() {
        MatrixCursor stops = new MatrixCursor(new String[]{"stop_latitude", "stop_longitude"});
        stops.addRow(new Object[]{"37.8040", "-122.2711"});
        stops.addRow(new Object[]{"37.8688", "-122.2588"});
        stops.addRow(new Object[]{"37.8444", "-122.2515"});
        // The point (37.8680, -122.2590) is within about 0.001 degrees of the second row and far
        // from the other two, so the answer is index 1.
        assertEquals(1, LocationHelper.findNearestStopPosition(stops, at(37.8680, -122.2590)));
        // A MatrixCursor starts at position -1; after the search it sits at 0, not at the nearest
        // row it found.
        assertEquals(0, stops.getPosition());
        assertEquals(2, LocationHelper.findNearestStopPosition(stops, at(37.8440, -122.2520)));
        // With a null location, the first row, index 0, is returned.
        assertEquals(0, LocationHelper.findNearestStopPosition(stops, null));
    }

    @Test
    public void cardShowsFirstPredictionTheRestAndItsLabel() {
        PredictionViewModel arriving = card("<direction title=\"North\">"
                + "<prediction epochTime=\"1045000\" seconds=\"45\" minutes=\"0\" isDeparture=\"false\"/>"
                + "<prediction epochTime=\"1200000\" seconds=\"200\" minutes=\"3\" isDeparture=\"false\"/>"
                + "<prediction epochTime=\"1600000\" seconds=\"600\" minutes=\"10\" isDeparture=\"false\"/></direction>");
        // A first prediction under a minute is shown in seconds, so 45 becomes "45s". The rest use
        // their minutes with a ", " prefix, so 200 seconds, which is 3 minutes, becomes ", 3m" and
        // follows straight after the first text.
        assertEquals("45s", arriving.getFirstPredictionText());
        assertEquals(", 3m, 10m", arriving.getRemainingPredictionText());
        assertEquals("Arrives in", arriving.getPredictionLabel(context));
        // isDeparture="true" on the first prediction switches the label to "Departs in".
        assertEquals("Departs in", card("<direction title=\"North\">"
                + "<prediction epochTime=\"1090000\" seconds=\"90\" minutes=\"1\" isDeparture=\"true\"/></direction>").getPredictionLabel(context));

        // A stop without predictions, and a card whose download failed (nothing set).
        PredictionViewModel none = card("");
        assertEquals("No predictions at this time", none.getPredictionLabel(context));
        assertEquals("", none.getFirstPredictionText());
        // A view model that never received setPredictions gives the same label as one whose
        // predictions are empty.
        assertEquals("No predictions at this time", new PredictionViewModel().getPredictionLabel(context));
    }

    @Test
    public void alertsAdapterKeepsItsItemsWhenGivenItsOwnListBack() {
        List<DatabindingRecyclerItem> items = new ArrayList<>();
        items.add(new DatabindingRecyclerItem(0));
        // The adapter is built with the list items, which then grows to two before the same list
        // is passed back to setItems; a count of 2 shows the items survive and are not cleared.
        DataBindingRecyclerAdapter adapter = new DataBindingRecyclerAdapter(items,
                new DataBindingRecyclerAdapter.ViewInfo(new int[]{0}, new int[]{R.layout.simple_tweet_alert_item}));
        items.add(new DatabindingRecyclerItem(0));
        adapter.setItems(items);
        assertEquals(2, adapter.getItemCount());
    }
}
