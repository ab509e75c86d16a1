/*
 * Retrofit endpoint: GET /route with the request in the json query parameter.
 */
package app.nav.routing;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RouteService {

    @GET("/route")
    Call<String> getRoute(@Query("json") RouteRequest routeRequest);
}
