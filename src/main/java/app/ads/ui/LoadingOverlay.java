/*
 * Splash overlay that shows progress while params and the launch interstitial load, then closes by
 * timing rules. startLoading derives min, max and double-max deadlines from the params and polls
 * every 100 ms on a Handler, while the owner reports progress through setParamsLoaded,
 * setInterLoaded, setInterDisplayed and setInterNotAvailable. Each poll can fire onLoadingDone
 * once, letting the owner try the interstitial, and finally either shows the next button or hides
 * the overlay, which calls onClosed. Subclasses supply initViews and getHideableView.
 */
package app.ads.ui;

import android.graphics.Typeface;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import app.billing.FontManager;

public abstract class LoadingOverlay {
    private boolean debug = false;
    LoadingListener listener;
    private boolean finished = false;

    private long doubleMaxTime, maxTime, minTime, startTime;
    private boolean hasInterstitial;
    private boolean paramsLoaded = false;


    public interface LoadingListener {
        void onLoadingDone();
        void onClosed();
    }

    protected TextView percentText;
    protected View rootView;
    private ParamGestionApp appParams;

    protected ProgressBar progressBar = null;

    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the overlay must be
     * built on such a thread, and polls run there.
     */
    private Handler handler = new Handler();

    protected LinearLayout nextButton;

