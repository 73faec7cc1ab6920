/*
 * Exposes the transit app's SQLite tables for routes, stops, directions, direction-to-stop
 * mappings, favorites, route statistics, paths and ad controls through Android's ContentProvider
 * interface. onCreate builds the static UriMatcher and opens the database, and it must run before
 * any other method because all of them read both. Each of insert, bulkInsert, query, update,
 * delete and getType turns the URI into one of the integer codes and switches on it. Most cases
 * run a table operation, and some run hand-built SQL. When certain queries return no rows, query
 * starts RouteDataIntentService to download the missing route data. applyBatch runs a list of
 * operations inside one transaction.
 */
package com.jalvenia.transportation.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.jalvenia.transportation.actransit.R;
import com.jalvenia.transportation.infra.network.RouteDataIntentService;

import java.util.ArrayList;

public class RouteContentProvider extends ContentProvider {
	private static final String logTag = RouteContentProvider.class
			.getSimpleName();

	/**
	 * Built and opened by openDatabase. Every data method gets its SQLiteDatabase from it at call
	 * time rather than keeping its own handle.
	 */
	private RouteDbManager dbManager;

	/**
	 * Static, so every instance shares it, yet onCreate rebuilds it from the authority string each
	 * time it runs.
	 */
	private static UriMatcher uriMatcher;

	// For each content uri, add a different number to the above UriMatcher.
	// This
	// is that number
	private static final int LUCKY_ROUTE = 1, LUCKY_ROUTE_ROW = 2,
			LUCKY_STOP = 3, LUCKY_STOP_FILTER_DIR = 4,
			LUCKY_DIRECTION_FILTER_ROUTE = 5, LUCKY_DIRECTION_ROW = 6,
			LUCKY_MAPPING = 7, LUCKY_MAPPING_DIR_ROW = 8,
			LUCKY_STOP_FILTER_DIR_ROUTE = 9, LUCKY_FAVORITE_STOP_ROW = 10,
			LUCKY_FAVORITE_STOP = 11, LUCKY_ROUTE_STATS_ROW = 12,
			LUCKY_ROUTE_STATS = 13, LUCKY_PATH = 14,
			LUCKY_ROUTE_FAVORITES = 15, LUCKY_ROUTE_FAVORITES_WITH_COLOR = 16,
			LUCKY_DIRECTION = 18, LUCKY_AD_CONTROLS = 19,
			LUCKY_AD_CONTROLS_ROW = 20, LUCKY_DIRECTION_STOPS = 21,
			LUCKY_VIRTUAL_FAVORITE_STOPS = 22, LUCKY_VALIDATED_FAVORITE_STOP = 23;

	/**
	 * Registers each path pattern under the authority from resources, then opens the database.
	 * Returning true tells the platform the provider loaded.
	 */
	@Override
	public boolean onCreate() {
		String authority = getContext().getString(R.string.authority);
		Log.d(logTag, "Authority: " + authority);
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

		// create all the uris and for each uri content add an int to the below
		// match registry.
		uriMatcher
				.addURI(authority, "stops/directions/*/routes/*",
						LUCKY_STOP_FILTER_DIR_ROUTE); // stops/directions/B/routes/71B
		// A "*" matches any one path segment. Later code reads tags by segment index: for
		// "stops/directions/B/routes/71B" the segments are [stops, directions, B, routes, 71B], so
		// the direction is at index 2 and the route at index 4.
		uriMatcher.addURI(authority, "routes", LUCKY_ROUTE);
		uriMatcher.addURI(authority, "routes/*", LUCKY_ROUTE_ROW); // routes/71
		uriMatcher.addURI(authority, "stops/routes/*", LUCKY_STOP); // stops/routes/71B
		uriMatcher.addURI(authority, "stops/*/routes/*",
				LUCKY_STOP_FILTER_DIR); // stops/1_ar/routes/71B
		uriMatcher.addURI(authority, "directions", LUCKY_DIRECTION);
		uriMatcher.addURI(authority, "directions/routes/*",
				LUCKY_DIRECTION_FILTER_ROUTE); // directions/routes/71B
		uriMatcher.addURI(authority, "directions/*/routes/*",
				LUCKY_DIRECTION_ROW);
		uriMatcher.addURI(authority, "dirmapping", LUCKY_MAPPING);
		uriMatcher.addURI(authority, "dirmapping/*", LUCKY_MAPPING_DIR_ROW); // dirmapping/58A_6972
		// "#" only matches digits, so "favoritestop/1234" reaches the row code while the literal
		// "favoritestop/validated" gets its own code.
		uriMatcher.addURI(authority, "favoritestop/#",
				LUCKY_FAVORITE_STOP_ROW); // favoritestop/1234
		uriMatcher.addURI(authority, "favoritestop", LUCKY_FAVORITE_STOP);
		uriMatcher.addURI(authority, "favoritestop/validated",
				LUCKY_VALIDATED_FAVORITE_STOP);
		uriMatcher.addURI(authority, "route_stats", LUCKY_ROUTE_STATS);
		uriMatcher.addURI(authority, "route_stats/*", LUCKY_ROUTE_STATS_ROW);
		uriMatcher.addURI(authority, "path", LUCKY_PATH);
		uriMatcher
				.addURI(authority, "route_favorite", LUCKY_ROUTE_FAVORITES);
		uriMatcher.addURI(authority, "route_favorite/withcolor",
						LUCKY_ROUTE_FAVORITES_WITH_COLOR);
		uriMatcher.addURI(authority, "ad_controls", LUCKY_AD_CONTROLS);
		uriMatcher.addURI(authority, "ad_controls/*",
				LUCKY_AD_CONTROLS_ROW); // ad_controls/1
		uriMatcher.addURI(authority, "virtualFavoriteStops",
				LUCKY_VIRTUAL_FAVORITE_STOPS);

		// Opening here means the first insert, query, update or delete already finds a manager
		// with an open database.
		openDatabase();
		return true;
	}

