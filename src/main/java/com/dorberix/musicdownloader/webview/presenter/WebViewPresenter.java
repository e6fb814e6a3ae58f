/*
 * Maps clicks on the web page screen to view actions: the back button id closes the screen, and
 * any other id is ignored.
 */
package com.dorberix.musicdownloader.webview.presenter;

import com.dorberix.musicdownloader.R;
import com.dorberix.musicdownloader.webview.WebViewContract;

public class WebViewPresenter {
    private WebViewContract view;

    public WebViewPresenter(WebViewContract view) {
        this.view = view;
    }

    public void onClick(int id) {
        switch (id) {
            case R.id.back_view:
                view.close();
                break;
        }
    }
}
