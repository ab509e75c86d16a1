/*
 * Retrofit client for the routing endpoint. The constructors build a Gson that uses
 * LocationSerializer for waypoints, then configure creates the OkHttp client, the Retrofit
 * instance and the RouteService. A custom string converter turns the RouteRequest query argument
 * into JSON text, and response bodies come back as raw strings. route enqueues the call
 * asynchronously, and subclasses can override intercept to act on each request and response.
 */
package app.nav.routing;

import app.nav.http.HttpClientConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class RoutingClient {

    /**
     * The last URL passed to configure.
     */
    String baseUrl;

    protected final static String DEFAULT_BASE_URL = "https://valhalla.mapzen.com/";

    protected final static HttpLoggingInterceptor.Level DEFAULT_LOG_LEVEL = HttpLoggingInterceptor.Level.NONE;

    private Gson gson;

    HttpLoggingInterceptor.Level logLevel;

    Retrofit retrofit;

    RouteService routeService;

    /**
     * Delegates to the overridable intercept method, so a subclass override takes effect without
     * rebuilding the client.
     */
    private Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return RoutingClient.this.intercept(chain);
        }
    };

    public RoutingClient() {
        this(DEFAULT_BASE_URL, DEFAULT_LOG_LEVEL);
    }

    public RoutingClient(String baseUrl) {
        this(baseUrl, DEFAULT_LOG_LEVEL);
    }

    public RoutingClient(HttpLoggingInterceptor.Level loggingMode) {
        this(DEFAULT_BASE_URL, loggingMode);
    }

    /**
     * gson is assigned before configure; the converter built there reads the field at each
     * conversion.
     */
    public RoutingClient(String baseUrl, HttpLoggingInterceptor.Level loggingMode) {
        gson = new GsonBuilder()
                .registerTypeAdapter(RouteRequest.Waypoint.class, new LocationSerializer())
                .create();
        configure(baseUrl, loggingMode);
    }


    protected void configure(String url, HttpLoggingInterceptor.Level level) {
        // The shared configurator gets a fresh builder first, then the hook and the logger are
        // added in that order, so the logger sees requests as intercept passes them on.
        OkHttpClient okHttpClient = HttpClientConfig.configurator.configure(new OkHttpClient.Builder())

                .addInterceptor(interceptor)
                .addInterceptor(new HttpLoggingInterceptor().setLevel(level))
                .build();
        baseUrl = url;
        logLevel = level;
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(new Converter.Factory() {
                    @Override
                    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
                        return new Converter<Object, String>() {
                            @Override
                            public String convert(Object o) throws IOException {
                                return gson.toJson(o);
                            }
                        };
                    }
                })
                .build();
        // Rebuilt on every configure call, so calling configure again moves the service to the new
        // URL and log level.
        routeService = new ServiceFactory(retrofit).createService();
    }

    /**
     * The default passes the request through unchanged.
     */
    protected Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }

    /**
     * Runs asynchronously; the returned Call lets the caller cancel it, and it cannot be enqueued
     * a second time.
     */
    public Call<String> route(RouteRequest routeRequest, Callback<String> result) {
        Call<String> jsonObjectResult = routeService.getRoute(routeRequest);
        jsonObjectResult.enqueue(result);
        return jsonObjectResult;
    }
}