	/**
	 * Replaces dbManager with a fresh manager on each call, so it can reopen after closeDatabase.
	 */
	public void openDatabase() {
		this.dbManager = new RouteDbManager(getContext());
		this.dbManager.open();
	}

	/**
	 * After this call the data methods still read the same manager, so openDatabase must run
	 * before they are used again.
	 */
	public void closeDatabase() {
		this.dbManager.close();
	}

	/**
	 * Dispatches on the matched code. The returned URI depends on the case: a row URI built by a
	 * helper, the incoming URI, or null where the case assigns nothing. Codes without a case throw
	 * IllegalArgumentException.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		ContentValues values;
		Uri insertUri = null;
		switch (uriMatcher.match(uri)) {
		case LUCKY_STOP:
			// insertStop and insertDirection put default values into the map they receive, so a
			// copy keeps the caller's ContentValues unchanged.
			values = new ContentValues(contentValues);
			insertUri = insertStop(uri, values);
			break;
		case LUCKY_DIRECTION_FILTER_ROUTE:
		case LUCKY_DIRECTION_ROW:
			values = new ContentValues(contentValues);
			insertUri = insertDirection(uri, values);
			break;
		case LUCKY_MAPPING:
			// No copy is made here or for favorite stops, so the defaults those helpers add land
			// in the caller's own ContentValues.
			insertUri = insertDirectionMapping(uri, contentValues);
			break;
		case LUCKY_STOP_FILTER_DIR_ROUTE:
			insertUri = insertDirectionStop(uri, contentValues);
			break;
		
		case LUCKY_FAVORITE_STOP: {
			insertUri = insertFavoriteStop(uri, contentValues);
			break;
		}
		case LUCKY_ROUTE_STATS: {
			dbManager.getDatabase()
					.insert("route_stats_table", null, contentValues);
			break;
		}
		case LUCKY_ROUTE_FAVORITES: {
			insertFavoriteRouteDirection(uri, contentValues);
			break;
		}
		case LUCKY_AD_CONTROLS: {
			// insertAdControl returns the new row id, or -1 if SQLite rejected the row, and that
			// number becomes the last path segment.
			long rowId = insertAdControl(contentValues);
			insertUri = Uri.withAppendedPath(
					RouteProviderMetaData.AdControlsMetaData.adControlsUri, String.valueOf(rowId));
			break;
		}
		case LUCKY_VALIDATED_FAVORITE_STOP: {
			insertUri = insertFavoriteStopIfValid(contentValues);
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return insertUri;

	}

	/**
	 * Returns the URI it was given rather than a row URI. The insert's row id is not read.
	 */
	private Uri insertDirectionStop(Uri uri, ContentValues contentValues) {
		dbManager.getDatabase().insert(
				"direction_stop_table", null, contentValues);

		return uri;
	}

	/**
	 * Each custom helper wraps its whole array in one transaction. An empty array commits nothing
	 * and returns 0.
	 */
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		int bulkRowsInserted;

