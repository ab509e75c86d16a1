/*
 * Holds a QR code string with its lifetime; data nests another instance, and initExpireTime turns
 * the relative expire_in into an absolute expire_time.
 */
package com.telnelia.wzzyy.bl.bizinterface.model;

public class WxQrCodeBean {
    private String qr_code;
    private int expire_in;
    private long expire_time;
    public WxQrCodeBean data;

    public WxQrCodeBean getData() {
        return data;
    }

    public void setData(WxQrCodeBean data) {
        this.data = data;
    }

    public String getQr_code() {
        return qr_code;
    }

    public void setQr_code(String qr_code) {
        this.qr_code = qr_code;
    }

    public int getExpire_in() {
        return expire_in;
    }

    public void setExpire_in(int expire_in) {
        this.expire_in = expire_in;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void initExpireTime() {
        // Treats expire_in as seconds and converts to milliseconds from now; e.g. expire_in 600
        // sets expire_time to now plus 600000. It reads the current expire_in, so setExpire_in
        // must come first.
        expire_time = System.currentTimeMillis() + expire_in * 1000;
    }
}
