// Stand-in for the Play Billing library (not served): the listener of an acknowledgement.
package t2;

import com.android.billingclient.api.BillingResult;

public interface b_2 {
    void a(BillingResult billingResult);
}
