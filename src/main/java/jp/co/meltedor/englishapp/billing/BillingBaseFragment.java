package jp.co.meltedor.englishapp.billing;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import jp.co.meltedor.englishapp.contents.Content;
import jp.co.meltedor.englishapp.db.DBController;
import jp.co.meltedor.englishapp.tab.TabChildFragment;
import jp.co.meltedor.englishapp.util.CLog;

/**
 * Base fragment that builds a new BillingClient on every resume, connects it, and loads the user's
 * in-app purchase history. It maps each purchased SKU to a Content from the local SQLite database
 * and then tells the subclass on the main thread. Purchases made through getSkuDetails come back
 * in onPurchasesUpdated; unacknowledged ones are acknowledged before the subclass is told.
 * getSkuDetails and getPurchasedType depend on onResume having run first, because they use the
 * client and the SKU lists it fills.
 */
public abstract class BillingBaseFragment extends TabChildFragment implements PurchasesUpdatedListener {
	private static final String LOGTAG = "BillingBaseFragment";

	/**
	 * Filled from the purchase history query; getPurchasedType reads only this list.
	 */
	protected List<String> allOwnedSkus = new ArrayList<String>(); // 既に購入したサブスク
	protected List<String> allPurchasedSkus = new ArrayList<String>();// 履歴
	protected List<Content> allOwned = new ArrayList<Content>();// 既に購入したサブスクのコンテンツ一覧
	/**
	 * Set to true both after a successful history query and after a failed connection, so
	 * subclasses can tell that loading has ended either way.
	 */
	protected boolean isQueryInventoryFinished = false;//クエリ実行が終われているか

	protected Content mContent;

	private BillingClient billingClient;

	static final int RC_REQUEST = 10001;

	protected abstract void doAfterQueryInventoryFinished();

	protected abstract void doAfterPurchaseFinished(String packageName);

	protected abstract void noBillingConnection();

	@Override
	public void onResume() {
		super.onResume();
		init();
	}

	private void init() {
		queryPurchaseHistory();
	}

