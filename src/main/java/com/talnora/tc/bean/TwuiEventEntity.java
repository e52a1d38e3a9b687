/*
 * Holds one tracked login-UI event: four values fixed when it is built and three game and device
 * values filled in later through setters, with toString printing all seven.
 */
package com.talnora.tc.bean;

/**
 * One tracked event of the login UI: who (uid, sign), what (event, value) and on which game and
 * device.
 */
public class TwuiEventEntity {
    private final String uid;
    private final String sign;
    private final String event;
    private final String value;
    /**
     * Not final, unlike the four above: gameCode, androidId and advertisingId stay null until
     * their setters run, and toString then prints them as the text "null".
     */
    private String gameCode;
    private String androidId;
    private String advertisingId;

    public TwuiEventEntity(String uid, String sign, String event, String value) {
        this.uid = uid;
        this.sign = sign;
        this.event = event;
        this.value = value;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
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
