// Stand-in for the Play Billing library (not served): the listener of a purchases query.
package t2;

import java.util.List;

public interface g_2 {
    /**
     * Gets no BillingResult, unlike Play Billing's onQueryPurchasesResponse.
     */
    void a(List purchases);
}
