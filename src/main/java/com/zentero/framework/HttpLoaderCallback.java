/*
 * Single-method listener that HttpLoader.post calls exactly once per request, after the worker
 * thread has finished.
 */
package com.zentero.framework;

import org.json.JSONObject;

/**
 * Receives a request's outcome on the main thread: 1 with the reply's JSON (null where it isn't
 * JSON), 2 IOException, 3 SocketTimeoutException, 4 NullPointerException, 5 any other exception.
 */
public interface HttpLoaderCallback {
    void callback(int status, JSONObject json);
}
