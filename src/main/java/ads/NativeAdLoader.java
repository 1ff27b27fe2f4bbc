/*
 * Loads AdMob native ads one at a time through a single AdLoader, up to a requested count, and
 * hands each ad to a NativeAdListener as a one-element list holding an ObjRecyclerViewAdmob row.
 * loadNativeAd stores its arguments in fields read later by the load callbacks, builds the loader
 * with muted video and the given AdChoices placement, then sends the first request. Each success
 * lowers pendingLoads and sends the next request until the count is used up, at which point
 * onAdFailed is sent with the text "next régie". Load errors reach the listener only while
 * nativeAds is still empty.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAdmob;

import java.util.ArrayList;
import java.util.List;

import app.billing.ServiceException;

public class NativeAdLoader {

    public interface NativeAdListener {
        /**
         * The isForNativeInter value passed to loadNativeAd is sent back unchanged in these
         * callbacks.
         */
        void onNativeAdsLoaded(boolean isForNativeInter, List list);

        void onAdFailed(boolean isForNativeInter, String error);

        void onClickNative();
    }

    /**
     * Collects every loaded NativeAd and is not cleared by this class, so after one success later
     * load errors are not reported.
     */
    public List nativeAds = new ArrayList();
    String adTag;
    boolean nonPersonalized;
    Context context;
    protected NativeAdListener listener = null;
    AdLoader adLoader = null;
    /**
     * Requests still allowed, set from nbNativeLoad at the start of each loadNativeAd.
     */
    int pendingLoads;
    boolean started = false;

    /**
     * Example with nbNativeLoad 2: the first ad is delivered, pendingLoads drops to 1 and another
     * request goes out; the second ad is delivered, pendingLoads reaches 0 and onAdFailed follows.
     */
    private void onNativeAdLoaded(String adTag, boolean isForNativeInter, NativeAd adNative) {
        Log.i("MY_DEBUG_G_PUB" ,"MyAdMob"+adTag+ ": getNative onAdLoaded  isForNativeInter=" + isForNativeInter +"  adLoader.isLoading="+adLoader.isLoading());
        nativeAds.add(adNative);
        List<ObjRecyclerViewAbstract> natives = new ArrayList<>();
        ObjRecyclerViewAbstract nativeRow = new ObjRecyclerViewAdmob();
        nativeRow.adNative = adNative;
        natives.add(nativeRow);
        listener.onNativeAdsLoaded(isForNativeInter, natives);
        pendingLoads--;
        Log.i("MY_DEBUG_G_PUB" ,"MyAdMob"+adTag+ ": getNative onAdLoaded  callLoadRestant="+pendingLoads);
        if (pendingLoads > 0) loadNextAd();
        else listener.onAdFailed(isForNativeInter,"next régie");
    }

    private void loadNextAd() {
        // Uses the nonPersonalized and context stored by loadNativeAd; with no loader built yet it
        // does nothing.
        if (adLoader != null)
            adLoader.loadAd(AdRequestFactory.buildRequest(true, nonPersonalized,context));
    }

    public void loadNativeAd(boolean isForNativeInter, String nativeId, int adChoicesPlacement, Context context, String url, String admobKey, int nbNativeLoad, NativeAdListener listener,boolean nonPersonalized,String adTag) {
        this.adTag=adTag;
        this.nonPersonalized=nonPersonalized;
        this.context=context;
        this.listener = listener;
        try {
            // An empty id is rejected before any SDK call and reported through onAdFailed.
            if (nativeId.equals("")) throw new ServiceException("pas native_id Admob ");
            try {
                this.pendingLoads=nbNativeLoad;
                MobileAds.initialize(context);
                MobileAds.setAppMuted(true);
            } catch (Exception e) {
                // Initialisation errors are only printed, so building the loader and requesting
                // ads still go ahead.
                e.printStackTrace();
            }

            Log.i("MY_DEBUG_G_PUB" ,"MyAdMob"+adTag+ ": getNative isForNativeInter=" + isForNativeInter + " npa=" + nonPersonalized);

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .setStartMuted(true)
                    .build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).setAdChoicesPlacement(adChoicesPlacement).build();
            // The native-ad lambda captures adTag and isForNativeInter from this call, so each
            // loader reports with the values it was built with.
            adLoader = new AdLoader.Builder(context, nativeId).forNativeAd(ad -> onNativeAdLoaded(adTag, isForNativeInter, ad))
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            Log.e("MY_DEBUG_G_PUB" ,  "MyAdMob"+adTag+ ": getNative  isForNativeInter="+isForNativeInter +"   onError=" + error);
                            // Errors are swallowed once any ad has been collected, so the caller
                            // keeps the ads it already has.
                            if(nativeAds.isEmpty()) NativeAdLoader.this.listener.onAdFailed(isForNativeInter,String.valueOf(error));
                       }

                        @Override
                        public void onAdClicked() {
                            NativeAdLoader.this.listener.onClickNative();
                        }
                    })
                    .withNativeAdOptions(adOptions).build();
            // Only the first request is sent here; later ones come from onNativeAdLoaded.
            loadNextAd();
            Log.i("MY_DEBUG_G_PUB" ,"MyAdMob"+adTag+ ": getNative  isForNativeInter="+isForNativeInter +"   loadAd");
        } catch (ServiceException e) {
            if (this.listener != null) this.listener.onAdFailed(isForNativeInter,e.getMessage());
        }
        catch (Exception e) {
            Log.e("MY_DEBUG_G_PUB" ,"MyAdMob"+adTag+ ": Native  isForNativeInter="+isForNativeInter+"   Exception:"+ e.getMessage());
            if (this.listener != null) this.listener.onAdFailed(isForNativeInter,e.getMessage());
        }

    }


}
