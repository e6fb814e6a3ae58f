/*
 * Pairs an upgrade status code with its Data as an EventPublisher; status is fixed at
 * construction, but data is a public, reassignable field.
 */
package com.dorberix.musicdownloader.upgrade.model;

import com.dorberix.musicdownloader.common.eventbus.EventPublisher;
import com.dorberix.musicdownloader.upgrade.bean.Data;

public class UpgradeResult extends EventPublisher {

    private int status;

    public Data data;

    public UpgradeResult(int status, Data data) {
        this.status = status;
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }
}
