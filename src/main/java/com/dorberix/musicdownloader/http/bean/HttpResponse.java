/*
 * Server reply holding a result code and an upgrade Data payload; success means result equals 0.
 */
package com.dorberix.musicdownloader.http.bean;

import com.dorberix.musicdownloader.upgrade.bean.Data;

import java.io.Serializable;

public class HttpResponse implements Serializable {

    public int result;
    public Data data;

    public boolean isSuccess() {
        return result == 0;
    }
}
