/*
 * Callback with a single method that is handed a path string.
 */
package com.alderia.net;

public interface PathCallback {
    void onPath(String path);
}
