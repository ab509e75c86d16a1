/*
 * Body of a routing request, turned into JSON by RoutingClient: a profile, an ordered list of
 * waypoints, and options written under "directions_options". Waypoints use -1 as the unset
 * heading, and the constructors keep that value unless a heading is given.
 */
package app.nav.routing;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RouteRequest {

    public static class DirectionsOptions {

        public String format;
        public String language;
    }

    public static class Waypoint {

        public String city;
        /**
         * -1 equals UNSET_VALUE, and LocationSerializer strips it from the JSON.
         */
        public int heading = -1;
        public double latitude;
        public double longitude;
        public String name;
        public String postcode;
        public String street;

        public Waypoint(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public Waypoint(double latitude, double longitude, int heading) {
            // Rejects values such as 360 or -5, so a heading set here is always one the serializer
            // keeps.
            if (heading < 0 || heading >= 360) {
                throw new IllegalArgumentException("Heading value must in the range [0, 360)");
            }
            this.latitude = latitude;
            this.longitude = longitude;
            this.heading = heading;
        }

        /**
         * The heading stays at -1 here.
         */
        public Waypoint(double latitude, double longitude, String name, String street, String city, String postcode) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.name = name;
            this.street = street;
            this.city = city;
            this.postcode = postcode;
        }
    }

    public static final int UNSET_VALUE = -1;

    public String profile;

    /**
     * Starts empty and mutable so callers can add waypoints directly.
     */
    public List<Waypoint> locations = new ArrayList<>();

    @SerializedName("directions_options")
    public DirectionsOptions options = new DirectionsOptions();

    public RouteRequest() {
    }
}
