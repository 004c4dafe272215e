// Stand-in for the Play Billing library (not served): the listener of purchases updated by a purchase flow.
package t2;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

public interface h_2 {
    void j(BillingResult billingResult, List<Purchase> purchases);
}
