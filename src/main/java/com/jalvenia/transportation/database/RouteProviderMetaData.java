/*
 * Builds the content URIs for the route provider from an authority string read from the
 * application's string resources. The constructor stores that authority in a static field, then
 * creates one instance of each nested metadata class, and each private nested constructor writes
 * its own static Uri field as a side effect. Until a RouteProviderMetaData is constructed every
 * static Uri is null, and each later construction re-reads the authority and assigns all of them
 * again. Three nested classes also publish column-name arrays for their tables.
 */
package com.jalvenia.transportation.database;

import android.net.Uri;
import android.provider.BaseColumns;

import com.jalvenia.transportation.BusScheduleApplication;
import com.jalvenia.transportation.actransit.R;

public class RouteProviderMetaData {

	/**
	 * Shared by all nested constructors, so it must hold the authority before any of them runs.
	 */
	public static String authority;

	// Bus Route Table
	private RouteTableMetaData routeTable;

	// Stop Table
	private StopTableMetaData stopTable;

	// Direction Table
	private DirectionTableMetaData directionTable;

	// Directions and corresponding stops
	private DirectionStopMappingMetaData directionStopMapping;

	// Favorited Stop Table
	protected FavoriteStopMetaData favoriteStop;

	// Route download stats
	private RouteStatsMetaData routeStats;

	// Path Table
	private RoutePathMetaData routePath;

	// Favorite route directions
	private RouteFavoriteMetaData routeFavorite;

	// Ad Controls Table
	private AdControlsMetaData adControls;

	// Virtual Favorite Stops
	private VirtualFavoriteStopMetaData virtualFavoriteStop;

	public RouteProviderMetaData() {
		// Must come first: the nested constructors concatenate authority into their URIs, and a
		// null here would put the literal text "null" in place of the authority.
		authority = BusScheduleApplication.getInstance().getResources().getString(R.string.authority);

		// Bus Route Table
		routeTable = new RouteTableMetaData();

		// Stop Table
		stopTable = new StopTableMetaData();

		// Direction Table
		directionTable = new DirectionTableMetaData();

		// Directions and corresponding stops
		directionStopMapping = new DirectionStopMappingMetaData();

		//Favorite Stop Table
		favoriteStop = new FavoriteStopMetaData();

		// Route Download Stats
		routeStats = new RouteStatsMetaData();

		// Path Table
		routePath = new RoutePathMetaData();

		routeFavorite = new RouteFavoriteMetaData();

		// Ad Controls Table
		adControls = new AdControlsMetaData();

		// Virtual Favorite table
		virtualFavoriteStop = new VirtualFavoriteStopMetaData();
	}

	/**
	 * The private constructor can only be called from RouteProviderMetaData, so routeTableUri is
	 * set only through its constructor; BaseColumns supplies the _ID name used with these tables,
	 * and every nested class below follows the same pattern.
	 */
	public static final class RouteTableMetaData implements BaseColumns {
		public static Uri routeTableUri;

		private RouteTableMetaData() {
			routeTableUri = Uri.parse("content://" + authority + "/routes");
		}
	}

	public static final class StopTableMetaData implements BaseColumns {
		public static Uri stopTableUri;

		private StopTableMetaData() {
			stopTableUri = Uri.parse("content://" + authority + "/stops");
		}
	}

	public static final class DirectionTableMetaData implements BaseColumns {
		public static Uri directionTableUri;

		private DirectionTableMetaData() {
			directionTableUri = Uri.parse("content://" + authority + "/directions");
		}
	}

	public static final class DirectionStopMappingMetaData implements BaseColumns {
		public static Uri directionStopMappingUri;

		private DirectionStopMappingMetaData() {
			directionStopMappingUri = Uri.parse("content://" + authority + "/dirmapping");
		}
	}

	public static final class FavoriteStopMetaData implements BaseColumns {
		public static Uri favoriteStopUri;

		private FavoriteStopMetaData() {
			favoriteStopUri = Uri.parse("content://" + authority + "/favoritestop");
		}
	}

	public static final class VirtualFavoriteStopMetaData implements BaseColumns {
		public static Uri virtualFavoriteStopUri;

		private VirtualFavoriteStopMetaData() {
			virtualFavoriteStopUri = Uri.parse("content://" + authority + "/virtualFavoriteStops");
		}
	}

	public static final class RouteStatsMetaData implements BaseColumns {
		public static Uri routeStatsUri;

		/**
		 * Same names and order as route_stats_table in DbHelper's CREATE TABLE, _id first.
		 */
		public static final String[] routeStatsColumns = { RouteStatsMetaData._ID, "route_tag", "date_downloaded", "downloaded", "has_all_directions" };

		private RouteStatsMetaData() {
			routeStatsUri = Uri.parse("content://" + authority + "/route_stats");
		};
	}

	public static final class RoutePathMetaData implements BaseColumns {
		public static Uri routePathUri;
		/**
		 * Matches route_path_table column for column.
		 */
		public static final String[] routePathColumns = { RoutePathMetaData._ID, "route_tag", "path_segment_id", "latitude", "longitude" };

		private RoutePathMetaData() {
			routePathUri = Uri.parse("content://" + authority + "/path");
		};
	}

	public static final class RouteFavoriteMetaData implements BaseColumns {
		public static Uri routeFavoriteUri;
		/**
		 * Matches favorite_route_direction_table; the WithColor variant adds color and
		 * opposite_color, which in DbHelper's schema exist only in route_table.
		 */
		public static final String[] routeFavoriteColumns = { RouteFavoriteMetaData._ID, "route_tag", "direction_title", "favorite_order" };
		public static final String[] routeFavoriteColumnsWithColor = { RouteFavoriteMetaData._ID, "route_tag", "direction_title", "favorite_order", "color", "opposite_color" };

		private RouteFavoriteMetaData() {
			routeFavoriteUri = Uri.parse("content://" + authority + "/route_favorite");
		};
	}

	public static final class AdControlsMetaData implements BaseColumns {
		public static Uri adControlsUri;
		/**
		 * Covers every ad_controls column except _id, but not in CREATE TABLE order
		 * (fixed_start_delay comes before display_probability), so cursor columns should be looked
		 * up by name, not position.
		 */
		public static String[] adControlsColumns = {"target_ad_name", "enabled", "delay_type", "fixed_start_delay",
		"display_probability", "min_start_delay", "max_start_delay"};

		private AdControlsMetaData() {
			adControlsUri = Uri.parse("content://" + authority + "/ad_controls");
		}
	}
}