    public LoadingOverlay(View rootView, Typeface mRegularTF, Typeface mBoldTF, ParamGestionApp param, boolean showAds, LoadingListener listener) {
        percentText = null;
        this.progressBar = null;
        this.listener = listener;
        this.appParams = param;
        this.rootView = rootView;
        this.hasInterstitial = showAds;
        FontManager.applyFont(rootView, mRegularTF);

        // swallow clicks so they don't reach the views underneath
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // initViews must assign nextButton before the next line uses it; percentText and
        // progressBar stay null unless it sets them.
        initViews();
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoading();
            }
        });
        if (this.progressBar != null) {
            this.progressBar.setProgress(0);
        }
    }

    public abstract void initViews();
    public abstract View getHideableView();
    private void hideLoading() {
        if(debug) Log.i("MY_DEBUG", "MyLoadingAbstract.hide");

        // close_loading is logged only when the root view was visible; onClosed fires regardless.
        if (this.rootView.getVisibility() == View.VISIBLE) {
            FlurryAgent.logEvent("close_loading");
        }

        this.rootView.setVisibility(View.GONE);
        this.listener.onClosed();

    }

    /**
     * True at once when the showAds flag was set, otherwise after the interstitial loads or is
     * marked unavailable.
     */
    private boolean isInterReady() {
        if(hasInterstitial) return true;
        if(interLoaded) return true;
        if(interNotAvailable) return true;
        return false;
    }
    public boolean isRunning() {
        return running;
    }

    private boolean running=false;
    public void startLoading() {
        this.running = true;
        this.startTime = System.currentTimeMillis();
        // Writes into the shared params: with LOADING_TIMEOUT 3 and LOADING_TIMEOUT_MIN 5 both
        // become 5 seconds.
        if (this.appParams.LOADING_TIMEOUT < this.appParams.LOADING_TIMEOUT_MIN) {
            this.appParams.LOADING_TIMEOUT = this.appParams.LOADING_TIMEOUT_MIN;
        }
        if (this.appParams.LOADING_ENABLE) {
            this.rootView.setVisibility(View.VISIBLE);
            FlurryAgent.logEvent("open_loading");
            // Example: LOADING_TIMEOUT 8 gives a max of start plus 8000 ms and a double max of
            // start plus 16000 ms.
            this.maxTime = this.startTime + (this.appParams.LOADING_TIMEOUT * 1000);
            this.minTime = this.startTime + (this.appParams.LOADING_TIMEOUT_MIN * 1000);
        } else {
            this.appParams.LOADING_TIMEOUT_MIN = 1;
            this.appParams.LOADING_TIMEOUT = 1;
            // When loading is disabled, both values become 1 and are scaled by 100, so min and max
            // fall 100 ms after start and the overlay is never made visible here.
            this.maxTime = this.startTime + (this.appParams.LOADING_TIMEOUT * 100);
            this.minTime = this.startTime + (this.appParams.LOADING_TIMEOUT_MIN * 100);
        }
        // Twice the overlay's duration after its start: past it, the overlay closes even if the
        // interstitial was never displayed nor marked unavailable.
        this.doubleMaxTime = this.startTime + (this.maxTime - this.startTime) * 2;

        if (progressBar != null) {
            progressBar.setMax((int)(this.maxTime - this.startTime));


        }

        this.handler.postDelayed(new Runnable() {
            public void run() {
                if (finished)
                    return;

                if (progressBar != null) progressBar.setProgress((int) (System.currentTimeMillis() - startTime));
                try {
                    if(percentText!= null ) {
                        long curTime = System.currentTimeMillis();
                        // Elapsed time over the max duration, capped at 100: 3000 ms of 8000 shows
                        // 37% after integer division.
                        percentText.setText(Math.min(100L, 100L * (curTime - startTime) / (maxTime - startTime)) + "%");
                    }
                }
                catch (Exception e) {
                    Log.e("MY_DEBUG", e.getMessage());
                }

                 boolean isMaxLoaded = System.currentTimeMillis() >= maxTime;
                boolean isMaxLoadedX2 = System.currentTimeMillis() >= doubleMaxTime;
                boolean isMinLoaded = minTime <= System.currentTimeMillis();
                if(debug) Log.i("MY_DEBUG_MLA", "isMinLoaded= "+isMinLoaded+" isMaxLoaded="+isMaxLoaded+" isMaxLoadedX2="+isMaxLoadedX2);
                if(debug) Log.i("MY_DEBUG_MLA", "paramLoaded="+paramsLoaded+" isInterOk="+isInterReady()+" isInterClosed="+ isInterClosed());
                // Fires once: at max time, or earlier once min time has passed and the
                // interstitial is ready.
                if (!interActionDone) {
                    if (isMaxLoaded || (isMinLoaded && isInterReady()))
                    {
                        listener.onLoadingDone();
                        interActionDone = true;
                    }
                }
                // Example with max 8 s and min 5 s: params arrive at 2 s and the interstitial
                // loads at 3 s but is never shown, so onLoadingDone fires at 5 s and the overlay
                // closes at 16 s unless a display or unavailability is reported first.
                if ((isMaxLoaded || (paramsLoaded && isInterReady())) && isMinLoaded && (isInterClosed() || isMaxLoadedX2)) {

                    if (percentText != null) percentText.setText("100%");
                    if (progressBar != null) progressBar.setProgress(progressBar.getMax());
                    // With the next button, the overlay stays up with its hideable view gone until
                    // the button is tapped, which hides it and calls onClosed.
                    if (appParams.LOADING_BUTTON_NEXT_ENABLE&&appParams.LOADING_ENABLE) {
                        nextButton.setVisibility(View.VISIBLE);
                        getHideableView().setVisibility(View.GONE);
                    }else{
                        hideLoading();
                    }
                    // AdsAppManager reads this flag through isRunning when it initialises a
                    // controller.
                    running = false;
                } else {
                    // The overlay polls every 100 ms until it closes, at the latest at twice its
                    // max time; the finished flag is never set here.
                    handler.postDelayed(this, 100);
                }
            }
        }, 100);
    }




    private boolean interLoaded=false;
    private boolean interDisplayed=false;
    private boolean interNotAvailable=false;


    private boolean interActionDone = false;
    private boolean isInterClosed() {
        return interDisplayed || interNotAvailable;
    }

    public void setInterDisplayed() {
        this.interDisplayed = true;
    }

    public void setInterLoaded() {
        this.interLoaded = true;
    }

    public void setInterNotAvailable() {
        this.interNotAvailable = true;
    }

    public void setParamsLoaded() {
        this.paramsLoaded = true;
    }
}
