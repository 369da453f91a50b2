/*
 * Billing reports the setup result and each purchase flow's product to this listener.
 */
package com.ixdalio.android.billing;

import java.util.List;

public interface BillingListener {

	/**
	 * Called once setup has read the purchase history, with the products bought within the last
	 * year.
	 */
	void onBillingSetup(List<String> paidSkus);

	void onPurchase(String sku);

}
