/*
 * Three millisecond timestamps, serialized under the keys user1 to user3, act as session slots.
 * The free tier checks only the first slot, while the premium tier takes the first free slot in
 * order.
 */
package com.my.vpn.model;

import java.io.Serializable;

import v9.b_2;

public class UserSessionModel implements Serializable {

    @b_2("user1")
    public long user1;

    @b_2("user2")
    public long user2;

    @b_2("user3")
    public long user3;

    public UserSessionModel() {
        this.user1 = 0L;
        this.user2 = 0L;
        this.user3 = 0L;
    }

    // A slot is free when it was never used or its last update is older than 10 minutes.
    public static String getAvailableKey_FREE(UserSessionModel model) {
        if (model == null) {
            return "user1";
        }
        // For example, if user1 was last set 11 minutes ago, 660000 is greater than 600000, so
        // "user1" is returned; if it was set 5 minutes ago, null is returned.
        return ((model.user1 == 0 || (System.currentTimeMillis() - model.user1) > 600000L ) ? "user1" : null);
    }

    public static String getAvailableKey_PREMIUM(UserSessionModel model) {
        if (model == null) {
            return "user1";
        }

        if (model.user1 == 0 || (System.currentTimeMillis() - model.user1) > 600000L) {
            return "user1";
        } else if (model.user2 == 0 || (System.currentTimeMillis() - model.user2) > 600000L) {
            return "user2";
        } else if (model.user3 == 0 || (System.currentTimeMillis() - model.user3) > 600000L) {
            return "user3";
        }

        // Null means all three slots were updated within the last 10 minutes.
        return null;
    }

}
