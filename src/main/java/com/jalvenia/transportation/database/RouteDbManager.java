/*
 * Stores bus route data in a local SQLite database: a nested SQLiteOpenHelper builds the schema on
 * first use and upgrades older files version by version, while the outer class opens the database,
 * hands it out and writes direction rows. Callers must call open() first, since getDatabase
 * returns null and saveDirection throws NullPointerException until then; close() returns to that
 * state. saveDirection works as an upsert on the pair of route tag and direction tag, choosing
 * between update and insert from a lookup query.
 */
package com.jalvenia.transportation.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvenia.transportation.model.Direction;

public class RouteDbManager {

	/**
	 * Null until open() runs; close() tests it, so calling close() before open() does nothing.
	 */
	private DbHelper dbHelper;
	private Context context;
	private SQLiteDatabase database;

	public RouteDbManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Each call builds a fresh helper; getWritableDatabase creates the file through onCreate, or
	 * runs onUpgrade when the stored version is below 7, so the first open after a version bump
	 * can run the whole migration chain.
	 */
	public void open() {
		dbHelper = new DbHelper(context);
		database = dbHelper.getWritableDatabase();
	}
	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * The helper reference is kept after closing, but a later open() replaces it with a new one
	 * anyway.
	 */
	public void close() {
		if (dbHelper != null) {
			dbHelper.close();
			database = null;
		}
	}
	