	private void queryPurchaseHistory() {
		// establish connection to billing client
		billingClient = BillingClient.newBuilder(getContext()).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				int responseCode = billingResult.getResponseCode();
				if (responseCode == BillingClient.BillingResponseCode.OK) {
					billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
						@Override
						public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
							// The thread does no work itself; it only posts to a main-looper
							// Handler, so the list updates and subclass callbacks run on the main
							// thread.
							final Handler handler1 = new Handler(Looper.getMainLooper());
							new Thread(new Runnable() {
								@Override
								public void run() {
									handler1.post(new Runnable() {
										@Override
										public void run() {
											// run on main thread
											int responseCode = billingResult.getResponseCode();
											if (responseCode == BillingClient.BillingResponseCode.OK) {
												if (purchasesList == null || purchasesList.size() == 0) {
													System.out.println("No History");
												} else {
													allOwnedSkus.clear();
													for (PurchaseHistoryRecord purchaseHistoryRecord : purchasesList) {
														// getSkus returns a list, and its string form loses
														// the brackets here. For example, ["sku_a"] becomes
														// "sku_a", while two SKUs become the single string
														// "sku_a, sku_b".
														allPurchasedSkus.add(String.valueOf(purchaseHistoryRecord.getSkus()).replace("[", "").replace("]", ""));
														System.out.println("Purchase History=" + purchaseHistoryRecord.toString() + "\n");
													}
													// After this assignment both fields refer to the
													// same list object.
													allOwnedSkus = allPurchasedSkus;
													allOwned.clear();
													for (int i = 0; i < allOwnedSkus.size(); i++) {
														String product = allOwnedSkus.get(i);
														CLog.d(LOGTAG, "sku -->" + product);
														// SKUs that match no row in any of the three lookups
														// are left out of allOwned.
														if (getAllowContent(product) != null) {
															allOwned.add(getAllowContent(product));
														}
													}
												}
												CLog.d(LOGTAG, "---------------> onFinishQueryInventory 終了");
												// The flag is set before the callback so that the
												// subclass sees loading as finished.
												isQueryInventoryFinished = true;
												doAfterQueryInventoryFinished();

											} else {
												// On a non-OK history response the flag stays
												// unchanged and no subclass callback runs.
												System.out.println("responseCode of inapp" + responseCode);
											}
										}
									});
								}
							}).start();
						}
					});
					System.out.println("Billing service connected.");
				} else {
					// When setup fails, the flag is still set and noBillingConnection runs on the
					// main thread.
					Handler handler = new Handler(Looper.getMainLooper());
					new Thread(new Runnable() {
						@Override
						public void run() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// run on main thread
									isQueryInventoryFinished = true;
									noBillingConnection();
								}
							});
						}
					}).start();
					System.out.println("connection failed");
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
				System.out.println("Billing service disconnected.");
			}
		});
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		try {
			int responseCode = billingResult.getResponseCode();
			// A non-OK result or a null list is ignored, so user cancellation and errors reach no
			// subclass callback.
			if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
				for (Purchase purchase : purchases) {
					String result = String.valueOf(purchase.getSkus()).replace("[", "").replace("]", "");
					// doAfterPurchaseFinished runs right away for an already acknowledged
					// purchase, and only after an OK acknowledgement otherwise.
					if (!purchase.isAcknowledged()) {
						AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
						billingClient.acknowledgePurchase(params, result1 -> {
							if (result1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
								doAfterPurchaseFinished(result);
							}
						});
					} else {
						doAfterPurchaseFinished(result);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Checks three tables in a fixed order, and the first match wins: Content (type 0), then
	 * Content_ex (type 1), then the ExContent lookup (type 2). Each check opens its own
	 * DBController on "english-info.sqlite".
	 */
	protected Content getAllowContent(String sku) {
		CLog.d(LOGTAG, "---------------> getAllowContent 開始");
		if (checkContent_sku(sku) != null) {
			return checkContent_sku(sku);
		} else if (getContent_ex_sku(sku) != null) {
			return getContent_ex_sku(sku);
		} else if (getExContent_exContent_sku(sku) != null) {
			return getExContent_exContent_sku(sku);
		}
		CLog.d(LOGTAG, "---------------> getAllowContent 終了");
		return null;
	}

	/**
	 * Query the product details and launch the purchase flow
	 */
	public void getSkuDetails(String sku) {
		// Uses billingClient, which is created in onResume, so this must be called after the
		// fragment has resumed. A non-OK result or an empty result does nothing, and only the
		// first returned detail is used for the flow.
		List<String> skuList = new ArrayList<String>();
		skuList.add(sku);
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
		billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
			@Override
			public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				// Process the result.
				int responseCode = billingResult.getResponseCode();
				if (responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
					SkuDetails details = skuDetailsList.get(0);
					BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(details).build();
					billingClient.launchBillingFlow(getActivity(), billingFlowParams);
				}
			}
		});
	}

	/**
	 * 0: 単体
	 * 1: ST版
	 * 2: ST＆DB版
	 * -1: 未購入
	 */
	public int getPurchasedType(Content content) {
		// The highest tier wins: if one owned SKU matches getSku and another matches getSkuDx, the
		// result is 1. Because of the else-if chain, a single SKU equal to both the single and ST
		// SKUs counts only as single.
		CLog.d(LOGTAG, "Check if the item is already purchased");
		boolean purchasedSingle = false;
		boolean purchasedST = false;
		boolean purchasedSTDB = false;
		for (String owneSku : allOwnedSkus) {
			if (owneSku.equals(content.getSku())) {
				purchasedSingle = true;
			} else if (owneSku.equals(content.getSkuDx())) {
				purchasedST = true;
			} else if (owneSku.equals((content.getSkuDxOption()))) {
				purchasedSTDB = true;
			}
		}
		if (purchasedSTDB) {
			return 2;
		} else if (purchasedST) {
			return 1;
		} else if (purchasedSingle) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * skuから振り分け。
	 * Contentから
	 */
	private Content checkContent_sku(String sku) {
		Content content;
		content = new DBController(getMainActivity(), "english-info.sqlite").getContent_sku(sku);
		if (content != null) {
			// Marks the content as found in the Content table, using the same 0 value that
			// getAllowContent gives its first lookup.
			content.setType(0);
		}
		return content;
	}

	/**
	 * skuから振り分け。
	 * Content_exから
	 */
	private Content getContent_ex_sku(String sku) {
		Content content;
		content = new DBController(getMainActivity(), "english-info.sqlite").getContent_ex_sku(sku);
		if (content != null) {
			content.setType(1);
		}
		return content;
	}

	private Content getExContent_exContent_sku(String sku) {
		Content exContent;
		exContent = new DBController(getMainActivity(), "english-info.sqlite").getExContent_exContent_sku(sku);
		if (exContent != null) {
			exContent.setType(2);
		}
		return exContent;
	}

	@Override
	public void onDestroy() {
		CLog.d(LOGTAG, "---------------> onDestroy 開始");
		super.onDestroy();
		CLog.d(LOGTAG, "---------------> onDestroy 終了");
	}

}
