/*
 * Fetches a URL's whole response body as one string for the JSON parsers.
 */
package com.cyveria.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class JsonUtils {

    /** The body of an HTTP GET of url, or "" when the request fails. */
    public static String getJSONString(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes the whole stream a single token; an empty body makes
                // next() throw, and the catch turns that into "" like any other failure.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
