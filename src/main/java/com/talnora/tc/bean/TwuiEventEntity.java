package com.talnora.tc.bean;

/**
 * One tracked event of the login UI: who (uid, sign), what (event, value) and on which game and
 * device.
 */
public class TwuiEventEntity {
    private String uid;
    private String sign;
    private String event;
    private String value;
    private String gameCode;
    private String androidId;
    private String advertisingId;

    public TwuiEventEntity(String uid, String sign, String event, String value) {
        this.uid = uid;
        this.sign = sign;
        this.event = event;
        this.value = value;
    }

    public String getUid() {
        return uid;
    }

    public String getSign() {
        return sign;
    }

    public String getEvent() {
        return event;
    }

    public String getValue() {
        return value;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    @Override
    public String toString() {
        return "TwuiEventEntity{uid=" + uid + ", sign=" + sign + ", event=" + event + ", value=" + value
                + ", gameCode=" + gameCode + ", androidId=" + androidId + ", advertisingId=" + advertisingId + "}";
    }
}
