/*
 * Models map places and route requests. A Poi pairs a PoiType with a name, an address and optional
 * coordinates, and a Place adds a distance to a Poi. PlanRoute asks for a route from a start Poi
 * to an end Poi in a given TripMode and display page. ShowTips offers a list of Places with the
 * same mode and page plus an optional route preference. All four payloads are annotated with the
 * namespace Map, not Maps.
 */
package com.xiaomi.ai.api;

import com.xiaomi.common.Optional;
import com.xiaomi.ai.api.common.InstructionPayload;
import com.xiaomi.ai.api.common.NamespaceName;

import java.util.List;

/**
 * Places, routes and navigation.
 */
public class Maps {

    /**
     * Each constant stores an explicit id: MY_LOCATION 0, HOME 1, COMPANY 2. getId returns that
     * stored value, not ordinal(). The two agree today, but inserting a constant before HOME would
     * shift its ordinal while HOME.getId() stays 1.
     */
    public enum PoiType {
        MY_LOCATION(0),
        HOME(1),
        COMPANY(2);

        private final int id;

        PoiType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum TripMode {
        DRIVING, WALKING, RIDING, TRANSIT
    }

    /** The map app's page for a planned route, as AutoNaviControl sends it (NaviRequest's requestMode). */
    public enum MapDisplayPage {
        /**
         * ROUTE is 0 and NAVIGATION is 1. As with PoiType, these are stored ids, independent of
         * declaration order.
         */
        ROUTE(0),
        NAVIGATION(1);

        private final int id;

        MapDisplayPage(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    public enum MapDirective {
    }

    public static class Busline {
    }

    /**
     * Coordinates are Optional<Double>, so 0.0 is a real coordinate and absence is a separate
     * state. The three-argument constructor leaves both coordinates empty.
     */
    public static class Poi {
        private PoiType type;
        private String name;
        private String address;
        private Optional<Double> latitude = Optional.empty();
        private Optional<Double> longitude = Optional.empty();

        public Poi() {
        }

        public Poi(PoiType type, String name, String address) {
            this.type = type;
            this.name = name;
            this.address = address;
        }

        public PoiType getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public Optional<Double> getLatitude() {
            return latitude;
        }

        public Optional<Double> getLongitude() {
            return longitude;
        }
    }

    public static class Place {
        private Poi poi;
        /**
         * distance is a String, so it is carried as text and not computed or compared numerically
         * here.
         */
        private String distance;

        public Poi getPoi() {
            return poi;
        }

        public String getDistance() {
            return distance;
        }
    }

    @NamespaceName(namespace = "Map", name = "ExecuteDirective")
    public static class ExecuteDirective implements InstructionPayload {
        private MapDirective directive;

        public MapDirective getDirective() {
            return directive;
        }
    }

    @NamespaceName(namespace = "Map", name = "ModifyUsualAddress")
    public static class ModifyUsualAddress implements InstructionPayload {
        private PoiType poi_type;

        public PoiType getPoiType() {
            return poi_type;
        }
    }

    /**
     * start_poi, end_poi, map_display_page and trip_mode are plain fields, so a missing value
     * reads as null rather than as an empty Optional.
     */
    @NamespaceName(namespace = "Map", name = "PlanRoute")
    public static class PlanRoute implements InstructionPayload {
        private String pkg_name;
        private Poi start_poi;
        private Poi end_poi;
        private MapDisplayPage map_display_page;
        private TripMode trip_mode;

        public String getPkgName() {
            return pkg_name;
        }

        public Poi getStartPoi() {
            return start_poi;
        }

        public Poi getEndPoi() {
            return end_poi;
        }

        public MapDisplayPage getMapDisplayPage() {
            return map_display_page;
        }

        public TripMode getTripMode() {
            return trip_mode;
        }
    }

    @NamespaceName(namespace = "Map", name = "ShowTips")
    public static class ShowTips implements InstructionPayload {
        private List<Place> items;
        private String pkg_name;
        private MapDisplayPage map_display_page;
        private TripMode trip_mode;
        /**
         * route_preference is the only optional field among the route payloads, and it is a free
         * string.
         */
        private Optional<String> route_preference = Optional.empty();

        public List<Place> getItems() {
            return items;
        }

        public String getPkgName() {
            return pkg_name;
        }

        public MapDisplayPage getMapDisplayPage() {
            return map_display_page;
        }

        public TripMode getTripMode() {
            return trip_mode;
        }

        public Optional<String> getRoutePreference() {
            return route_preference;
        }
    }
}
