/*
 * Holds one arrival prediction as plain strings. Values are filled one at a time through setters
 * and read back through the getters that exist or as one bracketed line from toString.
 */
package com.jalvenia.transportation.model;

/**
 * Simple Class to Represent A Single Prediction
 */
public class SinglePrediction{

    /**
     * Times and the departure flag are stored as strings rather than numbers or booleans, so
     * callers must parse them.
     */
    private String epoch;
    private String seconds;
    private String minutes;
    private String isDepart;

    private String dirTag;
    private String vehicle;

    private String block;

    private String tripTag;
    private String layover;

    /**
     * Every field starts as an empty string, so a getter or toString yields null only if a setter
     * was given null.
     */
    public SinglePrediction(){
        epoch = "";
        seconds = "";
        minutes = "";
        isDepart = "";

        dirTag = "";
        vehicle = "";

        block = "";

        tripTag = "";
        layover = "";
    }

    public String getEpoch(){
        return epoch;
    }

    public void setEpoch(String _epoch){
        epoch = _epoch;
    }

    public String getSeconds(){
        return seconds;
    }

    public void setSeconds(String _seconds){
        seconds = _seconds;
    }

    public String getMinutes() {
        return minutes;
    }

    public void setMinutes(String minutes) {
        this.minutes = minutes;
    }

    public String getIsDepart() {
        return isDepart;
    }

    public void setIsDepart(String isDepart) {
        this.isDepart = isDepart;
    }

    /**
     * vehicle, block, tripTag and layover have setters but no getters; only toString reads them
     * back. dirTag is also read by the favorites' map item.
     */
    public void setDirTag(String directionTag){
        dirTag = directionTag;
    }

    public String getDirTag(){
        return dirTag;
    }

    public void setVehicle(String vehicle){
        this.vehicle = vehicle;
    }

    public void setBlock(String block){
        this.block = block;
    }

    public void setTripTag(String tripTag){
        this.tripTag = tripTag;
    }

    public void setLayover(String layover){
        this.layover = layover;
    }

    /**
     * The locals shadow the fields of the same name, so field values are read through this. For
     * example, epoch "1" and seconds "30" begin the result as [epoch : 1][seconds : 30], followed
     * by minutes, isDepart, layover, dirTag, vehicle, block and tripTag in that fixed order.
     */
    @Override
    public String toString() {
        String _epoch = "[epoch" + " : "  +  epoch + "]";
        String _seconds = "[seconds" + " : "  +  seconds + "]";
        String minutes = "[minutes" + " : "  +  this.minutes + "]";
        String isDepart = "[isDepart" + " : "  +  this.isDepart + "]";
        String layover = "[layover" + " : "  +  this.layover + "]";
        String dirTag = "[dirTag" + " : "  +  this.dirTag + "]";
        String vehicle = "[vehicle" + " : "  +  this.vehicle + "]";
        String block = "[block" + " : "  +  this.block + "]";
        String tripTag = "[tripTag" + " : "  +  this.tripTag + "]";

        return _epoch + _seconds + minutes + isDepart + layover + dirTag + vehicle + block + tripTag;
    }
}
