// Stand-in server for the NextBus public XML feed and the app's own JSON API hosts, answering from a small built-in AC Transit data set.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.concurrent.Executors;

/**
 * Run as: java stubs/server/StubServer.java PORT (0 picks a free port). Clients reach it as an
 * HTTP proxy, so requests carry absolute URIs and are dispatched by host and path.
 */
public class StubServer {
    static final String AGENCY = "actransit";
    static final String AGENCY_TITLE = "AC Transit";
    static final String COPYRIGHT = "All data copyright AC Transit.";
    static final ZoneId ZONE = ZoneId.of("America/Los_Angeles");
    /**
     * Sets the minutes between stops in the static block, and every vehicle reports it, truncated
     * to an int, as its speed.
     */
    static final double SPEED_KMH = 18;
    /**
     * Straight-line radius around the caller's position within which nearbyStops returns stops.
     */
    static final double NEARBY_RADIUS_KM = 1.5;
    static final int MAX_PREDICTIONS = 5;

    /**
     * tag keys STOPS and the feed; id is the separate number that stop search and predictions by
     * stopId match.
     */
    record Stop(String tag, String id, String title, double lat, double lon) {}
    /**
     * minutes[i] is the scheduled minutes from the direction's first stop to stops[i]; minutes[0]
     * is 0 and each later entry is at least one above the one before.
     */
    record Dir(String tag, String title, String name, List<Stop> stops, int[] minutes) {}
    /**
     * index is the route's position in ROUTE_DATA and offsets its timetable, vehicle ids, blocks
     * and trip tags; headway is minutes between trips.
     */
    record Route(int index, String tag, String title, String color, String oppositeColor, int headway, List<Dir> dirs) {}
    record Served(Route route, Stop stop) {}

    /**
     * Places: number|title|lat|lon. Each place has one stop per side of the street: tag N is served
     * by direction 0 of the routes, tag N+100 (a few metres away) by direction 1. Stop ids are "5" + tag.
     */
    static final String[] PLACES = {
            "1001|Broadway & 14th St|37.8040|-122.2711",
            "1002|Broadway & 20th St|37.8078|-122.2688",
            "1003|Broadway & 40th St|37.8266|-122.2552",
            "1004|Rockridge BART|37.8444|-122.2515",
            "1005|Lake Merritt BART|37.7972|-122.2652",
            "1006|Fruitvale BART|37.7748|-122.2241",
            "1007|Telegraph Ave & 40th St|37.8283|-122.2636",
            "1008|Telegraph Ave & Alcatraz Ave|37.8497|-122.2600",
            "1009|Telegraph Ave & Bancroft Way|37.8688|-122.2588",
            "1010|Downtown Berkeley BART|37.8701|-122.2681",
            "1011|Jack London Square|37.7949|-122.2765",
            "1012|San Pablo Ave & 27th St|37.8157|-122.2784",
            "1013|San Pablo Ave & 40th St|37.8316|-122.2803",
            "1014|San Pablo Ave & Ashby Ave|37.8519|-122.2878",
            "1015|San Pablo Ave & University Ave|37.8695|-122.2953",
            "1016|Shattuck Ave & Ashby Ave|37.8554|-122.2665",
            "1017|College Ave & Pe\u00f1a St|37.8508|-122.2524",
    };

    /**
     * Routes: tag|title|color|oppositeColor|headway (min)|dir 0 tag|title|name|dir 1 tag|title|name|
     * places of direction 0 in order (direction 1 runs them backwards). Service runs around the clock.
     */
    static final String[] ROUTE_DATA = {
            "6|6 Telegraph Ave|e31837|ffffff|15|6_NB|To Downtown Berkeley BART|Northbound|6_SB|To Downtown Oakland|Southbound|1001 1007 1008 1009 1010",
            "51A|51A Broadway|0b6e4f|ffffff|12|51A_NB|To Rockridge BART|Northbound|51A_SB|To Fruitvale BART|Southbound|1006 1005 1001 1002 1003 1004",
            "72|72 San Pablo Ave|1f4e9c|ffffff|20|72_NB|To University Ave|Northbound|72_SB|To Jack London Square|Southbound|1011 1001 1012 1013 1014 1015",
            "18|18 Shattuck - College|f2a900|000000|30|18_SB|To Rockridge BART|Southbound|18_NB|To Downtown Berkeley BART|Northbound|1010 1016 1017 1004",
    };

