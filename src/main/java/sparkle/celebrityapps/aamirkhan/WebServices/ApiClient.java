package sparkle.celebrityapps.aamirkhan.WebServices;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one shared Retrofit instance with a Gson converter. The system property
 * "celebrity.api.url" points it at another server than the written one.
 */
public class ApiClient {

    private static Retrofit client = null;

    public static Retrofit getClient() {

        // Lazy creation is unsynchronized, so two threads calling at once may each build a client.
        if (client == null) {

            client = new Retrofit.Builder()
                    .baseUrl(System.getProperty("celebrity.api.url", "https://api.example/celebrityApp/webService/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }

        return client;
    }
}
