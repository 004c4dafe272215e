// Stand-in for the Play Billing library (not served): a response code with its debug message.
package com.android.billingclient.api;

public final class BillingResult {
    public int a;
    public String b = "";
}