    /** Ad controls: target_ad_name|enabled|delay_type|display_probability|fixed|min|max start delay (ms). */
    static final String[] AD_CONTROLS = {
            "route_list|true|fixed|1.0|5000|0|0",
            "favorites|true|random|0.5|0|2000|6000",
            "maps|true|fixed|1.0|3000|0|0",
            "nearby|true|random|0.5|0|1000|4000",
    };

    /** Service alerts: minutes ago|text. */
    static final String[] ALERTS = {
            "25|Route 51A: expect delays of up to 15 minutes near Broadway & 20th St due to street work.",
            "140|Route 6: the northbound stop at Telegraph Ave & Alcatraz Ave is moved 100 ft north until Friday.",
            "1500|Route 72 is back on its regular path through Jack London Square.",
    };

    /**
     * Insertion-ordered, so route lists and served() follow the order of the data arrays; filled
     * once in the static block and only read after that.
     */
    static final Map<String, Stop> STOPS = new LinkedHashMap<>();
    static final Map<String, Route> ROUTES = new LinkedHashMap<>();

    static {
        // Each place makes two stops: side 0 keeps the tag and coordinates, side 1 adds 100 to the
        // tag and 0.0001 to both coordinates, e.g. 1004 gives tags 1004 and 1104, ids 51004 and
        // 51104.
        for (String place : PLACES) {
            String[] f = place.split("\\|");
            int number = Integer.parseInt(f[0]);
            for (int side = 0; side < 2; side++) {
                String tag = String.valueOf(number + side * 100);
                STOPS.put(tag, new Stop(tag, "5" + tag, f[1],
                        Double.parseDouble(f[2]) + side * 0.0001, Double.parseDouble(f[3]) + side * 0.0001));
            }
        }
        for (String data : ROUTE_DATA) {
            String[] f = data.split("\\|");
            List<Dir> dirs = new ArrayList<>();
            // Direction 0 takes the side-0 tags in listed order; direction 1 takes the side-1 tags
            // and is reversed, so route 6 runs 1110, 1109, 1108, 1107, 1101.
            for (int d = 0; d < 2; d++) {
                List<Stop> stops = new ArrayList<>();
                for (String place : f[11].split(" ")) {
                    stops.add(STOPS.get(String.valueOf(Integer.parseInt(place) + d * 100)));
                }
                if (d == 1) Collections.reverse(stops);
                int[] minutes = new int[stops.size()];
                for (int i = 1; i < stops.size(); i++) {
                    // Minutes accumulate per segment as great-circle distance at SPEED_KMH,
                    // rounded, never below 1: a 1.0 km hop gives 1.0 / 18 * 60 = 3.33, so 3; a 100
                    // m hop rounds to 0 and is raised to 1.
                    minutes[i] = minutes[i - 1] + Math.max(1, (int) Math.round(km(stops.get(i - 1), stops.get(i)) / SPEED_KMH * 60));
                }
                // Fields 5 to 7 describe direction 0 and 8 to 10 direction 1, so d * 3 selects the
                // triple.
                dirs.add(new Dir(f[5 + d * 3], f[6 + d * 3], f[7 + d * 3], stops, minutes));
            }
            // The index is the map size before the put, so routes number 0 to 3 in data order.
            ROUTES.put(f[0], new Route(ROUTES.size(), f[0], f[1], f[2], f[3], Integer.parseInt(f[4]), dirs));
        }
    }

    /** An Error answer of the feed. */
    static class Fail extends RuntimeException {
        /**
         * Sent as the shouldRetry attribute of the Error element: true for an unknown route, stop
         * or stop id, false for a bad agency, command or missing stops.
         */
        final boolean retry;
        Fail(boolean retry, String message) { super(message); this.retry = retry; }
    }

