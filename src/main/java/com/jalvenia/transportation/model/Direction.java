/*
 * One direction of a route: tag, title, name, a useForUi string and the ordered stop tags. Strings
 * start as "" and the stop list as empty; fromCursor fills the four strings from the current row
 * and leaves stopTags empty.
 */
package com.jalvenia.transportation.model;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class Direction {

	private String tag = "";
	private String title = "";
	private String name = "";
	private String useForUi = "";
	private List<String> stopTags = new ArrayList<>();

	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUseForUi() {
		return useForUi;
	}
	public void setUseForUi(String useForUi) {
		this.useForUi = useForUi;
	}
	
	public List<String> getStopTags() {
		return stopTags;
	}
	public void setStopTags(List<String> stopTags) {
		this.stopTags = stopTags;
	}
	
	public static Direction fromCursor(Cursor cursor){
		// A closed cursor yields null rather than an exception, so callers must check the result;
		// an open one is read at its current row without moving.
		if(cursor.isClosed()){
			return null;
		}
		
		Direction direction = new Direction();
		
		direction.setTitle(cursor.getString(cursor.getColumnIndex("direction_title")));
		direction.setTag(cursor.getString(cursor.getColumnIndex("direction_tag")));
		direction.setName(cursor.getString(cursor.getColumnIndex("direction_name")));
		direction.setUseForUi(cursor.getString(cursor.getColumnIndex("direction_ui_column")));
		
		return direction;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[ tag : " + this.tag + " ]");
		sb.append("[ title : " + this.title + " ]");
		sb.append("[ name : " + this.name + " ]");
		sb.append("[ UseForUI : " + this.useForUi + " ]");
		
		// Example: stop tags 1 and 2 with other fields A, B, C, D give "[ tag : A ][ title : B ][
		// name : C ][ UseForUI : D ] [ Stop Tags : {1, 2, }", keeping the trailing separator.
		StringBuilder sb2 = new StringBuilder(" [ Stop Tags : {" );
		
		for (String tag : stopTags) {
			sb2.append(tag).append(", ");
		}
		sb2.append("}");
		return sb.append(sb2.toString()).toString();
	}
	
}
