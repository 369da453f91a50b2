/*
 * Keeps a Play Billing client and a SharedPreferences record of what the user has paid for. setup
 * connects once, then in parallel fetches product details for subscriptions and one-time items,
 * caching details and formatted prices, and fetches purchase history for both types. Purchases
 * made within the last year are written under the "billing-v3_" prefix with their purchase time.
 * When both history replies have arrived, the combined paid list is posted to the listener.
 * hasPaid later reads those stored times and treats each as valid for one year. getPrice and
 * purchase depend on the cached details, so they only return useful results after setup's queries
 * have completed.
 */
package com.ixdalio.android.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.ixdalio.android.analytics.Analytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Billing {

	public static boolean LOG = false;
	
	public static final String TAG = "IDMOBILE";
	private static final String BILLING_OLD_PREFIX = "billing_";
	private static final String BILLING_PREFIX = "billing-v3_";
	private static final String DEFAULT_PERIOD_ISO8601 = "P1Y";


	private List<String> inappSkus;
	private List<String> subsSkus;

	/**
	 * Every id from both lists passed to setup; the connection callback iterates it to build the
	 * detail queries.
	 */
	private List<String> skuList = new ArrayList<>();
	List<PurchaseHistoryRecord> otPurchases, subsPurchases;
	/**
	 * Null means that product type's history reply has not arrived yet; triggerListenerIfReady
	 * waits for both to be non-null.
	 */
	List<String> paidOtSkus=null, paidSubsSkus=null;
	private BillingListener billingListener;
	private SharedPreferences preferences;
	/**
	 * Product id to formatted price, filled asynchronously by the detail callbacks; null for ids
	 * not yet answered.
	 */
	private HashMap<String, String> price = new HashMap<String, String>();
	/**
	 * Product id to ProductDetails; purchase needs an entry here before it can launch a billing
	 * flow.
	 */
	private HashMap<String, ProductDetails> productDetailsHashMap = new HashMap<>();

	private BillingClient billingClient;
	private Context context;


	public Billing(Context context) {
		this.context = context;

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public void setup(Activity context, final List<String> inappSkus, final List<String> subsSkus, BillingListener billingListener) {
		if (LOG) {
			Log.i(TAG, "Billing.setup: inapp="+inappSkus+" subs="+subsSkus);
		}

		this.inappSkus = inappSkus;
		this.subsSkus = subsSkus;
		skuList.addAll(inappSkus);
		skuList.addAll(subsSkus);

		this.billingListener = billingListener;
		this.context = context;
		// The client is built only when none exists (first call or after destroy); later calls
		// just replace the lists and listener.
		if(billingClient == null) {
			billingClient = BillingClient.newBuilder(context)
					.setListener(new PurchasesUpdatedListener() {
						@Override
						public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
							if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

								for (Purchase purchase : purchases) {
									// Pending and other non-completed states are skipped, so only
									// finished purchases are recorded.
									if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
										continue;
									}
									Log.d("CMWA", "BUY " +BILLING_PREFIX+ purchase.getProducts().get(0));
									// Stores the current time as the purchase time under the
									// prefix plus the first product id, the same key hasPaid
									// reads.
									preferences.edit().putLong(BILLING_PREFIX+purchase.getProducts().get(0), System.currentTimeMillis()).commit();
								}
							}

						}
					})
					.enablePendingPurchases()
					.build();

			billingClient.startConnection(new BillingClientStateListener() {
				@Override
				public void onBillingSetupFinished(BillingResult billingResult) {
					Log.d("CMWA", "onBillingSetupFinished result -> "+ billingResult);

					for( String key : inappSkus) {
						if( !preferences.contains(key)) preferences.edit().putLong(key, 0).commit();
					}
					for( String key : subsSkus) {
						if( !preferences.contains(key)) preferences.edit().putLong(key, 0).commit();
					}

					List<QueryProductDetailsParams.Product> inappSkuList = new ArrayList<>();
					List<QueryProductDetailsParams.Product> subsSkuList = new ArrayList<>();
					for( String skuName : skuList) {

						// Product type is chosen by whether the id contains "sub" (case-sensitive
						// here), e.g. "pro_sub_year" goes to the SUBS query and "pro_unlock" to
						// INAPP.
						String skuParam = skuName.contains("sub") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
						Log.d("CMWA", "Sku Name -> "+skuName +" ProductType -> "+ skuParam);

						if(skuName.contains("sub"))
							subsSkuList.add(
									QueryProductDetailsParams.Product.newBuilder()
											.setProductId(skuName)
											.setProductType(BillingClient.ProductType.SUBS)
											.build());
						else
							inappSkuList.add(QueryProductDetailsParams.Product.newBuilder()
									.setProductId(skuName)
									.setProductType(BillingClient.ProductType.INAPP)
									.build());
					}
					QueryProductDetailsParams subsParams = QueryProductDetailsParams.newBuilder()
							.setProductList(subsSkuList)
							.build();
					QueryProductDetailsParams otParams = QueryProductDetailsParams.newBuilder()
							.setProductList(inappSkuList)
							.build();

					// The two detail queries run independently and may answer in either order;
					// each fills the shared maps.
					billingClient.queryProductDetailsAsync(subsParams, new ProductDetailsResponseListener() {
						@Override
						public void onProductDetailsResponse(BillingResult billingResult,
															 List<ProductDetails> productDetailsList) {
							Log.d("CMWA", "onProductDetailsReponse responseCode: " + billingResult);

							for(ProductDetails prod: productDetailsList){
								String sku = prod.getProductId();
								Log.d("CMWA", "SKU in onProductDetailsResponse "+ sku);

								productDetailsHashMap.put(sku, prod);
								// For a subscription the price is the first pricing phase of the
								// first offer; for one-time items it is the one-time offer price.
								String price = sku.contains("sub") ? prod.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() : prod.getOneTimePurchaseOfferDetails().getFormattedPrice();
								Billing.this.price.put(sku, price);
							}
						}
					});

					billingClient.queryProductDetailsAsync(otParams, new ProductDetailsResponseListener() {
						@Override
						public void onProductDetailsResponse(BillingResult billingResult,
															 List<ProductDetails> productDetailsList) {
							Log.d("CMWA", "onProductDetailsReponse responseCode: " + billingResult);

							for(ProductDetails prod: productDetailsList){
								String sku = prod.getProductId();
								Log.d("CMWA", "SKU in onProductDetailsResponse "+ sku);

								productDetailsHashMap.put(sku, prod);
								String price = sku.contains("sub") ? prod.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice() : prod.getOneTimePurchaseOfferDetails().getFormattedPrice();
								Billing.this.price.put(sku, price);

							}
						}
					});

					// Both history queries run in parallel; each calls triggerListenerIfReady, and
					// only the second to finish finds both lists set.
					getPurchasesObject(BillingClient.ProductType.INAPP, new PurchaseHistoryResponseListener() {
						@Override
						public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
							// The list is set even when the result is not OK, so a failed query
							// still counts as answered and yields no paid ids.
							paidOtSkus = new ArrayList<>();
							otPurchases = purchaseHistoryRecordList;
							if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								for( PurchaseHistoryRecord prod : purchaseHistoryRecordList) {
									long subTime = System.currentTimeMillis();
									Long LongSubTime =  subTime - prod.getPurchaseTime();
									// Only purchases made within the last year
									if(LongSubTime < 365L * 24 * 60 * 60 * 1000) {
										// Records the original purchase time rather than now, so
										// hasPaid's one-year window runs from the real purchase.
										preferences.edit().putLong(BILLING_PREFIX+prod.getProducts().get(0), prod.getPurchaseTime()).commit();
										paidOtSkus.add(prod.getProducts().get(0));
									}
								}
							}

							triggerListenerIfReady();

						}
					});
					getPurchasesObject(BillingClient.ProductType.SUBS, new PurchaseHistoryResponseListener() {
						@Override
						public void onPurchaseHistoryResponse(BillingResult result, List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
							paidSubsSkus = new ArrayList<>();
							subsPurchases = purchaseHistoryRecordList;
							if(result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								for( PurchaseHistoryRecord prod : purchaseHistoryRecordList) {
									long subTime = System.currentTimeMillis();
									Long LongSubTime =  subTime - prod.getPurchaseTime();
									// Only purchases made within the last year
									if(LongSubTime < 365L * 24 * 60 * 60 * 1000) {
										preferences.edit().putLong(BILLING_PREFIX+prod.getProducts().get(0), prod.getPurchaseTime()).commit();
										paidSubsSkus.add(prod.getProducts().get(0));
									}
								}
							}

							triggerListenerIfReady();

						}
					});
				}

				@Override
				public void onBillingServiceDisconnected() {

				}
			});


		}


	}

	/**
	 * Called from both history callbacks; the listener fires only once both lists are non-null.
	 */
	private void triggerListenerIfReady() {
		Log.d("MYTEST", "triggerListenerIfReady, validOtSkus!=null -> "+(paidOtSkus!=null)+
				" || validSubsSkus!=null -> "+(paidSubsSkus!=null));

		if(paidOtSkus!=null && paidSubsSkus!=null) {

			// A no-argument Handler uses the looper of the calling thread, so onBillingSetup runs
			// later on that thread, not inside this callback.
			Handler handler = new Handler();
			List<String> toRet = new ArrayList<>();

			toRet.addAll(paidOtSkus);
			toRet.addAll(paidSubsSkus);
			final List<String> paidSkus = toRet;

			handler.post(new Runnable() {
				@Override
				public void run() {

					billingListener.onBillingSetup(paidSkus);

				}
			});
		}
	}

	private void getPurchasesObject(String type, PurchaseHistoryResponseListener listener) {
		billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(type).build(), listener);
	}

	public void migrate() {
	}

	public boolean areSubscriptionsSupported() {

		// Returns true when subsSkus holds at least one id, false when it is empty or setup has
		// not run (null, also logged as an error).
		if (subsSkus == null) {
			Analytics.getInstance(context).onError("billing-skudetailsmap-null");
		} else {
			for (String item : subsSkus) {
				if (subsSkus.contains(item)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the expiration time for the purchase
	 * @param purchaseTime the purchase time in milliseconds
	 * @param period in the format supported by ISO8601
	 * @return the expiration time in milliseconds
	 */
	private long getExpiration(long purchaseTime, String period) {
		// Reads only the single character after "P" as the count and the rest as the unit, so the
		// count must be one digit. For "P1Y": number 1, unit "Y", handled by the last branch.
		int number = Integer.parseInt(period.substring(1, 2));
		String unit = period.substring(2);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(purchaseTime);

		// "W" and "M" add the parsed count of weeks or months; every other unit adds one year.
		if (unit.equals("W")) {
			calendar.add(Calendar.WEEK_OF_YEAR, number);
		} else if (unit.equals("M")) {
			calendar.add(Calendar.MONTH, number);
		} else {
			calendar.add(Calendar.YEAR, 1);
		}

		return calendar.getTimeInMillis();
	}

	public boolean hasPaid(String itemId) {
		String key = BILLING_PREFIX+itemId;
		long purchaseTime = 0;

		Map<String, ?> objPreferencesMap = preferences.getAll();
		Set<String> keys = objPreferencesMap.keySet();

		// This loop only logs the stored billing keys and does not affect the result.
		for (String k: keys) {
			if(k.startsWith(BILLING_PREFIX)) {
				Log.d("CMWA", "pref buy object "+ k);
			}
		}
		Log.d("CMWA", "hasPaid KEY "+ key);
		// A missing key yields 0, which is treated as never paid.
		purchaseTime = preferences.getLong(key, 0);

		if (purchaseTime > 0) {
			// Example: a purchase stored at time T is paid until T plus one calendar year, after
			// which this returns false.
			long expiration = getExpiration(purchaseTime, DEFAULT_PERIOD_ISO8601);

			if (LOG) {
				Log.d(TAG, "Billing.hasPaid: sku="+itemId+" paid="+(expiration > System.currentTimeMillis()));
			}

			return expiration > System.currentTimeMillis();
		} else {
			if (LOG) {
				Log.d(TAG, "Billing.hasPaid: sku="+itemId+" paid=false");
			}

			return false;
		}
	}

	public List<String> getPaidSkus() {

		List<String> items = new ArrayList<String>();
		Map<String, ?> objPreferencesMap = preferences.getAll();
		Set<String> keys = objPreferencesMap.keySet();

		for (String k: keys) {
			if (k.startsWith(BILLING_PREFIX)) {
				// The returned entries are full preference keys that still start with the prefix,
				// not bare product ids.
				items.add(k);
			}
		}

		return items;
	}

	private void savePaidSku(String itemId) {
		if (LOG) {
			Log.i(TAG, "Billing.savePaidSku: sku="+itemId);
		}

		preferences.edit().putLong(BILLING_PREFIX+itemId, System.currentTimeMillis()).commit();
	}

	public void destroy() {
		// return if setup has not been called
		if (billingClient != null) {
			if (LOG) {
				Log.i(TAG, "BaseActivity.onDestroy: ending connection");
			}

			billingClient.endConnection();
			// Clearing the client lets a later setup call build and connect a new one.
			billingClient = null;
		}
	}

	public String getPrice(String sku) {
		return price.get(sku);
	}

	public boolean purchase(Activity activity, final String sku) {

		final Handler handler =  new Handler();

		// Lowercased before the "sub" test, so an id like "Pro_SUB" is treated as a subscription
		// here.
		String itemType = sku.toLowerCase().contains("sub") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
		Log.d("CMWA","productDetailsHashMap contains SKU " + productDetailsHashMap.containsKey(sku) + " value="+productDetailsHashMap.get(sku) + " with sku |" + sku+"|");
		final ProductDetails productDetails = productDetailsHashMap.get(sku);

		Log.d("CMWA","Billing.purchase: productDetails="+productDetails);

		// Null until the detail query for this id has answered, in which case nothing is launched
		// and false is returned.
		if (productDetails != null) {

			List<BillingFlowParams.ProductDetailsParams> billingParams = new ArrayList<>();
			if(itemType.equals(BillingClient.ProductType.SUBS)){
				billingParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
						.setProductDetails(productDetails)
						.setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
						.build());
			}else {
				billingParams.add(BillingFlowParams.ProductDetailsParams.newBuilder()
						.setProductDetails(productDetails)
						.build());
			}

			BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
					.setProductDetailsParamsList(billingParams)
					.build();

			BillingResult dialogInfo = billingClient.launchBillingFlow((Activity) context, billingFlowParams);

			// Posted to this thread's handler, so onPurchase runs after purchase has returned.
			handler.post(new Runnable() {
				@Override
				public void run() {
					billingListener.onPurchase(sku);
				}
			});

			// True only when the billing flow was launched with an OK response; completion arrives
			// later through onPurchasesUpdated.
			return dialogInfo.getResponseCode() == BillingClient.BillingResponseCode.OK;
		}
		return false;
	}

	public static boolean hasInappBilling(Context context, int response) {

	    // Only the OK response code counts as available billing.
	    return response == BillingClient.BillingResponseCode.OK;
    }
}
