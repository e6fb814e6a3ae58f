/*
 * View side of the web page screen; close ends the screen.
 */
package com.dorberix.musicdownloader.webview;

public interface WebViewContract {
    void close();
}
