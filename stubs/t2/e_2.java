// Stand-in for the Play Billing library (not served): the listener of the client's setup.
package t2;

import com.android.billingclient.api.BillingResult;

/**
 * Lacks onBillingServiceDisconnected, which Play Billing's BillingClientStateListener has.
 */
public interface e_2 {
    void i(BillingResult billingResult);
}