    public static void main(String[] args) throws IOException {
        // Port 0 lets the system pick a free port; the port actually bound is printed and flushed
        // on standard output for a launcher to read.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        // A cached pool runs requests on several threads at once; the static maps are only read,
        // and per-request state stays local.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
        System.out.flush();
    }

    static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        String body;
        URI uri = exchange.getRequestURI();
        try {
            String host = uri.getHost();
            // A proxied request carries an absolute URI with a host; a direct one does not, so the
            // Host header minus any :port suffix is used, and a missing header leaves the host
            // empty.
            if (host == null) {
                String header = exchange.getRequestHeaders().getFirst("Host");
                host = header == null ? "" : header.replaceFirst(":\\d+$", "");
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            Map<String, List<String>> q = query(uri.getRawQuery());
            // The dispatch key is the lowercased host plus the path as sent, so host case is
            // ignored but path case is not, and the query plays no part.
            String endpoint = host.toLowerCase(Locale.US) + path;
            if (endpoint.equals("webservices.nextbus.com/service/publicXMLFeed")) type = "text/xml; charset=utf-8";
            body = switch (endpoint) {
                case "webservices.nextbus.com/service/publicXMLFeed" -> nextBus(q);
                case "api.transitapp.example/api/transit/session/start" -> sessionStart(q);
                case "api.transitapp.example/api/transit/stops/nearby/fetch" -> nearbyStops(q);
                case "api.busapp.example/api/yourbus/stops/search" -> searchStops(q);
                case "api.busapp.example/api/yourbus/twitter/alerts" -> alerts(q);
                default -> null;
            };
            // An unknown endpoint yields null from the switch and becomes a 404 that echoes the
            // endpoint.
            if (body == null) {
                code = 404;
                type = "text/plain; charset=utf-8";
                body = "Not found: " + endpoint + "\n";
            }
        } catch (RuntimeException e) {
            code = 500;
            type = "text/plain; charset=utf-8";
            body = e + "\n";
        }
        // Each request is logged to standard error, leaving standard output to the port line.
        System.err.println(exchange.getRequestMethod() + " " + uri + " -> " + code);
        // Every branch leaves a non-empty body, so the length passed below is never 0, which
        // HttpServer would take as chunked.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, List<String>> query(String raw) {
        // Key and value are decoded separately after the split, so an encoded & or = inside a
        // value survives and + becomes a space. Repeated keys collect their values in order, as
        // several stops= values need; a pair without = gets an empty value, empty pairs as in
        // a=1&&b=2 are skipped, and a null query gives an empty map.
        Map<String, List<String>> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            q.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return q;
    }

    static String one(Map<String, List<String>> q, String key) {
        List<String> values = q.get(key);
        // Only the first of repeated values counts; null means the key is absent, since a present
        // key always holds at least one value.
        return values == null ? null : values.get(0);
    }

    // ---- NextBus XML feed ----