	/**
	 * The five values are built once and used by both branches, so an update rewrites every
	 * column, including the route tag and direction tag it matched on.
	 */
	public void saveDirection(Direction direction, String routeTag) {
		ContentValues values = new ContentValues();
		values.put("direction_name", direction.getName());
		values.put("direction_route_tag", routeTag);
		values.put("direction_tag", direction.getTag());
		values.put("direction_title", direction.getTitle());
		values.put("direction_ui_column", direction.getUseForUi());

		// check if it is inserted already.
		String[] projection = { "_id" };
		// Only existence matters, so the projection is just _id and the cursor is closed as soon
		// as moveToFirst reports whether any row matched.
		Cursor cursor = this.database.query("direction_table", projection, "direction_route_tag=? AND direction_tag=?", new String[] { routeTag, direction.getTag() }, null, null, null);

		boolean found = cursor.moveToFirst();
		cursor.close();
		// setTransactionSuccessful is reached only when the update or insert returns normally; if
		// either throws, endTransaction in finally rolls the write back and the exception
		// propagates.
		database.beginTransaction();
		try { // insert the record (either insert or update)
			if (found) {
				database.update("direction_table", values, "direction_route_tag=? AND direction_tag=?", new String[] { routeTag, direction.getTag() });
			} else {
				// direction_tag is UNIQUE across the whole table, so inserting a tag already
				// stored under a different route tag breaks the constraint; SQLiteDatabase.insert
				// reports that by returning -1 rather than throwing.
				database.insert("direction_table", null, values);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
	
	private class DbHelper extends SQLiteOpenHelper {
		private final static String DATABASE_NAME = "bus_route_db";
		/**
		 * Raising this number makes getWritableDatabase call onUpgrade, passing the version stored
		 * in the file as oldVersion.
		 */
		private final static int DATABASE_VERSION = 7;

		public DbHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// A fresh install gets the version 7 schema straight from onCreate and never runs
			// onUpgrade, so these statements must match the state the upgrade steps produce.
			String createRouteTable = "CREATE TABLE  IF NOT EXISTS route_table( _id integer primary key autoincrement, tag text not null UNIQUE, title text not null, color text, opposite_color text, min_latitude text, max_latitude text, min_longitude text, max_longitude text);";
			db.execSQL(createRouteTable); 

			String createStopTable = "CREATE TABLE IF NOT EXISTS stop_table( _id integer primary key autoincrement, stop_route_tag text not null, stop_title text not null, stop_tag text not null, stop_latitude text not null, stop_longitude text not null, stop_id text not null, stop_order text not null, favorite integer, direction_title text not null);";
			db.execSQL(createStopTable); 

			String createDirectionTable = "CREATE TABLE IF NOT EXISTS direction_table( _id integer primary key autoincrement, direction_route_tag text not null, direction_tag text not null UNIQUE, direction_title text not null, direction_name text not null, direction_ui_column text not null);";
			db.execSQL(createDirectionTable);

			String createDirectionStopTable = "CREATE TABLE IF NOT EXISTS direction_stop_table( _id integer primary key autoincrement, direction_tag text not null, stop_tag text not null,stop_order integer);";
			db.execSQL(createDirectionStopTable);

			String createFavoriteStopTable = "CREATE TABLE IF NOT EXISTS favorite_stop_table(_id integer primary key autoincrement, route_tag text not null, stop_tag text not null, direction_tag text not null, favorite_order integer);";
			db.execSQL(createFavoriteStopTable);
			
			String createRouteStatsTable = "CREATE TABLE IF NOT EXISTS route_stats_table(_id integer primary key autoincrement, route_tag text not null, date_downloaded text not null, downloaded text not null, has_all_directions text);";
			db.execSQL(createRouteStatsTable);

			String createRoutePathTable = "CREATE TABLE IF NOT EXISTS route_path_table(_id integer primary key autoincrement, route_tag text not null, path_segment_id text not null, latitude text not null, longitude text not null);";
			db.execSQL(createRoutePathTable);
			
			String createRouteFavoriteTable = "CREATE TABLE IF NOT EXISTS favorite_route_direction_table (_id integer primary key autoincrement, route_tag text not null, direction_title text not null, favorite_order integer);";
			db.execSQL(createRouteFavoriteTable);
			
			String createAdControlsTable = "CREATE TABLE IF NOT EXISTS ad_controls(_id integer primary key autoincrement, target_ad_name text unique not null, enabled boolean not null, delay_type text not null, display_probability float not null, fixed_start_delay integer not null, max_start_delay integer not null, min_start_delay integer not null);";
			db.execSQL(createAdControlsTable);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// The steps are separate ifs, not else-ifs, so each applies to every older version: a
			// file at version 3 runs the steps guarded by <= 3, <= 4, <= 5 and <= 6, in that
			// order. Order matters, since the version 6 step relies on the direction_title column
			// added by the version 2 step.
			if (oldVersion <= 1 && newVersion >= 2) {
				String addDirectionTitleQuery = "ALTER TABLE stop_table add column direction_title text;";
				db.execSQL(addDirectionTitleQuery);
			}

			if (oldVersion <= 2 && newVersion >= 3) {
				String query = "ALTER TABLE route_stats_table add column has_all_directions text DEFAULT 'false';";
				db.execSQL(query);
			}

			// Same statement as in onCreate, so files upgraded from version 3 or lower end with
			// the same ad_controls table as fresh installs.
			if (oldVersion <= 3) {
				String createAdControlsTable = "CREATE TABLE IF NOT EXISTS ad_controls(_id integer primary key autoincrement, target_ad_name text unique not null, enabled boolean not null, delay_type text not null, display_probability float not null, fixed_start_delay integer not null, max_start_delay integer not null, min_start_delay integer not null);";
				db.execSQL(createAdControlsTable);
			}
			if (oldVersion <= 4) {// rebuild the route table through a copy
				
				String createTempTable = "CREATE TABLE  IF NOT EXISTS route_table_COPY( _id integer primary key autoincrement, tag text not null UNIQUE, title text not null, color text, opposite_color text, min_latitude text, max_latitude text, min_longitude text, max_longitude text);";
				db.execSQL(createTempTable); 
				
				// SELECT * copies by position, _id included, so row ids survive the rebuild only
				// while both tables list the same columns in the same order.
				String copyQuery = "INSERT INTO route_table_COPY SELECT * from route_table";
				db.execSQL(copyQuery);
				
				String dropQuery = "DROP TABLE route_table";
				// The old table must be dropped before the rename, because the name route_table
				// stays taken until then.
				db.execSQL(dropQuery);
				
				String renameQuery = "ALTER TABLE route_table_COPY RENAME TO route_table";
				db.execSQL(renameQuery);
			}
			
			if (oldVersion <= 5) {// copy favorited stops into the favorite stop table
				// Keeps stops whose favorite value is at least 1 and joins them to their direction
				// mappings by stop tag; GROUP BY d.stop_tag leaves one row per stop tag, so a stop
				// listed under several directions yields one favorite row. The stop's stop_order
				// becomes its favorite_order.
				Cursor cursor = db.rawQuery("SELECT s.stop_tag, s.stop_route_tag, s.favorite, s.stop_order, d.direction_tag FROM stop_table as s INNER JOIN direction_stop_table as d ON s.stop_tag=d.stop_tag WHERE s.favorite >= 1 GROUP BY d.stop_tag", null);

				// An empty result skips the transaction entirely; the cursor is closed in both
				// cases.
				if (cursor.moveToFirst()) {
					try {
						db.beginTransaction();
						do {
							ContentValues values = new ContentValues();
							values.put("route_tag", cursor.getString(cursor.getColumnIndex("stop_route_tag")));
							values.put("direction_tag", cursor.getString(cursor.getColumnIndex("direction_tag")));
							values.put("stop_tag", cursor.getString(cursor.getColumnIndex("stop_tag")));
							values.put("favorite_order", cursor.getInt(cursor.getColumnIndex("stop_order")));

							// All inserts share one transaction, so an exception before
							// setTransactionSuccessful leaves none of the copied rows in
							// favorite_stop_table.
							db.insert("favorite_stop_table", null, values);
						} while (cursor.moveToNext());

						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
					}
				}
				cursor.close();
			}
			
			// Same copy, drop and rename for stop_table. The copy declares direction_title not
			// null, but the version 2 step added that column as nullable, so stop rows without a
			// direction_title get "" first, as new stops do. Column order must also match for
			// SELECT *.
			if (oldVersion <= 6) {// rebuild the stop table through a copy
				
				String fillQuery = "UPDATE stop_table SET direction_title='' WHERE direction_title IS NULL";
				db.execSQL(fillQuery);
				
				String createTempTable = "CREATE TABLE IF NOT EXISTS stop_table_copy( _id integer primary key autoincrement, stop_route_tag text not null, stop_title text not null, stop_tag text not null, stop_latitude text not null, stop_longitude text not null, stop_id text not null, stop_order text not null, favorite integer, direction_title text not null);";
				db.execSQL(createTempTable);
				
				String copyQuery = "INSERT INTO stop_table_copy SELECT * from stop_table";
				// As with the route table, _id values carry over with the rest of each row.
				db.execSQL(copyQuery);
				
				String dropQuery = "DROP TABLE stop_table";
				db.execSQL(dropQuery);
				
				String renameQuery = "ALTER TABLE stop_table_copy RENAME TO stop_table";
				db.execSQL(renameQuery);
			}
		}
	}
	
}
