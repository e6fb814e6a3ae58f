/*
 * Serializable holder for the text of an upgrade prompt: two button labels and the body content,
 * each with a getter and a setter. It also has an app id that is only read and a version field.
 */
package com.dorberix.musicdownloader.upgrade.bean;

import java.io.Serializable;

public class Data implements Serializable {
    private String cancelBtn;
    private String confirmBtn;
    private String content;
    private String appId;
    private int version;

    public String getAppId() {
        return appId;
    }

    public String getCancelBtn() {
        return cancelBtn;
    }

    public String getConfirmBtn() {
        return confirmBtn;
    }

    public String getContent() {
        return content;
    }

    public void setCancelBtn(String cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public void setConfirmBtn(String confirmBtn) {
        this.confirmBtn = confirmBtn;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
