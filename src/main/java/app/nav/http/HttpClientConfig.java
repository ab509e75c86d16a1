/*
 * Holds one mutable static Configurator that callers may replace to adjust every OkHttp builder;
 * the default lambda returns the builder untouched.
 */
package app.nav.http;

import okhttp3.OkHttpClient;

/**
 * Settings shared by every HTTP client that RoutingClient builds: the configurator gets each new
 * builder first; the default leaves it as it is.
 */
public final class HttpClientConfig {

    public interface Configurator {
        OkHttpClient.Builder configure(OkHttpClient.Builder builder);
    }

    public static Configurator configurator = builder -> builder;

    private HttpClientConfig() {
    }
}