    static String nextBus(Map<String, List<String>> q) {
        // Elements are written into sb; on a Fail the partial output is dropped and a single Error
        // element takes its place, and either way the result is wrapped in the prolog and the body
        // element.
        StringBuilder sb = new StringBuilder();
        long now = System.currentTimeMillis();
        try {
            String agency = one(q, "a");
            // The agency is checked first, so a wrong agency is reported even when the command is
            // bad too.
            if (!AGENCY.equals(agency)) throw new Fail(false, "Agency parameter \"a=" + agency + "\" is not valid.");
            // valueOf turns a missing command into the text null, which falls to the default
            // branch and its not-valid error.
            String command = String.valueOf(one(q, "command"));
            switch (command) {
                case "routeList" -> ROUTES.values().forEach(r -> open(sb, "route", "tag", r.tag(), "title", r.title()).append("/>\n"));
                // Without r every route is described; the presence of terse, with any value,
                // leaves out the path elements.
                case "routeConfig" -> routes(one(q, "r")).forEach(r -> routeConfig(sb, r, !q.containsKey("terse")));
                case "predictions" -> {
                    String stopId = one(q, "stopId");
                    // Without stopId the stop comes from r and s and must lie on that route; with
                    // stopId, r and s are ignored.
                    if (stopId == null) {
                        Route r = route(one(q, "r"));
                        predictions(sb, r, stopOn(r, one(q, "s")), now);
                        break;
                    }
                    // Every route with a direction through the stop gets a predictions element,
                    // e.g. id 51007 is tag 1007, on direction 0 of route 6; an unknown id is a
                    // retryable error.
                    Stop byId = STOPS.values().stream().filter(s -> s.id().equals(stopId)).findFirst()
                            .orElseThrow(() -> new Fail(true, "Could not get stop for stopId=" + stopId + "."));
                    for (Route r : ROUTES.values()) if (!dirsWith(r, byId).isEmpty()) predictions(sb, r, byId, now);
                }
                case "predictionsForMultiStops" -> {
                    List<String> specs = q.getOrDefault("stops", List.of());
                    if (specs.isEmpty()) throw new Fail(false, "No stops parameter specified for predictionsForMultiStops.");
                    // Each is route|stopTag or route|dirTag|stopTag; the direction part is not needed.
                    for (String spec : specs) {
                        String[] parts = spec.split("\\|");
                        Route r = route(parts[0]);
                        // The stop tag is always the last part, so 6|1007 and 6|6_NB|1007 both
                        // name stop 1007; a spec without | passes null and fails as an unknown
                        // stop.
                        predictions(sb, r, stopOn(r, parts.length > 1 ? parts[parts.length - 1] : null), now);
                    }
                }
                case "schedule" -> schedule(sb, route(one(q, "r")));
                case "vehicleLocations" -> {
                    // Vehicles of every route without r, or of one route; lastTime then carries
                    // the current time in ms.
                    routes(one(q, "r")).forEach(r -> vehicles(sb, r, now));
                    sb.append("<lastTime time=\"").append(now).append("\"/>\n");
                }
                default -> throw new Fail(false, "Command \"command=" + command + "\" is not valid.");
            }
        } catch (Fail f) {
            // Clears whatever was written before the failure, so an Error body never holds
            // half-built elements.
            sb.setLength(0);
            open(sb, "Error", "shouldRetry", String.valueOf(f.retry)).append(">").append(esc(f.getMessage())).append("</Error>\n");
        }
        return "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<body copyright=\"" + esc(COPYRIGHT) + "\">\n" + sb + "</body>\n";
    }

    static Route route(String tag) {
        // A missing r and an unknown tag end in the same retryable error.
        Route r = tag == null ? null : ROUTES.get(tag);
        if (r == null) throw new Fail(true, "Could not get route for route tag r=" + tag + ". One of the tags could be bad.");
        return r;
    }

    static Collection<Route> routes(String tag) {
        return tag == null ? ROUTES.values() : List.of(route(tag));
    }

    static Stop stopOn(Route r, String tag) {
        // An unknown tag is retryable, a known stop off every direction of r is not: on route 6,
        // tag 1101 passes through direction 1, while tag 1002 fails.
        Stop s = tag == null ? null : STOPS.get(tag);
        if (s == null) throw new Fail(true, "Could not get stop for stop tag s=" + tag + ".");
        if (dirsWith(r, s).isEmpty()) {
            throw new Fail(false, "Stop s=" + tag + " is on none of the directions for r=" + r.tag()
                    + " so cannot determine which stop to provide data for.");
        }
        return s;
    }

    static List<Integer> dirsWith(Route r, Stop s) {
        List<Integer> dirs = new ArrayList<>();
        // Indices of the directions whose stop list contains s; with this data there is at most
        // one, since the two directions use different tags.
        for (int d = 0; d < r.dirs().size(); d++) if (r.dirs().get(d).stops().contains(s)) dirs.add(d);
        return dirs;
    }

    static List<Stop> routeStops(Route r) {
        List<Stop> stops = new ArrayList<>();
        // Direction 0's stops in order, then direction 1's not yet seen; the sides carry different
        // tags, so each place appears twice, e.g. route 18 gives 8 stops.
        for (Dir dir : r.dirs()) for (Stop s : dir.stops()) if (!stops.contains(s)) stops.add(s);
        return stops;
    }

