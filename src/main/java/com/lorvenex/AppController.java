/*
 * Holds fixed app settings: a stream address, base URL and endpoint pairs for three web services,
 * a website link and a language code.
 */
package com.lorvenex;

public class AppController {

    public static final String STREAMING_URL = "http://203.0.113.9:9300";

    /**
     * The splash screen treats a pair with an empty base URL or an empty endpoint as an
     * unconfigured service.
     */
    public static final String GET_STREAMING_URL_SERVICE_BASE_URL = "";
    public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "";

    public static final String GET_SCHEDULE_SERVICE_BASE_URL = "";
    public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "";

    public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "http://radio-station.example/wp-json/station/v1/";
    public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "upcoming";

    public static final String WEBSITE_URL = "";

    public static final String LANGUAGE = "en";

}
