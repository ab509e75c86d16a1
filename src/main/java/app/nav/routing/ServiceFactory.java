/*
 * Holds a Retrofit instance and builds a RouteService implementation from it on each call.
 */
package app.nav.routing;

import retrofit2.Retrofit;

public class ServiceFactory {

    Retrofit retrofit;

    public ServiceFactory(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public RouteService createService() {
        return retrofit.create(RouteService.class);
    }
}
