// Stand-in for the Play Billing library (not served): the listener of a product details query.
package t2;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface j_2 {
    void a(BillingResult billingResult, List productDetails);
}
