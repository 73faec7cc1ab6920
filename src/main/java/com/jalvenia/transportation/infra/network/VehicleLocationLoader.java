/*
 * Fetches the latest vehicle positions for one route of an agency from the NextBus public XML
 * feed, since a given update time. doInBackground builds the vehicleLocations request, downloads
 * it through WebServiceModule and parses it with VehicleLocationParser, recording the outcome in
 * succeeded. The resulting list then reaches the main thread through onPostExecute and
 * deliverLocations, which hands it to the listener if one has been set.
 */
package com.jalvenia.transportation.infra.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvenia.transportation.infra.network.parse.VehicleLocationParser;
import com.jalvenia.transportation.model.VehicleLocation;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * Task to asynchronously request for last vehicle location updates
 * @see {@link android.os.AsyncTask}
 */
public class VehicleLocationLoader extends AsyncTask<Void, Void, List<VehicleLocation>> {

    private String agency;
    private String route;
    private String time;
    private static final String logTag = VehicleLocationLoader.class.getSimpleName();
    private OnVehicleLoadFinished listener;
    private boolean succeeded;




    /**
     * Constructor
     * @param agency The agency to query location updates for
     * @param route The route to request location updates for
     * @param time Last update time
     */
    public VehicleLocationLoader(String agency, String route, String time) {

        this.agency = agency;
        this.route = route;
        this.time = time;
        succeeded = false;

    }

    @Override
    protected List<VehicleLocation> doInBackground(Void... params) {

        // Starts as an empty list, so a failed download or parse delivers an empty list to the
        // listener rather than null.
        List<VehicleLocation> vehicles = new ArrayList<>();

        StringBuilder urlString = new StringBuilder();

        // Only the route is passed through Uri.encode, so a route such as "51 B" becomes "51%20B";
        // agency and time are appended exactly as given.
        urlString
                .append("http://webservices.nextbus.com/service/publicXMLFeed")
                .append("?command=")
                .append("vehicleLocations")
                .append("&a=")
                .append(agency)
                .append("&r=")
                .append(Uri.encode(route))
                .append("&t=")
                .append(this.time);

        WebServiceModule w = new WebServiceModule(URI.create(urlString.toString()));

        String result = w.download();
        // download returns null on failure, so the status must be checked before the result is
        // read.
        if (!"success".equals(w.getStatus())) {
            Log.d(logTag, "Error while downloading feed");
            succeeded = false;
        } else {
            ByteArrayInputStream in = new ByteArrayInputStream(result.getBytes());
            VehicleLocationParser vlp = new VehicleLocationParser(in);
            vlp.parse();
            if (!"success".equals(vlp.getStatus())){
                succeeded = false;
            } else {
                succeeded = true;
                // Replaces the empty default only once the parse has reported success.
                vehicles = vlp.getVehicles();
            }
        }

        return vehicles;
    }

    @Override
    protected void onPostExecute(List<VehicleLocation> vehicleLocations) {

        deliverLocations(vehicleLocations);


    }

    /**
     * With no listener set, the locations are dropped without notice.
     */
    protected void deliverLocations(List<VehicleLocation> locations) {

        super.onPostExecute(locations);
        if (listener!=null) {
            listener.onVehiclesLoaded(locations);
        }
    }

    /**
     * Must be set before the task completes to receive results, since the listener is only read
     * when the results are delivered.
     */
    public void setListener(OnVehicleLoadFinished listener){
        this.listener = listener;
    }

    /**
     * Interface to communicate results back to an implementer (preferably an Activity)
     */
    public interface OnVehicleLoadFinished{
        void onVehiclesLoaded(List<VehicleLocation> vehicles);
    }
}
