// Stand-in for the Play Billing library (not served): the old product details (the callers never fill any).
package com.android.billingclient.api;

public final class SkuDetails {
}
