/*
 * Groups simple event types as nested static classes holding only public final fields. The stop,
 * route and direction events each pair the selected item with an int position kept by a shared
 * package-private base class. OnLocationAccessGranted and Favorite.OnFavoriteUpdated carry no data
 * and act only as signals.
 */
package com.jalvenia.transportation.events;

import com.jalvenia.transportation.model.Direction;
import com.jalvenia.transportation.model.Route;
import com.jalvenia.transportation.model.Stop;

public class Events {

	public static class StopSelectedEvent extends TransitInfoCursorSelectedEvent {
		public final Stop stop;

		public StopSelectedEvent(Stop stop, int position) {
			super(position);
			this.stop = stop;
		}
	}

	public static class RouteSelectedEvent extends TransitInfoCursorSelectedEvent {
		public final Route route;

		public RouteSelectedEvent(Route route, int position) {
			super(position);
			this.route = route;
		}
	}

	public static class DirectionSelectedEvent extends TransitInfoCursorSelectedEvent {
		public final Direction direction;

		public DirectionSelectedEvent(Direction direction, int position) {
			super(position);
			this.direction = direction;
		}
	}

	/**
	 * Package-private, so code outside this package reads position only through the three public
	 * subclasses.
	 */
	static class TransitInfoCursorSelectedEvent {
		public final int position;

		public TransitInfoCursorSelectedEvent(int position) {
			this.position = position;
		}
	}

	public static class OnLocationAccessGranted {}

	public static class Favorite {
		public static class OnFavoriteUpdated {}
	}
}
