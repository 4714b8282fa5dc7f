package com.lorvenex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.lorvenex.activities.HomeActivity;
import com.lorvenex.activities.SplashScreenActivity;
import com.lorvenex.fragments.HomeFragment;
import com.lorvenex.services.MediaPlayerService;
import com.lorvenex.services.Timer_Service;
import com.lorvenex.services.UpdateProgramNamesService;
import com.lorvenex.station.StationServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Does the system's part for the app under Robolectric, as a device would: the station stand-in
 * on the proxy port, the launcher's start, the services that the app starts, stops and binds, and
 * running the main looper while the app's background work completes. As a rule it stops the
 * station stand-in after each test.
 */
public class Device extends ExternalResource {

    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Service> services = new HashMap<>();
    public final MediaPlayerService player = create(MediaPlayerService.class);
    public final UpdateProgramNamesService refresher = create(UpdateProgramNamesService.class);
    public final Timer_Service timer = create(Timer_Service.class);
    private StationServer station;
    private HttpServer plainServer;

    public Device() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppController.STREAMING_URL),
                new ShadowMediaPlayer.MediaInfo(3_600_000, 200));
    }

    private <T extends Service> T create(Class<T> serviceClass) {
        T service = Robolectric.buildService(serviceClass).create().get();
        services.put(serviceClass.getName(), service);
        Intent intent = new Intent(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** A clock at the given local day and time of December 2026 (the 14th is a Monday). */
    public static Clock clockAt(int dayOfMonth, int hour, int minute) {
        ZoneId zone = ZoneId.systemDefault();
        return Clock.fixed(LocalDateTime.of(2026, 12, dayOfMonth, hour, minute).atZone(zone).toInstant(), zone);
    }

    /** Starts the station stand-in with the bundled schedule.json, at the clock's time. */
    public StationServer startStation(Clock clock) throws IOException {
        return startStation(bundledSchedule(), clock);
    }

    /** Starts the station stand-in with a schedule in the schedule.json shape, at the clock's time. */
    public StationServer startStation(String scheduleJson, Clock clock) throws IOException {
        stopStation();
        station = new StationServer(scheduleJson, clock);
        station.start(Integer.getInteger("http.proxyPort"));
        return station;
    }

    @Override
    protected void after() {
        stopStation();
    }

    public void stopStation() {
        if (station != null) {
            station.stop();
            station = null;
        }
        if (plainServer != null) {
            plainServer.stop(0);
            plainServer = null;
        }
    }

    /** In the station's place, a server that answers every request with this status and body; counts the status-page requests. */
    public AtomicInteger startPlainServer(int status, String body) throws IOException {
        stopStation();
        AtomicInteger statusPageRequests = new AtomicInteger();
        plainServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("http.proxyPort")), 0);
        plainServer.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/")) {
                statusPageRequests.incrementAndGet();
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        plainServer.start();
        return statusPageRequests;
    }

    public static String bundledSchedule() throws IOException {
        return new String(Files.readAllBytes(Paths.get("src/main/assets/schedule.json")), "UTF-8");
    }

    /** Takes the network away or gives it back, and tells the app as the system does. */
    public void setNetwork(boolean connected) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED)
                : null);
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashScreenActivity.class);
    }

    /** Starts the app as the launcher does and opens the home screen that the splash screen starts. */
    public HomeActivity launchHome() {
        Robolectric.buildActivity(SplashScreenActivity.class, launcherIntent()).setup();
        Intent home = nextStartedActivity();
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        deliverServiceIntents();
        idle();
        return activity;
    }

    public Intent nextStartedActivity() {
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Hands the intents that the app stopped, then those it started, to its services. */
    public void deliverServiceIntents() {
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            services.get(intent.getComponent().getClassName()).onDestroy();
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            services.get(intent.getComponent().getClassName()).onStartCommand(intent, 0, 1);
        }
    }

    /** The Now Playing tab's views, which HomeFragment shows in the home screen's container. */
    public static View tab(HomeActivity home) {
        HomeFragment homeFragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        return homeFragment.getChildFragmentManager().getFragments().get(0).getView();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock in step, until the condition holds; fails after about ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("the app did not get there in time", condition.getAsBoolean());
    }
}