		switch (uriMatcher.match(uri)) {
		case LUCKY_MAPPING: {
			bulkRowsInserted = bulkInsertDirectionStops(values);
			break;
		}
		case LUCKY_STOP: {
			bulkRowsInserted = bulkInsertStops(values);
			break;
		}
		case LUCKY_ROUTE:
			bulkRowsInserted = bulkInsertRoutes(values);
			break;
		case LUCKY_PATH:
			bulkRowsInserted = bulkInsertRoutePaths(values);
			break;
		case LUCKY_AD_CONTROLS:
			// The default ContentProvider.bulkInsert calls insert once per element, so each ad
			// control row goes through insertAdControl and its own transaction.
			bulkRowsInserted = super.bulkInsert(uri, values);
			break;
		default:
			throw new IllegalArgumentException("Uknown URI " + uri);
		}
		return bulkRowsInserted;
	}
	
	/**
	 * Opens one transaction around the whole batch. If any operation throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls back every operation already
	 * applied. Helpers that begin their own transaction inside it nest under this one.
	 */
	@Override
	public ContentProviderResult[] applyBatch(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {
		SQLiteDatabase db = dbManager.getDatabase();
		ContentProviderResult[] results;
		db.beginTransaction();
		try {
			results = applyOperations(operations);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return results;
	}
	
	private ContentProviderResult[] applyOperations(
			ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException {

		int size = operations.size();
		ContentProviderResult[] results = new ContentProviderResult[size];
		for (int i = 0; i < size; i++) {
			ContentProviderOperation op = operations.get(i);
			// Passing the results array filled so far and the index lets an operation refer back
			// to the result of an earlier one, for example a row id from a previous insert.
			results[i] = op.apply(this, results, i);
		}
		return results;
	}
	
	/**
	 * CONFLICT_REPLACE deletes any existing row that clashes on a unique or primary key and then
	 * inserts, so repeating an ad control replaces it instead of failing.
	 */
	private long insertAdControl(ContentValues values) {
		SQLiteDatabase db = dbManager.getDatabase();
		long rowId = -1;
		db.beginTransaction();
		try {
			rowId = db.insertWithOnConflict("ad_controls",
					null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

		return rowId;
	}

	private Uri insertFavoriteRouteDirection(Uri uri,
			ContentValues contentValues) {
		dbManager.getDatabase().insert(
				"favorite_route_direction_table", null,
				contentValues);
		return uri;
	}

	/**
	 * Requires route_tag, stop_tag and direction_tag and throws IllegalStateException if any is
	 * absent. A missing favorite_order defaults to 0. Unlike insertFavoriteStopIfValid, it does
	 * not check that the stop or direction exists.
	 */
	private Uri insertFavoriteStop(Uri uri, ContentValues contentValues) {
		if (!contentValues.containsKey("route_tag")) {
			throw new IllegalStateException(
					"Missing route while inserting favorite");
		}
		if (!contentValues.containsKey("stop_tag")) {
			throw new IllegalStateException(
					"Missing stop tag while inserting favorite");
		}
		if (!contentValues.containsKey("direction_tag")) {
			throw new IllegalStateException(
					"Missing direction while inserting favorite");
		}
		if (!contentValues.containsKey("favorite_order")) {
			contentValues.put("favorite_order", 0);
		}
		long rowId = dbManager.getDatabase().insert("favorite_stop_table", null, contentValues);
		return Uri.withAppendedPath(RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri, String.valueOf(rowId));
	}

	/**
	 * Fills direction_tag and stop_tag with "Unknown" when absent. It returns the mapping URI
	 * ending in the direction tag, the same form LUCKY_MAPPING_DIR_ROW parses at segment 1; for
	 * example, tag 58A_6972 gives ".../58A_6972".
	 */
	private Uri insertDirectionMapping(Uri uri, ContentValues contentValues) {
		if (!contentValues.containsKey("direction_tag")) {
			contentValues.put("direction_tag", "Unknown");
		}
		if (!contentValues.containsKey("stop_tag")) {
			contentValues.put("stop_tag", "Unknown");
		}
		String directionTag = contentValues
				.getAsString("direction_tag");
		dbManager.getDatabase().insert("direction_stop_table", null, contentValues);
		return Uri.withAppendedPath(
				RouteProviderMetaData.DirectionStopMappingMetaData.directionStopMappingUri,
				directionTag);
	}

	/**
	 * Every absent column gets the string "Unknown". That includes direction_ui_column, which
	 * query's route listing compares to 'true', so a direction inserted without that column is
	 * left out of the listing. For direction tag B on route 71B, the returned URI ends in
	 * "B/routes/71B".
	 */
	private Uri insertDirection(Uri uri, ContentValues contentValues) {
		if (!contentValues.containsKey("direction_route_tag")) {
			contentValues.put("direction_route_tag", "Unknown");
		}
		if (!contentValues.containsKey("direction_name")) {
			contentValues.put("direction_name", "Unknown");
		}
		if (!contentValues.containsKey("direction_tag")) {
			contentValues.put("direction_tag", "Unknown");
		}
		if (!contentValues.containsKey("direction_title")) {
			contentValues.put("direction_title", "Unknown");
		}
		if (!contentValues.containsKey("direction_ui_column")) {
			contentValues.put("direction_ui_column",
					"Unknown");
		}

		String routeTag = contentValues
				.getAsString("direction_route_tag");

		String dirTag = contentValues
				.getAsString("direction_tag");
		dbManager.getDatabase().insert(
				"direction_table", null, contentValues);
		return Uri.withAppendedPath(
				RouteProviderMetaData.DirectionTableMetaData.directionTableUri, dirTag + "/routes/"
						+ routeTag);
	}

	/**
	 * Uses plain insert, so a row that breaks a constraint is skipped without throwing.
	 * bulkInsertRoutes, by contrast, replaces the conflicting row.
	 */
	private int bulkInsertStops(ContentValues[] values) {
		SQLiteDatabase db = dbManager.getDatabase();
		db.beginTransaction();
		try {

			for (ContentValues contentValues : values) {
				db.insert("stop_table",
						null, contentValues);
			}

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}

		// Reports the number of elements passed in, not the number SQLite accepted, because insert
		// returns -1 on failure rather than throwing.
		return values.length;
	}
	
	/**
	 * CONFLICT_REPLACE lets a refreshed route list overwrite rows with the same key instead of
	 * failing on them.
	 */
	private int bulkInsertRoutes(ContentValues[] values) {
		SQLiteDatabase db = dbManager.getDatabase();
		db.beginTransaction();
		try {
			
			for (ContentValues contentValues : values) {
				db.insertWithOnConflict("route_table", null, contentValues,
				    SQLiteDatabase.CONFLICT_REPLACE);
			}

			db.setTransactionSuccessful();

		} finally {
			db.endTransaction();
		}

		return values.length;
	}

	private int bulkInsertDirectionStops(ContentValues[] values) {
		return bulkInsertTable("direction_stop_table", values);
	}

	private int bulkInsertRoutePaths(ContentValues[] values) {
		return bulkInsertTable("route_path_table", values);
	}

	/**
	 * Inserts every element into the named table inside one transaction, which is much faster in
	 * SQLite than committing each row separately.
	 */
	private int bulkInsertTable(String table, ContentValues[] values) {
		SQLiteDatabase db = dbManager.getDatabase();
		db.beginTransaction();
		try {
			for (ContentValues contentValues : values) {
				db.insert(table, null, contentValues);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return values.length;
	}

	/**
	 * Missing columns get readable "Unknown ..." strings, including the latitude and longitude
	 * columns. The defaults are applied before the insert, so the URI built afterwards always has
	 * both tags.
	 */
	private Uri insertStop(Uri uri, ContentValues contentValues) {
		if (!contentValues
				.containsKey("stop_route_tag")) {
			contentValues.put(
					"stop_route_tag",
					"Unknown Route Tag");
		}
		if (!contentValues
				.containsKey("stop_tag")) {
			contentValues.put("stop_tag",
					"Unknown Stop Tag");
		}
		if (!contentValues
				.containsKey("stop_title")) {
			contentValues.put("stop_title",
					"Unknown Title");
		}
		if (!contentValues
				.containsKey("stop_latitude")) {
			contentValues.put(
					"stop_latitude",
					"Unknown Latitude");
		}
		if (!contentValues
				.containsKey("stop_longitude")) {
			contentValues.put(
					"stop_longitude",
					"Unknown Longitude");
		}
		if (!contentValues.containsKey("stop_id")) {
			contentValues.put("stop_id",
					"Unknown Stop Id");
		}

		dbManager.getDatabase().insert(
				"stop_table", null,
				contentValues);
		String stopTag = contentValues
				.getAsString("stop_tag");
		String stopRouteTag = contentValues
				.getAsString("stop_route_tag");
		// For stop tag 1_ar on route 71B, the result ends in "1_ar/routes/71B", the shape that
		// LUCKY_STOP_FILTER_DIR reads back at segments 1 and 3.
		return Uri.withAppendedPath(
				RouteProviderMetaData.StopTableMetaData.stopTableUri, stopTag + "/routes/"
						+ stopRouteTag);

	}
	
	/**
	 * Inserts a favorite only when a stop_table row with the same stop_tag and a direction_table
	 * row with the same direction_tag both exist. If either is missing, the SELECT yields no row,
	 * nothing is inserted, and the method returns null. The stop and direction checks do not
	 * involve the route.
	 */
	private Uri insertFavoriteStopIfValid(ContentValues values) {
		SQLiteDatabase db = dbManager.getDatabase();
		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO ")
				.append("favorite_stop_table")
				.append("(") 
				.append("route_tag").append(", ")
				.append("stop_tag").append(", ")
				.append("direction_tag").append(", ")
				.append("favorite_order")
				.append(")")
				.append("SELECT ")
				.append("?, ")
				.append("?, ")
				.append("?, ")
				.append("? ")
				.append("WHERE EXISTS ").append("(SELECT 1 FROM ")
				.append("stop_table")
				.append(" WHERE ").append("stop_tag")
				.append("=").append("?").append(")")
				.append(" AND EXISTS (SELECT 1 FROM ")
				.append("direction_table").append(" WHERE ")
				.append("direction_tag")
				.append("=").append("?").append(")");
		SQLiteStatement statement = db.compileStatement(builder.toString());
		// Values are bound to the placeholders in the order they appear above
		DatabaseUtils.bindObjectToProgram(statement, 1, values.getAsString("route_tag"));
		DatabaseUtils.bindObjectToProgram(statement, 2, values.getAsString("stop_tag"));
		DatabaseUtils.bindObjectToProgram(statement, 3, values.getAsString("direction_tag"));
		// getAsInteger returns null when favorite_order is absent, and bindObjectToProgram then
		// binds SQL NULL, because this path applies no default of 0.
		DatabaseUtils.bindObjectToProgram(statement, 4, values.getAsInteger("favorite_order"));
		// stop_tag and direction_tag are bound twice: first as column values (positions 2 and 3),
		// then for the EXISTS checks (positions 5 and 6).
		DatabaseUtils.bindObjectToProgram(statement, 5, values.getAsString("stop_tag"));
		DatabaseUtils.bindObjectToProgram(statement, 6, values.getAsString("direction_tag"));
		long rowId = statement.executeInsert();
		statement.close();
		// executeInsert returns -1 when no row was inserted, which is the case when either EXISTS
		// check fails.
		if (rowId != -1) {
			return Uri.withAppendedPath(
					RouteProviderMetaData.FavoriteStopMetaData.favoriteStopUri, String.valueOf(rowId));
		}
		return null;
		
	}

	/**
	 * Each case either sets a table with selection values for SQLiteDatabase.query, or builds
	 * complete SQL and sets rawQuery. Raw cases ignore the caller's projection, selection,
	 * selectionArgs and sortOrder, and row cases replace the caller's selection with one built
	 * from the URI.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		boolean fetchDataIfEmpty = false;
		String dbTable = "";
		String query = "";
		StringBuilder builder = new StringBuilder(64);
		boolean rawQuery = false;

		switch (uriMatcher.match(uri)) {
		case LUCKY_ROUTE_STATS: {
			dbTable = "route_stats_table";
			break;
		}
		case LUCKY_ROUTE_STATS_ROW: {
			selection = "route_tag=?";
			selectionArgs = new String[] { uri.getPathSegments().get(1) };
			dbTable = "route_stats_table";
			fetchDataIfEmpty = true;
			break;
		}

		case LUCKY_ROUTE: {
			dbTable = "route_table";
			fetchDataIfEmpty = true;
			break;
		}

		case LUCKY_ROUTE_ROW: {
			selection = "tag=?";
			selectionArgs = new String[] { uri.getPathSegments().get(1) };
			dbTable = "route_table";
			fetchDataIfEmpty = true;
			break;
		}

		case LUCKY_STOP: {
			selection = "stop_route_tag=?";
			// For "stops/routes/71B" the segments are [stops, routes, 71B], so index 2 is the
			// route tag.
			selectionArgs = new String[] { uri.getPathSegments().get(2) };
			dbTable = "stop_table";
			fetchDataIfEmpty = true;
			break;
		}

		case LUCKY_STOP_FILTER_DIR: {
			selection = "stop_route_tag=? AND "
					+ "stop_tag=?";
			// For "stops/1_ar/routes/71B", index 3 gives 71B and index 1 gives 1_ar, in the same
			// order as the two placeholders.
			selectionArgs = new String[] { uri.getPathSegments().get(3),
					uri.getPathSegments().get(1) };
			dbTable = "stop_table";
			fetchDataIfEmpty = true;
			break;
		}

		case LUCKY_DIRECTION_FILTER_ROUTE: {
			String routeTag = uri.getPathSegments().get(2);
			// The tag is spliced into the SQL text, so sqlEscapeString quotes it and doubles any
			// embedded quote: O'Hare becomes 'O''Hare'. Only directions whose direction_ui_column
			// holds the string 'true' are listed, sorted by title.
			builder.append("SELECT * from ")
					.append("direction_table").append(" where ")
					.append("direction_route_tag")
					.append("=")
					.append(DatabaseUtils.sqlEscapeString(routeTag))
					.append(" and ")
					.append("direction_ui_column")
					.append("=").append("'true'")
					.append(" order by ")
					.append("direction_title").append(" asc");

			rawQuery = true;
			fetchDataIfEmpty = true;
			query = builder.toString();
			break;
		}

		case LUCKY_STOP_FILTER_DIR_ROUTE: {
			String dirTag = uri.getPathSegments().get(2);

			String routeTag = uri.getPathSegments().get(4);
			// The subquery takes one stop_order per stop_tag for the given direction. It is joined
			// to the route's stops in stop_table, and rows come back in stop_order, with
			// stop_order added as an extra column. Stops that are on the route but not mapped to
			// the direction are dropped.
			builder.append(
					"SELECT stop_table.*,T1.stop_order from stop_table inner join (select stop_tag,stop_order from direction_stop_table where direction_tag=")
					.append(DatabaseUtils.sqlEscapeString(dirTag));
			builder.append(
					" group by stop_tag order by stop_order) as T1 where stop_table.stop_route_tag=")
					.append(DatabaseUtils.sqlEscapeString(routeTag));
			builder.append(
					" AND stop_table.stop_tag=T1.stop_tag group by stop_table.stop_tag order by T1.stop_order");
			query = builder.toString();
			rawQuery = true;
			fetchDataIfEmpty = true;
			break;

		}

		case LUCKY_MAPPING_DIR_ROW: {
			String dirTag = uri.getPathSegments().get(1);
			selection = "direction_tag=?";
			selectionArgs = new String[] { dirTag };
			dbTable = "direction_stop_table";
			fetchDataIfEmpty = true;
			break;
		}

		case LUCKY_FAVORITE_STOP: {

			dbTable = "favorite_stop_table";
			break;

		}
		case LUCKY_PATH: {
			dbTable = "route_path_table";
			break;
		}
		case LUCKY_ROUTE_FAVORITES: {
			dbTable = "favorite_route_direction_table";
			fetchDataIfEmpty = true;
			break;
		}
		case LUCKY_ROUTE_FAVORITES_WITH_COLOR: {
			// The inner join adds each favorite's route colors. A favorite whose route_tag has no
			// route_table row is left out, and the highest favorite_order comes first.
			builder.append(
							"select favorite_route_direction_table.*, route_table.color, route_table.opposite_color"
									+ " from favorite_route_direction_table"
									+ " inner join route_table on favorite_route_direction_table.route_tag = route_table.tag"
									+ " order by favorite_route_direction_table.favorite_order DESC");
			query = builder.toString();
			rawQuery = true;
			break;
		}
		case LUCKY_AD_CONTROLS: {
			dbTable = "ad_controls";
			break;
		}
		case LUCKY_DIRECTION: {
			dbTable = "direction_table";
			break;
		}
		case LUCKY_VIRTUAL_FAVORITE_STOPS:
		{
			// One row per favorite stop, with stop, route and direction details. The stop must
			// match on both stop tag and route, and a favorite missing any joined row drops out.
			// DISTINCT removes identical rows that duplicate joins would produce.
			builder.append("SELECT DISTINCT ")
					.append("s.").append("stop_tag").append(",")
					.append("s.").append("stop_id").append(",")
					.append("s.").append("stop_title").append(",")
					.append("s.").append("stop_latitude").append(",")
					.append("s.").append("stop_longitude").append(",")
					.append("r.").append("tag").append(",")
					.append("r.").append("title").append(",")
					.append("r.").append("color").append(",")
					.append("r.").append("opposite_color").append(",")
					.append("d.").append("direction_tag").append(",")
					.append("d.").append("direction_title").append(",")
					.append("f.").append("favorite_order")
					.append(" FROM ")
					.append("favorite_stop_table").append(" as f")
					.append(" INNER JOIN ").append("stop_table").append(" as s")
					.append(" ON ").append("f.").append("stop_tag").append("=")
								  .append("s.").append("stop_tag")
					.append(" AND ").append("f.").append("route_tag").append("=")
								    .append("s.").append("stop_route_tag")
					.append(" INNER JOIN ").append("route_table").append(" as r")
					.append(" ON ").append("f.").append("route_tag").append("=")
							        .append("r.").append("tag")
					.append(" INNER JOIN ").append("direction_table").append(" as d")
					.append(" ON ").append("f.").append("direction_tag").append("=")
								 .append("d.").append("direction_tag")
					.append(" ORDER BY ").append("f.").append("favorite_order")
					.append(" DESC");
			query = builder.toString();
			rawQuery = true;
			break;
		}

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		Cursor cursor;
		SQLiteDatabase db = dbManager.getDatabase();
		// rawQuery gets null arguments because every value in the raw SQL is either fixed text or
		// already escaped.
		if (rawQuery)
			cursor = db.rawQuery(query, null);
		else
			cursor = db.query(dbTable, projection, selection, selectionArgs,
					null, null, sortOrder);

		// moveToFirst also leaves a non-empty cursor on its first row. An empty result on a
		// fetchDataIfEmpty code starts a download but still returns the empty cursor at once.
		if (!cursor.moveToFirst() && fetchDataIfEmpty) {
			Log.d(logTag, "launching network retrieval for uri: " + uri);
			fetchFromNetwork(uri);
		}
		// Observers of this URI are told when a change is announced for it, which lets a screen
		// showing the empty cursor query again once data arrives.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	/**
	 * Starts RouteDataIntentService with method 0 and a route tag taken from the uri, or method 1
	 * with an empty tag for the full route list. LUCKY_MAPPING_DIR_ROW and LUCKY_ROUTE_FAVORITES launch
	 * nothing. A uri without a case throws, and query lets that reach its caller.
	 */
	private void fetchFromNetwork(Uri uri) {
		String routeTag = "";

		boolean launchService = false;
		int method = -1;

		switch (uriMatcher.match(uri)) {
		case LUCKY_ROUTE_ROW:
			routeTag = uri.getPathSegments().get(1);
			launchService = true;
			method = 0;
			break;
		case LUCKY_ROUTE:
			launchService = true;
			method = 1;
			break;
		case LUCKY_STOP:
			routeTag = uri.getPathSegments().get(2);
			launchService = true;
			method = 0;
			break;
		case LUCKY_STOP_FILTER_DIR_ROUTE:
			routeTag = uri.getPathSegments().get(4);
			launchService = true;
			method = 0;
			break;
		case LUCKY_STOP_FILTER_DIR:
			routeTag = uri.getPathSegments().get(3);
			launchService = true;
			method = 0;
			break;
		case LUCKY_ROUTE_STATS_ROW:
			routeTag = uri.getPathSegments().get(1);
			launchService = true;
			method = 0;
			break;
		case LUCKY_DIRECTION_FILTER_ROUTE:
			routeTag = uri.getPathSegments().get(2);
			launchService = true;
			method = 0;
			break;
		case LUCKY_MAPPING_DIR_ROW:
			String stopTag = uri.getPathSegments().get(1);
			method = 0;
			break;
		case LUCKY_ROUTE_FAVORITES:
			method = -1;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// The service receives the method code, the agency name from resources and the route tag,
		// which is empty for the method 1 route-list request.
		if (launchService) {

			Intent service = new Intent();
			service.setClass(getContext(), RouteDataIntentService.class);
			Bundle extras = new Bundle();
			extras.putInt("method", method);
			extras.putString("agency",
					getContext().getString(R.string.agency));
			extras.putString("route", routeTag);
			service.putExtras(extras);
			getContext().startService(service);
		}

	}

	/**
	 * Returns the number of rows changed. Codes without a case throw, while LUCKY_ROUTE,
	 * LUCKY_DIRECTION_FILTER_ROUTE, LUCKY_MAPPING and LUCKY_MAPPING_DIR_ROW are accepted, change
	 * nothing and return 0.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int rowsUpdated = 0;
		SQLiteDatabase db = dbManager.getDatabase();
		switch (uriMatcher.match(uri)) {
		case LUCKY_ROUTE_ROW: {
			// The tag from the URI is used only when the caller passes neither a selection nor
			// arguments. If the caller passes either, the caller's selection decides which route
			// rows change.
			if (selection == null && selectionArgs == null) {
				String routeTag = uri.getPathSegments().get(1);
				selection = "tag=?";
				selectionArgs = new String[] { routeTag };
			}
			rowsUpdated = db.update(
					"route_table", values, selection,
					selectionArgs);
			break;
		}
		case LUCKY_STOP: {
			rowsUpdated = db.update("stop_table",
					values, selection, selectionArgs);
			break;
		}
		case LUCKY_STOP_FILTER_DIR: {
			String stopTag = uri.getPathSegments().get(1);
			String routeTag = uri.getPathSegments().get(3);
			// The argument order (route, then stop) must match the placeholder order in the
			// selection below. The caller's selection is discarded.
			selectionArgs = new String[] { routeTag, stopTag };
			selection = "stop_route_tag=? AND "
					+ "stop_tag=?";
			rowsUpdated = db.update("stop_table",
					values, selection, selectionArgs);
			break;
		}
		case LUCKY_DIRECTION_ROW: {
			String dirTag = uri.getPathSegments().get(1);
			String routeTag = uri.getPathSegments().get(3);

			// For "directions/B/routes/71B", segment 1 is the direction B and segment 3 is the
			// route 71B. Both come from the URI, and the caller's selection is ignored.
			selectionArgs = new String[] { routeTag, dirTag };
			selection = "direction_route_tag"
					+ "=? AND " + "direction_tag" + "=?";
			rowsUpdated = db.update(
					"direction_table", values, selection,
					selectionArgs);
			break;
		}
		// The numeric id in the URI is not read here; the caller's selection alone picks the
		// favorite rows.
		case LUCKY_FAVORITE_STOP_ROW: {
			rowsUpdated = db.update("favorite_stop_table",
					values, selection, selectionArgs);
			break;
		}

		case LUCKY_FAVORITE_STOP: {
			Log.d("debug", "updating favorites");
			rowsUpdated = db.update("favorite_stop_table",
					values, selection, selectionArgs);
			break;
		}

		case LUCKY_ROUTE_STATS_ROW: {
			Log.d(logTag, "updated stats");

			// The route tag from segment 1 always overrides any selection the caller passed.
			rowsUpdated = db.update(
					"route_stats_table",
					values,
					"route_tag=?",
					new String[] { uri.getPathSegments().get(1) });
			break;
		}
		case LUCKY_ROUTE_STATS: {
			rowsUpdated = db.update(
					"route_stats_table", values, selection,
					selectionArgs);
			break;
		}

		case LUCKY_ROUTE_FAVORITES: {
			rowsUpdated = db.update(
					"favorite_route_direction_table",
					values, selection, selectionArgs);
			break;
		}
		case LUCKY_ROUTE:
		{
			break;
		}
		case LUCKY_DIRECTION_FILTER_ROUTE:
		{
			break;
		}
		case LUCKY_MAPPING:
		{
			break;
		}
		case LUCKY_MAPPING_DIR_ROW:
		{
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return rowsUpdated;
	}

	/**
	 * Row cases build their where clause from the URI. Table cases pass the caller's selection
	 * straight through, and SQLiteDatabase.delete removes every row when that selection is null.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rowsDeleted;
		SQLiteDatabase db = dbManager.getDatabase();
		switch (uriMatcher.match(uri)) {
		case LUCKY_ROUTE_FAVORITES: {
			rowsDeleted = db.delete(
					"favorite_route_direction_table",
					selection, selectionArgs);
			break;
		}

		case LUCKY_ROUTE_ROW: {
			String routeTag = uri.getPathSegments().get(1);
			rowsDeleted = db.delete("route_table",
					"tag=?", new String[] { routeTag });
			break;
		}

		case LUCKY_STOP: {
			String routeTag = uri.getPathSegments().get(2);
			// The mapping rows are found through direction_table, so this must run while the
			// route's directions still exist. Deleting them first through
			// LUCKY_DIRECTION_FILTER_ROUTE would leave these mappings behind.
			String whereClause = 
					"direction_tag" +
					" IN (SELECT " + "direction_tag" +
					" FROM " + "direction_table" +
					" WHERE " + "direction_route_tag" + "="
					+ DatabaseUtils.sqlEscapeString(routeTag) + ");";
			db.delete("direction_stop_table", whereClause, null);
			// The returned count covers only stop_table rows, not the mapping rows deleted just
			// before.
			rowsDeleted = db.delete("stop_table",
					"stop_route_tag=?",
					new String[] { routeTag });
			break;
		}

		case LUCKY_FAVORITE_STOP: {
			rowsDeleted = db.delete("favorite_stop_table",
					selection, selectionArgs);
			break;
		}

		case LUCKY_DIRECTION_FILTER_ROUTE: {
			String routeTag = uri.getPathSegments().get(2);
			rowsDeleted = db.delete(
					"direction_table",
					"direction_route_tag=?",
					new String[] { routeTag });
			break;
		}

		case LUCKY_PATH: {
			rowsDeleted = db.delete("route_path_table",
					selection, selectionArgs);
			break;
		}
		case LUCKY_AD_CONTROLS: {
			rowsDeleted = db.delete("ad_controls",
					selection, selectionArgs);
			break;
		}
		default:
			throw new IllegalArgumentException(
					"delete failed with unknown uri");
		}
		return rowsDeleted;
	}

	/**
	 * Returns "dir" MIME types for codes that list many rows and "item" for single-row codes.
	 * LUCKY_DIRECTION, LUCKY_VALIDATED_FAVORITE_STOP and LUCKY_VIRTUAL_FAVORITE_STOPS have no
	 * case, so asking for their type throws.
	 */
	@Override
	public String getType(Uri uri) {
		String contentType;
		switch (uriMatcher.match(uri)) {

		case LUCKY_ROUTE: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.route";
			break;
		}
		case LUCKY_ROUTE_ROW: {
			contentType = "vnd.android.cursor.item/vnd.jalvenia.route";
			break;
		}
		case LUCKY_STOP: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.stop";
			break;
		}
		case LUCKY_STOP_FILTER_DIR: {
			contentType = "vnd.android.cursor.item/vnd.jalvenia.stop";
			break;
		}
		case LUCKY_DIRECTION_ROW: {
			contentType = "vnd.android.cursor.item/vnd.jalvenia.direction";
			break;
		}
		case LUCKY_DIRECTION_FILTER_ROUTE: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.direction";
			break;
		}
		case LUCKY_MAPPING: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.dirmapping";
			break;
		}
		case LUCKY_MAPPING_DIR_ROW: {
			contentType = "vnd.android.cursor.item/vnd.jalvenia.dirmapping";
			break;
		}
		case LUCKY_FAVORITE_STOP: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.favoritestop";
			break;
		}
		case LUCKY_FAVORITE_STOP_ROW: {
			contentType = "vnd.android.cursor.item/vnd.jalvenia.favoritestop";
			break;
		}
		case LUCKY_ROUTE_STATS_ROW: {
			contentType = "vnd.android.cursor.item/vnd.jalvenia.route";
			break;
		}
		case LUCKY_ROUTE_STATS: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.routestats";
			break;
		}
		case LUCKY_STOP_FILTER_DIR_ROUTE: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.stop";
			break;
		}
		case LUCKY_PATH: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.path";
			break;
		}
		case LUCKY_ROUTE_FAVORITES: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.route_favorite";
			break;
		}
		case LUCKY_ROUTE_FAVORITES_WITH_COLOR: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.route_favorite";
			break;
		}
		case LUCKY_AD_CONTROLS: {
			contentType = "vnd.android.cursor.dir/vnd.jalvenia.ad_controls";
			break;
		}
		case LUCKY_AD_CONTROLS_ROW: {
			contentType = "vnd.android.cursor.item/vnd.jalvenia.ad_controls";
			break;
		}
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return contentType;
	}
}
