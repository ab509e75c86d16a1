/*
 * Gson serializer for RouteRequest.Waypoint that writes every field as plain Gson would, then
 * drops "heading" when it lies outside [0, 360), so a waypoint left at its default of -1 is sent
 * without a heading.
 */
package app.nav.routing;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

class LocationSerializer implements JsonSerializer<RouteRequest.Waypoint> {

    public LocationSerializer() {
    }

    @Override
    public JsonElement serialize(RouteRequest.Waypoint waypoint, Type type, JsonSerializationContext context) {
        // A separate Gson without this adapter is used, since serializing the waypoint through the
        // Gson that registered this serializer would call serialize again and recurse.
        Gson gson = new GsonBuilder()

                .create();
        JsonObject object = (JsonObject) gson.toJsonTree(waypoint);
        int heading = waypoint.heading;
        if (heading < 0 || heading >= 360) {
            object.remove("heading");
        }
        return object;
    }
}