    static void routeConfig(StringBuilder sb, Route r, boolean withPaths) {
        List<Stop> stops = routeStops(r);
        // The bounding box spans both sides of every place; orElse(0) would only apply to a route
        // without stops.
        open(sb, "route", "tag", r.tag(), "title", r.title(), "color", r.color(), "oppositeColor", r.oppositeColor(),
                "latMin", fmt(stops.stream().mapToDouble(Stop::lat).min().orElse(0)),
                "latMax", fmt(stops.stream().mapToDouble(Stop::lat).max().orElse(0)),
                "lonMin", fmt(stops.stream().mapToDouble(Stop::lon).min().orElse(0)),
                "lonMax", fmt(stops.stream().mapToDouble(Stop::lon).max().orElse(0))).append(">\n");
        for (Stop s : stops) {
            open(sb, "stop", "tag", s.tag(), "title", s.title(), "lat", fmt(s.lat()), "lon", fmt(s.lon()), "stopId", s.id()).append("/>\n");
        }
        for (Dir dir : r.dirs()) {
            // Each direction lists its stop tags in travel order, referring back to the full stop
            // elements above.
            open(sb, "direction", "tag", dir.tag(), "title", dir.title(), "name", dir.name(), "useForUI", "true").append(">\n");
            for (Stop s : dir.stops()) open(sb, "stop", "tag", s.tag()).append("/>\n");
            sb.append("</direction>\n");
        }
        if (withPaths) {
            for (Dir dir : r.dirs()) {
                sb.append("<path>\n");
                // Each path is a straight polyline through one direction's stops in order.
                for (Stop s : dir.stops()) open(sb, "point", "lat", fmt(s.lat()), "lon", fmt(s.lon())).append("/>\n");
                sb.append("</path>\n");
            }
        }
        sb.append("</route>\n");
    }

    // ---- Timetable: trip k of a direction leaves its first stop at firstMinute + k * headway each day ----

    static int firstMinute(Route r, int d) {
        // Minutes after midnight of trip 0: two per route index, plus half the headway (integer
        // division) for direction 1, e.g. route 51A (index 1, headway 12) starts direction 0 at
        // minute 2 and direction 1 at 2 + 6 = 8.
        return r.index() * 2 + d * (r.headway() / 2);
    }

