/*
 * Builds the Retrofit clients behind AuthService. Each call creates a new Retrofit and
 * OkHttpClient, which share cookies through WebviewCookieHandler and read XML bodies with a
 * non-strict Simple XML converter that tolerates elements the model does not declare. The base URL
 * comes from the torleza.backend_url system property, or the fixed default if the property is
 * unset.
 */
package com.torleza.mg.torleza.services;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RestClient {

    public RestClient() {

    }

    /**
     * Uses Retrofit's default callback executor, unlike establecerConexionRestApi, which posts
     * callbacks to the main looper explicitly.
     */
    public AuthService requests() {
        return new Retrofit.Builder()
                .client(provideOkHttpClient())
                .baseUrl(System.getProperty("torleza.backend_url", "http://backend-host.example/mobile/"))
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy())))
                .build()
                .create(AuthService.class);
    }

    public AuthService establecerConexionRestApi() {
        return new Retrofit.Builder()
                .client(provideOkHttpClient())
                // answers of enqueued calls reach the screens on the main thread, as Retrofit does on Android
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .baseUrl(System.getProperty("torleza.backend_url", "http://backend-host.example/mobile/"))
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(new Persister(new AnnotationStrategy())))
                .build()
                .create(AuthService.class);
    }

    /**
     * Default Gson with no custom adapters, suited to plain models such as NotificationRes.
     */
    public Gson convierteGsonDesearilizadorNotificaciones() {
        return new GsonBuilder().create();
    }

    /**
     * Connect and read give up after 10 seconds and writes after 30, so slow uploads get more time
     * than the rest.
     */
    private OkHttpClient provideOkHttpClient() {
        OkHttpClient.Builder cliente = new OkHttpClient.Builder();
        cliente.cookieJar(new WebviewCookieHandler());
        cliente.connectTimeout(10, TimeUnit.SECONDS);
        cliente.readTimeout(10, TimeUnit.SECONDS);
        cliente.writeTimeout(30, TimeUnit.SECONDS);

        return cliente.build();
    }
}
