/*
 * Predictions for one route, direction and stop, with vehicle id, titles, a time string, an index
 * and the list of SinglePredictions. setSinglePredictions sorts that list in place by epoch, so
 * entry 0 has the smallest epoch, and PredictionWrapper reads entry 0 as the first time. The list
 * stays null until set.
 */
package com.jalvenia.transportation.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePrediction {
	
	private String vehicleId;
	
	private String routeTag = "";
	
	private String routeTitle = "";
	
	private String agencyTitle = "";
	
	private String directionTitle = "";
	
	private String directionTag = "";
	
	private String stopTag = "";
	
	private String stopTitle = "";
	
	private String time="";
	
	private List<SinglePrediction> singlePredictions;
	
	/**
	 * Starts at -1 until setIndex assigns a value.
	 */
	private int index = -1;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
	
	public String getRouteTag() {
		return routeTag;
	}

	public void setRouteTag(String routeTag){
		this.routeTag = routeTag;
	}

	public String getRouteTitle() {
		return routeTitle;
	}

	public void setRouteTitle(String routeTitle) {
		this.routeTitle = routeTitle;
	}

	public void setAgencyTitle(String agencyTitle) {
		this.agencyTitle = agencyTitle;
	}

	/**
	 * Returns the direction title, not the tag; getDirectionTag gives the tag.
	 */
	public String getDirection() {
		return directionTitle;
	}

	public void setDirectionTitle(String directionTitle) {
		this.directionTitle = directionTitle;
	}

	public String getDirectionTag() {
		return directionTag;
	}

	public void setDirectionTag(String directionTag) {
		this.directionTag = directionTag;
	}

	public String getStopTag() {
		return stopTag;
	}

	public void setStopTag(String stopTag) {
		this.stopTag = stopTag;
	}

	public String getStopTitle() {
		return stopTitle;
	}

	public void setStopTitle(String stopTitle) {
		this.stopTitle = stopTitle;
	}

	public String getTime() {
		return time;
	}

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public void setTime(String time) {
		this.time = time;
	}
	
	public List<SinglePrediction> getSinglePredictions() {
		return singlePredictions;
	}

	public void setSinglePredictions(List<SinglePrediction> singlePredictions) {
		this.singlePredictions = singlePredictions;
		// Sorting works on the caller's list itself, so its order changes too; a null list skips
		// sorting, and an unmodifiable list makes Collections.sort throw
		// UnsupportedOperationException.
		sortPredictions();
	}
	
	// Sorts the predictions in ascending order of their numeric time value.
	private void sortPredictions(){
		if(singlePredictions != null){
			// Raw Comparator with casts, so every element must be a SinglePrediction or compare
			// throws ClassCastException.
			Collections.sort(singlePredictions, new Comparator() {
				public int compare(Object predictionObj1,Object predictionObj2){
					return compareByTime((SinglePrediction) predictionObj1,(SinglePrediction) predictionObj2);
					
				}
				
				public int compareByTime(SinglePrediction predictionObj1,SinglePrediction predictionObj2){
					// Example: epochs 1500 and 900 return 1, putting 900 first; equal epochs
					// return 0 and, as Collections.sort is stable, keep their order.
					if(Long.valueOf(predictionObj1.getEpoch()) > Long.valueOf(predictionObj2.getEpoch()))
						return 1;
					else if(Long.valueOf(predictionObj1.getEpoch()) < Long.valueOf(predictionObj2.getEpoch()))
						return -1;
					else
						return 0;
					
				}
			});
			
		}
	}
	

}