    static long midnight(int dayOffset) {
        // Epoch ms of midnight in ZONE, dayOffset days from today's date in ZONE rather than the
        // machine's zone.
        return LocalDate.now(ZONE).plusDays(dayOffset).atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /** Trips of yesterday, today and tomorrow as {start epoch ms, k}. */
    static List<long[]> trips(Route r, int d) {
        // Three days let predictions just before midnight reach into tomorrow and let trips that
        // left before midnight still show. Each day holds 1440 / headway trips, e.g. 96 for
        // headway 15, with k restarting at 0; entries are {departure from the first stop in epoch
        // ms, k}.
        List<long[]> trips = new ArrayList<>();
        for (int day = -1; day <= 1; day++) {
            long midnight = midnight(day);
            for (int k = 0; k < 1440 / r.headway(); k++) {
                trips.add(new long[]{midnight + (firstMinute(r, d) + (long) k * r.headway()) * 60000L, k});
            }
        }
        return trips;
    }

    static String vehicleId(Route r, int d, long k) {
        // E.g. route 72 (index 2), direction 1, trip 73 gives 1000 + 200 + 50 + 23 = 1273; trips
        // 50 apart, and the same k on other days, share an id.
        return String.valueOf(1000 + r.index() * 100 + d * 50 + k % 50);
    }

    static String block(Route r, long k) {
        // Depends on route and k only, so trip k of both directions shares a block, e.g. route 72
        // trip 73 gives 3 * 100 + 23 = 323.
        return String.valueOf((r.index() + 1) * 100 + k % 50);
    }

    static void predictions(StringBuilder sb, Route r, Stop s, long now) {
        open(sb, "predictions", "agencyTitle", AGENCY_TITLE, "routeTitle", r.title(), "routeTag", r.tag(),
                "stopTitle", s.title(), "stopTag", s.tag()).append(">\n");
        // Service runs around the clock, so every direction through the stop has predictions.
        for (int d : dirsWith(r, s)) {
            Dir dir = r.dirs().get(d);
            // i is the stop's position in the direction; it gives the minutes after the trip
            // start, and only i == 0 is marked as a departure.
            int i = dir.stops().indexOf(s);
            List<long[]> next = new ArrayList<>();
            for (long[] trip : trips(r, d)) {
                // Arrival here is trip start plus the stop's minutes; only arrivals after now are
                // kept, together with k and the trip start.
                long at = trip[0] + dir.minutes()[i] * 60000L;
                if (at > now) next.add(new long[]{at, trip[1], trip[0]});
            }
            next.sort(Comparator.comparingLong(a -> a[0]));
            open(sb, "direction", "title", dir.title()).append(">\n");
            // The earliest MAX_PREDICTIONS arrivals are written, or fewer if the three days run
            // out.
            for (long[] p : next.subList(0, Math.min(MAX_PREDICTIONS, next.size()))) {
                // Seconds and minutes truncate: an arrival 150,400 ms away gives 150 seconds and 2
                // minutes. affectedByLayover is true while the trip has not left its first stop,
                // and tripTag adds 1000 per direction and k to (index + 1) * 10000.
                long seconds = (p[0] - now) / 1000;
                open(sb, "prediction", "epochTime", String.valueOf(p[0]), "seconds", String.valueOf(seconds),
                        "minutes", String.valueOf(seconds / 60), "isDeparture", String.valueOf(i == 0),
                        "affectedByLayover", String.valueOf(p[2] > now), "dirTag", dir.tag(),
                        "vehicle", vehicleId(r, d, p[1]), "block", block(r, p[1]),
                        "tripTag", String.valueOf((r.index() + 1) * 10000 + d * 1000 + p[1])).append("/>\n");
            }
            sb.append("</direction>\n");
        }
        sb.append("</predictions>\n");
    }

    static void vehicles(StringBuilder sb, Route r, long now) {
        // A vehicle is placed for each trip now between its first and last stop, interpolated
        // between the stops on either side.
        for (int d = 0; d < r.dirs().size(); d++) {
            Dir dir = r.dirs().get(d);
            int[] minutes = dir.minutes();
            for (long[] trip : trips(r, d)) {
                double elapsed = (now - trip[0]) / 60000.0;
                // Trips not started yet, or past the last stop's minute, have no vehicle.
                if (elapsed < 0 || elapsed >= minutes[minutes.length - 1]) continue;
                // Finds i with minutes[i] <= elapsed < minutes[i + 1]; the loop stops in range
                // because elapsed is below the last entry, and rising minutes keep the divisor
                // non-zero. With minutes {0, 3, 7} and elapsed 5, i is 1 and f is (5 - 3) / 4 =
                // 0.5.
                int i = 0;
                while (minutes[i + 1] <= elapsed) i++;
                Stop a = dir.stops().get(i);
                Stop b = dir.stops().get(i + 1);
                double f = (elapsed - minutes[i]) / (minutes[i + 1] - minutes[i]);
                // secsSinceReport cycles from 0 to 14 with the clock; heading is the bearing from
                // the stop just passed to the next one.
                open(sb, "vehicle", "id", vehicleId(r, d, trip[1]), "routeTag", r.tag(), "dirTag", dir.tag(),
                        "lat", fmt(a.lat() + f * (b.lat() - a.lat())), "lon", fmt(a.lon() + f * (b.lon() - a.lon())),
                        "secsSinceReport", String.valueOf(now / 1000 % 15), "predictable", "true",
                        "heading", String.valueOf(heading(a, b)), "speedKmHr", String.valueOf((int) SPEED_KMH)).append("/>\n");
            }
        }
    }

    static void schedule(StringBuilder sb, Route r) {
        for (int d = 0; d < r.dirs().size(); d++) {
            Dir dir = r.dirs().get(d);
            // One route element per direction, with a header of its stops and one tr row per daily
            // trip k.
            open(sb, "route", "tag", r.tag(), "title", r.title(), "scheduleClass", "daily",
                    "serviceClass", "daily", "direction", dir.name()).append(">\n<header>\n");
            for (Stop s : dir.stops()) open(sb, "stop", "tag", s.tag()).append(">").append(esc(s.title())).append("</stop>\n");
            sb.append("</header>\n");
            for (int k = 0; k < 1440 / r.headway(); k++) {
                open(sb, "tr", "blockID", block(r, k)).append(">\n");
                for (int i = 0; i < dir.stops().size(); i++) {
                    // Times are ms after midnight rather than epoch ms, and the text shows the
                    // same value as hours and minutes: route 6 direction 0, trip 2, at a stop 5
                    // minutes in gives 35 * 60000 = 2100000 and 00:35:00. Late trips pass minute
                    // 1440, so hours can reach 24.
                    long ms = (firstMinute(r, d) + (long) k * r.headway() + dir.minutes()[i]) * 60000L;
                    String text = String.format(Locale.US, "%02d:%02d:00", ms / 3600000, ms / 60000 % 60);
                    open(sb, "stop", "tag", dir.stops().get(i).tag(), "epochTime", String.valueOf(ms)).append(">").append(text).append("</stop>\n");
                }
                sb.append("</tr>\n");
            }
            sb.append("</route>\n");
        }
    }

    // ---- The app's JSON API ----

    static String badAgency(Map<String, List<String>> q) {
        // The error JSON for a missing or wrong agency, or null when it is valid; callers test it
        // and return a second call's result.
        return AGENCY.equals(one(q, "agency")) ? null : "{\"status\":\"INVALID_AGENCY\"}";
    }

    static String sessionStart(Map<String, List<String>> q) {
        if (badAgency(q) != null) return badAgency(q);
        List<String> controls = new ArrayList<>();
        for (String control : AD_CONTROLS) {
            String[] f = control.split("\\|");
            // Booleans and numbers go in unquoted and text through str, so the AD_CONTROLS fields
            // must stay valid JSON literals.
            controls.add("{\"target_ad_name\":" + str(f[0]) + ",\"enabled\":" + f[1] + ",\"delay_type\":" + str(f[2])
                    + ",\"display_probability\":" + f[3] + ",\"fixed_start_delay\":" + f[4]
                    + ",\"min_start_delay\":" + f[5] + ",\"max_start_delay\":" + f[6] + "}");
        }
        return "{\"status\":\"SUCCESS\",\"ad_controls\":[" + String.join(",", controls) + "]}";
    }

    /** One entry per route serving a stop, as the app groups them by stop id. */
    static List<Served> served() {
        // One entry per route and stop, so a stop on several routes appears once for each, and
        // both sides of every place are included.
        List<Served> served = new ArrayList<>();
        for (Route r : ROUTES.values()) for (Stop s : routeStops(r)) served.add(new Served(r, s));
        return served;
    }

    static String stopList(List<Served> served) {
        List<String> items = new ArrayList<>();
        for (Served x : served) {
            Stop s = x.stop();
            // lat and lon go out as JSON strings with five decimals, not as numbers.
            items.add("{\"route\":" + str(x.route().tag()) + ",\"tag\":" + str(s.tag()) + ",\"title\":" + str(s.title())
                    + ",\"lat\":" + str(fmt(s.lat())) + ",\"lon\":" + str(fmt(s.lon())) + ",\"stop_id\":" + str(s.id()) + "}");
        }
        return "{\"status\":\"SUCCESS\",\"stops\":[" + String.join(",", items) + "]}";
    }

    static String nearbyStops(Map<String, List<String>> q) {
        if (badAgency(q) != null) return badAgency(q);
        Stop here;
        try {
            // A throwaway Stop holding only the position, for km to measure from; a missing lat or
            // lon makes parseDouble throw NullPointerException and non-numeric text throws
            // NumberFormatException, both answered as INVALID_LOCATION.
            here = new Stop("", "", "", Double.parseDouble(one(q, "lat")), Double.parseDouble(one(q, "lon")));
        } catch (NullPointerException | NumberFormatException e) {
            return "{\"status\":\"INVALID_LOCATION\"}";
        }
        List<Served> near = new ArrayList<>();
        // The sort is stable, so pairs at equal distance keep route order; nothing in range still
        // gives SUCCESS with an empty list.
        for (Served x : served()) if (km(here, x.stop()) <= NEARBY_RADIUS_KM) near.add(x);
        near.sort(Comparator.comparingDouble(x -> km(here, x.stop())));
        return stopList(near);
    }

    static String searchStops(Map<String, List<String>> q) {
        if (badAgency(q) != null) return badAgency(q);
        // A missing or blank query is rejected; matching ignores case and surrounding spaces.
        String query = one(q, "query") == null ? "" : one(q, "query").trim().toLowerCase(Locale.US);
        if (query.isEmpty()) return "{\"status\":\"INVALID_QUERY\"}";
        List<Served> found = new ArrayList<>();
        for (Served x : served()) {
            String title = x.stop().title().toLowerCase(Locale.US);
            // Matches when the stop id starts with the query, e.g. 5100 finds ids 51001 to 51009,
            // or when every word of it occurs in the title, e.g. telegraph 40th finds both sides
            // of Telegraph Ave & 40th St.
            if (x.stop().id().startsWith(query) || Arrays.stream(query.split("\\s+")).allMatch(title::contains)) found.add(x);
        }
        return stopList(found);
    }

    static String alerts(Map<String, List<String>> q) {
        if (badAgency(q) != null) return badAgency(q);
        // Built per call, since requests run on several threads and SimpleDateFormat holds mutable
        // state; times print in ZONE.
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(ZONE));
        List<String> tweets = new ArrayList<>();
        for (String alert : ALERTS) {
            // Limit 2 splits only at the first |, so the text may contain | itself; a value of 25
            // dates the alert 25 minutes before now.
            String[] f = alert.split("\\|", 2);
            Date created = new Date(System.currentTimeMillis() - Long.parseLong(f[0]) * 60000L);
            tweets.add("{\"created_at\":" + str(format.format(created)) + ",\"text\":" + str(f[1])
                    + ",\"username\":\"AC Transit\",\"screen_name\":\"transit_alerts\""
                    + ",\"profile_image_url\":\"http://api.busapp.example/images/actransit.png\",\"lang\":\"en\"}");
        }
        return "{\"status\":\"SUCCESS\",\"twitter_alerts\":[" + String.join(",", tweets) + "]}";
    }

