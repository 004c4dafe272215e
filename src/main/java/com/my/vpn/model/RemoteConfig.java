/*
 * Holds remote settings parsed from JSON. The no-ads USD price stays at 1.7 when the key is
 * missing, not numeric, or the object is null.
 */
package com.my.vpn.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RemoteConfig implements Serializable {

    public double price_usd_noads = 1.7;

    public static RemoteConfig create(JSONObject json) {
        RemoteConfig rc = new RemoteConfig();
        try {
            rc.price_usd_noads = json.getDouble("price_usd_noads");
        } catch (Exception e) {}
        return rc;
    }
}
