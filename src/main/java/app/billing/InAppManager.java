package app.billing;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import ui.ToastHelper;

import java.util.List;
import java.util.Objects;

/**
 * Runs Play Billing for the one-time remove-ads product and the ads subscription, and reports
 * ownership through PurchaseListener.
 */
public class InAppManager implements PurchasesUpdatedListener {
    String removeAdsSku = "remove_ads";
    String subAdsSku = "sub_ads";
    private com.android.billingclient.api.BillingClient billingClient;
    private com.android.billingclient.api.ProductDetails skuDetails = null;
    private Activity activity;
    protected PurchaseListener listener = null;

    public InAppManager(Activity activity, PurchaseListener listener) {
        try {
            Log.i("DEBUG_MY_INAPP", "MyInApp.__construct");
            // Only removeAdsSku is switched in debuggable builds; subAdsSku stays the same.
            boolean DEBUG = (0 != (activity.getApplicationInfo().flags &
                    ApplicationInfo.FLAG_DEBUGGABLE));
            Log.i("DEBUG_MY_INAPP", "MyInApp.InDebug=" + DEBUG);
            // Debug builds use the static test product
            if (DEBUG) {
                removeAdsSku = "android.test.purchased";
            }

            this.listener = listener;
            this.activity = activity;
            startBillingConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the "inapp" product and launches the flow with the first result. Any failure ends in
     * a toast, using "error" when the message is empty.
     */
    private void launchRemoveAdsPurchase() {
        try {
            // Query the product details async
            com.google.common.collect.ImmutableList<com.android.billingclient.api.QueryProductDetailsParams.Product> productList = com.google.common.collect.ImmutableList.of(
                    com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(this.removeAdsSku).setProductType("inapp").build()
            );
            com.android.billingclient.api.QueryProductDetailsParams queryProductDetailsParams = com.android.billingclient.api.QueryProductDetailsParams
                    .newBuilder()
                    .setProductList(productList)
                    .build();

            // Inside the listener, this is the listener itself, and the local named billingClient
            // below is a ProductDetails, so self.billingClient is the way back to the
            // BillingClient field.
            InAppManager self = this;
            billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    new ProductDetailsResponseListener() {
                        @Override
                        public void onProductDetailsResponse(com.android.billingclient.api.BillingResult billingResult,
                                                             List skuDetailsList) {
                            Log.i("DEBUG_MY_INAPP", "askRemoveAds() onSkuDetailsResponse billingResult.getResponseCode()=" + billingResult.getResponseCode() + " billingResult.getDebugMessage=" + billingResult.getDebugMessage());
                            Log.i("DEBUG_MY_INAPP", "askRemoveAds() onSkuDetailsResponse skuDetailsList=" + skuDetailsList.size());
                            try {
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) { //0
                                    throw new Exception(billingResult.getDebugMessage());
                                }
                                else if (skuDetailsList.isEmpty()) {
                                    throw new Exception("error");
                                }
                                else {
                                    // Process the result.
                                    com.android.billingclient.api.ProductDetails billingClient = (com.android.billingclient.api.ProductDetails) skuDetailsList.get(0);
                                    com.google.common.collect.ImmutableList<com.android.billingclient.api.BillingFlowParams.ProductDetailsParams> productList = com.google.common.collect.ImmutableList.of(
                                            com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                                    .setProductDetails(billingClient)
                                                    .build()
                                    );
                                    com.android.billingclient.api.BillingFlowParams purchaseParams = com.android.billingclient.api.BillingFlowParams
                                            .newBuilder()
                                            .setProductDetailsParamsList(productList)
                                            .build();
                                    Log.i("DEBUG_MY_INAPP", "askRemoveAds() billingClient.getProductId=" + billingClient.getProductId());
                                    int response = self.billingClient.launchBillingFlow(activity,purchaseParams).getResponseCode();
                                    Log.i("DEBUG_MY_INAPP", "askRemoveAds() billingClient.launchBillingFlow.response=" + response);
                                    // 0 is BillingResponseCode.OK, meaning the flow was shown. The
                                    // purchase outcome arrives later in onPurchasesUpdated.
                                    if (response != 0) {
                                        throw new Exception("error");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                try {
                                    ToastHelper.show(activity, (!Objects.equals(e.getMessage(), "")) ? e.getMessage()
                                            : "error", Toast.LENGTH_SHORT);
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
            );

        } catch (Exception e) {
            e.printStackTrace();
            try {
                ToastHelper.show(activity, e.getMessage(), Toast.LENGTH_SHORT);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Same steps for the "subs" product; the response is handled in onSubDetailsResponse.
     */
    private void launchSubAdsPurchase() {
        try {
            // Query the product details async
            com.google.common.collect.ImmutableList<com.android.billingclient.api.QueryProductDetailsParams.Product> productList = com.google.common.collect.ImmutableList.of(
                    com.android.billingclient.api.QueryProductDetailsParams.Product.newBuilder().setProductId(this.subAdsSku).setProductType("subs").build()
            );
            com.android.billingclient.api.QueryProductDetailsParams queryProductDetailsParams = com.android.billingclient.api.QueryProductDetailsParams
                    .newBuilder()
                    .setProductList(productList)
                    .build();

            InAppManager self = this;
            billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                    (ProductDetailsResponseListener) (billingResult, skuDetailsList) -> {
                        self.onSubDetailsResponse(billingResult, skuDetailsList);
                    });

        } catch (Exception e) {
            e.printStackTrace();
            try {
                ToastHelper.show(activity, e.getMessage(), Toast.LENGTH_SHORT);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }


    /**
     * Once setup finishes, ownership is checked: one-time purchases first, then subscriptions.
     */
    private void startBillingConnection() {
        billingClient = com.android.billingclient.api.BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new com.android.billingclient.api.BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult) {
                Log.i("DEBUG_MY_INAPP", "MyInApp.billingClient.startConnection.onBillingSetupFinished billingResult=" + billingResult);

                InAppManager.this.reloadRemoveAdsPurchases();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.i("DEBUG_MY_INAPP", "MyInApp.billingClient.startConnection.onBillingServiceDisconnected");
            }
        });
    }

    private void onSubDetailsResponse(com.android.billingclient.api.BillingResult billingResult,
                                      List skuDetailsList) {
        Log.i("DEBUG_MY_INAPP", "askSubAds() onSkuDetailsResponse billingResult.getResponseCode()=" + billingResult.getResponseCode() + " billingResult.getDebugMessage=" + billingResult.getDebugMessage());
        Log.i("DEBUG_MY_INAPP", "askSubAds() onSkuDetailsResponse skuDetailsList=" + skuDetailsList.size());
        try {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) { //0
                throw new Exception(billingResult.getDebugMessage());
            }
            else if (skuDetailsList.isEmpty()) {
                throw new Exception("error");
            }
            else {
                // Process the result.
                com.android.billingclient.api.ProductDetails billingClient = (com.android.billingclient.api.ProductDetails) skuDetailsList.get(0);
                // An empty offer list makes get(0) throw, which ends in the toast below.
                Log.i("DEBUG_MY_INAPP", "askSubAds() onSkuDetailsResponse getOfferToken=" + ((com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails)billingClient.getSubscriptionOfferDetails().get(0)).getOfferToken());

                // The first subscription offer is the one purchased
                com.google.common.collect.ImmutableList<com.android.billingclient.api.BillingFlowParams.ProductDetailsParams> productList = com.google.common.collect.ImmutableList.of(
                        com.android.billingclient.api.BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(billingClient)
                                .setOfferToken(((com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails)billingClient.getSubscriptionOfferDetails().get(0)).getOfferToken())
                                .build()
                );
                com.android.billingclient.api.BillingFlowParams purchaseParams = com.android.billingclient.api.BillingFlowParams
                        .newBuilder()
                        .setProductDetailsParamsList(productList)
                        .build();
                Log.i("DEBUG_MY_INAPP", "askSubAds() billingClient.skuDetails=" + billingClient);
                Log.i("DEBUG_MY_INAPP", "askSubAds() billingClient.getProductId=" + billingClient.getProductId());
                // this.billingClient is the BillingClient field; the local billingClient is the
                // ProductDetails.
                int response = this.billingClient.launchBillingFlow(activity,purchaseParams).getResponseCode();
                Log.i("DEBUG_MY_INAPP", "askSubAds() billingClient.launchBillingFlow.response=" + response);
                if (response != 0) {
                    throw new Exception("error");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ToastHelper.show(activity, (!Objects.equals(e.getMessage(), "")) ? e.getMessage()
                        : "error", Toast.LENGTH_SHORT);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Reruns the whole ownership check so the now-acknowledged purchase is reported; the result
     * code is only logged.
     */
    private void onAcknowledged(com.android.billingclient.api.BillingResult billingResult) {
        Log.i("DEBUG_MY_INAPP", "handlePurchase.onAcknowledgePurchaseResponse billingResult=" + billingResult.getResponseCode());
        InAppManager.this.reloadRemoveAdsPurchases();
    }


    private void onRemoveAdsPurchasesLoaded(com.android.billingclient.api.BillingResult billingResult,
                                            List purchaseList) {
        boolean purchased = false;
        for (Object purchase : purchaseList) {
            // The && short-circuits: once one purchase counts, later ones are not handled at all,
            // including acknowledgement.
            if ((!purchased && handlePurchase((Purchase) purchase)))
                purchased = true;
        }
        Log.i("DEBUG_MY_INAPP", "MyInApp.reloadPurchasedRemove purchased=" + purchased);

        // The subscription query runs only when no one-time purchase counted, so one owned item is
        // enough.
        if (!purchased)
            InAppManager.this.reloadSubAdsPurchases();
    }

    private void onSubPurchasesLoaded(com.android.billingclient.api.BillingResult billingResult,
                                            List purchaseList) {
        boolean purchased = false;
        for (Object purchase : purchaseList) {
            if ((!purchased && handlePurchase((Purchase) purchase)))
                purchased = true;
        }
        Log.i("DEBUG_MY_INAPP", "MyInApp.reloadPurchasedSub purchased=" + purchased);

        // Reached only when neither query found an owned item. Unlike onOwned, this call is not
        // posted through runOnUiThread.
        if (!purchased)
            listener.onNotOwned();
    }


    @Override
    public void onPurchasesUpdated(com.android.billingclient.api.BillingResult billingResult,
                                   List list) {
        try {
            Log.i("DEBUG_MY_INAPP", "onPurchasesUpdated.list=" + ((list == null) ? "null" : list.size()));
            Log.i("DEBUG_MY_INAPP", "onPurchasesUpdated.billingResult=" + billingResult.getResponseCode());
            // Reports ownership without reading the purchase list.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                // User just owns this product
                // Give the content to user
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InAppManager.this.listener.onOwned();
                    }
                });
            }
            else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
                for (Object o : list) {
                    try {
                        handlePurchase((Purchase) o);
                    } catch (Exception e) {
                        try {
                            ToastHelper.show(activity, "Failed to parse purchase data. " + e.getMessage(), Toast.LENGTH_SHORT);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        e.printStackTrace();
                    }
                }
            }
        } catch(Exception e) {
            try {
                ToastHelper.show(activity, "An error occured", Toast.LENGTH_SHORT);
            } catch(Exception e2) {
                e2.printStackTrace();
            }

            e.printStackTrace();
        }
    }


    /**
     * SUB_ADS picks the subscription; otherwise the one-time product is bought.
     */
    public void askRemoveOrSubAds2(ParamGestionApp paramGestionApp) {
        Log.i("DEBUG_MY_INAPP", "askRemoveOrSubAds() paramGestionApp.SUB_ADS="+paramGestionApp.SUB_ADS);
        if(paramGestionApp.SUB_ADS)
            launchSubAdsPurchase();
        else
            launchRemoveAdsPurchase();
    }

    /**
     * Only PURCHASED counts, so pending purchases return false. Only the first product id is
     * compared, and true means an acknowledged purchase of either product.
     */
    boolean handlePurchase(Purchase p) {
        Log.i("DEBUG_MY_INAPP","handlePurchase.purchase p.getSku=" + p.getProducts());
        Log.i("DEBUG_MY_INAPP","handlePurchase.purchase p.getPurchaseState=" + p.getPurchaseState());
        Log.i("DEBUG_MY_INAPP","handlePurchase.purchase.isAcknowledged ="+ p.isAcknowledged());
        boolean ret = false;
        if(p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!p.isAcknowledged()) {
                com.android.billingclient.api.AcknowledgePurchaseParams acknowledgePurchaseParams =
                        com.android.billingclient.api.AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(p.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                        billingResult -> onAcknowledged(billingResult));
            }


            Log.i("DEBUG_MY_INAPP","handlePurchase.purchase.isAcknowledged purchase.getProducts().get(0)=" + p.getProducts().get(0));

            // An unacknowledged purchase still fails this check, because p keeps its old state.
            // The first pass then reports nothing, and onAcknowledged reruns the check. So the
            // listener can get onNotOwned before onOwned.
            if(p.isAcknowledged() && p.getProducts().get(0).equals(removeAdsSku)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InAppManager.this.listener.onOwned();
                    }
                });
                ret = true;
            }

            if(p.isAcknowledged() && p.getProducts().get(0).equals(subAdsSku)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InAppManager.this.listener.onOwned();
                    }
                });
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Its result goes to onRemoveAdsPurchasesLoaded, which may chain into reloadSubAdsPurchases.
     */
    void reloadRemoveAdsPurchases() {
        Log.i("DEBUG_MY_INAPP", "MyInApp.reloadPurchasedRemove");

        // Query the purchase async
        com.android.billingclient.api.QueryPurchasesParams queryPurchasesParams =
                com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build();

        InAppManager self = this;
        billingClient.queryPurchasesAsync(queryPurchasesParams,
                (billingResult, purchaseList) -> {
                    self.onRemoveAdsPurchasesLoaded(billingResult, purchaseList);
                });
    }

    void reloadSubAdsPurchases() {
        Log.i("DEBUG_MY_INAPP", "MyInApp.reloadPurchasedSub");

        // Query the purchase async
        com.android.billingclient.api.QueryPurchasesParams queryPurchasesParams =
                com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build();

        InAppManager self = this;
        billingClient.queryPurchasesAsync(queryPurchasesParams,
                (billingResult, purchaseList) -> {
                        self.onSubPurchasesLoaded(billingResult, purchaseList);
                    });
    }

    /**
     * onOwned is always posted to the UI thread by this class.
     */
    public interface PurchaseListener {
        public void onNotOwned();
        public void onOwned();
    }
}