    // ---- Helpers ----

    /** Appends "<name" and its attributes; the caller closes the tag. */
    static StringBuilder open(StringBuilder sb, String name, String... attributes) {
        // Attributes alternate name and value, so their count must be even, or the missing value
        // throws; only values are escaped.
        sb.append('<').append(name);
        for (int i = 0; i < attributes.length; i += 2) {
            sb.append(' ').append(attributes[i]).append("=\"").append(esc(attributes[i + 1])).append('"');
        }
        return sb;
    }

    static String esc(String s) {
        // & goes first, so the & of the entities added after it is not escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JSON string; the data set holds no control characters. */
    static String str(String s) {
        // Backslashes are doubled before quotes are escaped, so the escaping backslashes are not
        // doubled themselves.
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String fmt(double value) {
        // Locale.US keeps the dot as decimal separator whatever the default locale; five decimals
        // is about a metre of latitude.
        return String.format(Locale.US, "%.5f", value);
    }

    static double km(Stop a, Stop b) {
        // Haversine great-circle distance on a sphere of radius 6371 km; one degree of latitude
        // comes to about 111 km.
        double dLat = Math.toRadians(b.lat() - a.lat());
        double dLon = Math.toRadians(b.lon() - a.lon());
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat())) * Math.cos(Math.toRadians(b.lat())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    static int heading(Stop a, Stop b) {
        // Initial bearing in whole degrees, 0 north and 90 east; adding 360 before % 360 maps
        // negative angles into range, and the last % 360 turns a rounded 360, e.g. from 359.6,
        // into 0.
        double lat1 = Math.toRadians(a.lat());
        double lat2 = Math.toRadians(b.lat());
        double dLon = Math.toRadians(b.lon() - a.lon());
        double y = Math.sin(dLon) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLon);
        return (int) Math.round((Math.toDegrees(Math.atan2(y, x)) + 360) % 360) % 360;
    }
}
