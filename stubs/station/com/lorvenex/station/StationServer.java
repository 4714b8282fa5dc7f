package com.lorvenex.station;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the station's servers, which cannot be had here: the stream status page
 * (http://203.0.113.10:9300/ and http://203.0.113.9:9300/) and the upcoming-programmes API
 * (http://radio-station.example/wp-json/station/v1/upcoming). It listens on 127.0.0.1; the app
 * reaches it through the JVM's HTTP proxy setting, so requests arrive with the absolute URI.
 * Both answers are computed from a schedule in the schedule.json shape and the clock's day and
 * time: the programme on air is the last of today's whose "HH:mm" start..end holds the time.
 */
public class StationServer {

    private static final DateTimeFormatter HH_MM = DateTimeFormatter.ofPattern("HH:mm");

    private final JsonArray schedule;
    private final Clock clock;
    private final AtomicInteger upcomingRequests = new AtomicInteger();
    private HttpServer server;

    public StationServer(String scheduleJson, Clock clock) {
        this.schedule = new JsonParser().parse(scheduleJson).getAsJsonObject().getAsJsonArray("schedule");
        this.clock = clock;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/wp-json/station/v1/upcoming", exchange -> {
            upcomingRequests.incrementAndGet();
            send(exchange, "application/json", upcoming().toString());
        });
        server.createContext("/", exchange -> send(exchange, "text/html", statusPage()));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int upcomingRequests() {
        return upcomingRequests.get();
    }

    /**
     * Today's programme on air, then the ones of the day that start later.
     */
    public JsonArray upcoming() {
        LocalDateTime now = LocalDateTime.now(clock);
        String day = now.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        String time = now.format(HH_MM);
        JsonArray result = new JsonArray();
        for (JsonElement dayElement : schedule) {
            JsonObject daySchedule = dayElement.getAsJsonObject();
            if (!daySchedule.get("day").getAsString().equalsIgnoreCase(day)) {
                continue;
            }
            JsonObject onAir = null;
            for (JsonElement event : daySchedule.getAsJsonArray("events")) {
                if (field(event, "show_time").compareTo(time) <= 0 && time.compareTo(field(event, "show_time_end")) <= 0) {
                    onAir = event.getAsJsonObject();
                }
            }
            if (onAir != null) {
                result.add(onAir);
            }
            for (JsonElement event : daySchedule.getAsJsonArray("events")) {
                if (field(event, "show_time").compareTo(time) > 0) {
                    result.add(event);
                }
            }
        }
        return result;
    }

    /**
     * The status page: its bold texts end with the title on air and the station's time.
     */
    private String statusPage() {
        JsonArray upcoming = upcoming();
        String title = upcoming.size() > 0 ? field(upcoming.get(0), "show_title") : "Off Air";
        LocalDateTime now = LocalDateTime.now(clock);
        return "<html><body><h2>Stream Status</h2><table>"
                + "<tr><td>Stream Name:</td><td><b>Community Radio</b></td></tr>"
                + "<tr><td>Current Programme:</td><td><b>" + escape(title) + "</b></td></tr>"
                + "<tr><td>Station Time:</td><td><b>"
                + now.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " " + now.format(HH_MM)
                + "</b></td></tr></table></body></html>";
    }

    private static String field(JsonElement event, String name) {
        return event.getAsJsonObject().get(name).getAsString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
