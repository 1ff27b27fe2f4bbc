/*
 * Hosts the main screen, a list of football match predictions with a date tab bar, a side drawer
 * of competitions, a top bar and ad, reward and purchase overlays. onCreate builds everything in a
 * fixed order: it opens the stored settings, sets the night mode, inflates the layout, creates the
 * widgets and starts the first match load. CompetitionLoader results flow into DateTabs,
 * PredictionAdapter and SideMenu. Callbacks from GestionApp, GestionPub and InAppManager then
 * change the ad state held in bddParam and refresh those same widgets. The lifecycle methods
 * forward pause, resume, configuration and destroy events to the drawer toggle, gestionApp and the
 * adapter.
 */
package ovh.sauzanaprod.predictionfoot;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.ads.ui.AdsAppManager;
import app.billing.AnalyticsBootstrap;
import app.billing.FontManager;
import app.billing.InAppManager;
import app.billing.MarketDialog;
import app.details.BarMenu;
import app.details.DateTabs;
import app.details.RewardDialog;
import app.details.SideMenu;
import app.football.Competition;
import app.football.MatchListItem;
import app.obraren.CompetitionLoader;
import app.matches.ui.PredictionAdapter;
import app.predictions.GestionApp;
import app.predictions.PageLoader;
import app.predictions.AppDatabase;
import ads.GestionPub;
import promo.PromoView;

/**
 * Every helper object is created in onCreate, so none of these fields may be used before it runs.
 * The public fields let the helper classes that receive this activity reach one another.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Holds a full-screen native ad while one is shown; onBackPressed treats a non-empty layout as
     * an open ad.
     */
    private LinearLayout nativeAdLayout;
    private ActionBarDrawerToggle mDrawerToggle;
    public DrawerLayout drawerLayout;
    public CompetitionLoader matchLoader;
    public FontManager fontManager;
    /**
     * Wraps the app database. It holds the night-mode flag, the reward points, the ads-removed
     * flag and the username, and it is shared with the adapter and the loader.
     */
    public PageLoader bddParam;
    public InAppManager inApp;
    public RewardDialog rewardPage;
    public DateTabs dateTabs;
    public SideMenu sideMenu;
    public GestionApp gestionApp;
    public PredictionAdapter adapter;
    RecyclerView recyclerView;
    ImageView upButton;
    BarMenu barMenu;
    TextView noResultsText, removeAdsText;
    RelativeLayout removeAdsLayout;

    /**
     * Empties and hides the native ad container, so the next back press falls through to the
     * reward page or the normal back action.
     */
    public void clearNativeAd() {
        nativeAdLayout.removeAllViews();
        nativeAdLayout.setVisibility(View.GONE);
    }

    /**
     * Shows a dialog whose positive button retries the load. Any failure to build or show the
     * dialog is only logged.
     */
    public void showMaintenanceDialog() {
        try {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.server_maintenance))
                    .setPositiveButton(R.string.oui, null)
                    .setNegativeButton(R.string.non, null)
                    .create();

            // The positive button's listener is attached in onShow because AlertDialog.getButton
            // returns null until the dialog is shown. A listener set this way also replaces the
            // default auto-dismiss, so dismiss is called by hand after startLoading.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            matchLoader.startLoading();
                            dialog.dismiss();
                        }
                    });
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick one of four score columns. The picked row's index chooses both the
     * adapter's column mode and the title text.
     */
    public void showColumnDialog() {
        ArrayList<String> items = new ArrayList<>();
        items.add(getString(R.string.final_time_score));
        items.add(getString(R.string.half_time_score));
        items.add(getString(R.string.goals_in_match));
        items.add(getString(R.string.teams_score_in_match));
        // The list is turned into an array because setItems takes a CharSequence array. The item
        // order here must match the index checks below.
        final CharSequence[] dialogList = items.toArray(new CharSequence[items.size()]);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.select_column));
        dialog.setItems(dialogList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // 0, 1 and 2 map to UN, DEUX and TROIS. Any other index, which with four items
                // means 3, falls to QUATRE.
                if (which == 0) {
                    adapter.setColumnMode(PredictionAdapter.ColumnMode.UN);
                    barMenu.title.setText(R.string.final_time_score);

                } else if (which == 1) {
                    adapter.setColumnMode(PredictionAdapter.ColumnMode.DEUX);
                    barMenu.title.setText(R.string.half_time_score);

                } else if (which == 2) {
                    adapter.setColumnMode(PredictionAdapter.ColumnMode.TROIS);
                    barMenu.title.setText(R.string.goals_in_match);
                } else {
                    adapter.setColumnMode(PredictionAdapter.ColumnMode.QUATRE);
                    barMenu.title.setText(R.string.teams_score_in_match);
                }
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // Back closes overlays one at a time, first an open native ad and then the reward page.
        // Only when neither is open does the activity handle back itself, and any exception from
        // that is logged rather than thrown.
        if (nativeAdLayout.getChildCount() > 0) {
            clearNativeAd();
        } else if (rewardPage.isShowing()) {
            rewardPage.hide();
        } else {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The drawer toggle must see configuration changes too, or its indicator can fall out of
        // step after a rotation.
        mDrawerToggle.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The database is opened before super.onCreate because the stored night-mode flag must be
        // read and applied before the activity's theme is set up.
        bddParam = new PageLoader(new AppDatabase(MainActivity.this).getDatabase());
        try {
            // The instance is discarded; only its construction is wanted here
            new WebView(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Setting the default night mode before super.onCreate lets the first inflation use the
        // right theme without recreating the activity.
        if (bddParam.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The status bar colour is set after setContentView, when the window's decor is in place.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.gris_entete));
        fontManager = new FontManager(getAssets());
        // The regular font is applied to the whole decor view, so it reaches every widget inflated
        // from activity_main.
        FontManager.applyFont(getWindow().getDecorView(), fontManager.getRegularFont());
        rewardPage = new RewardDialog(findViewById(R.id.include_page_reward), MainActivity.this);
        removeAdsText = findViewById(R.id.tv_remove_ads);
        removeAdsLayout = findViewById(R.id.rl_remove_ads);
        noResultsText = findViewById(R.id.tv_no_results);
        nativeAdLayout = findViewById(R.id.ll_native_inter);
        // A question mark is appended to the label's existing text, and the underline flag is
        // added while its other paint flags are kept.
        removeAdsText.setText(removeAdsText.getText() + "?");
        removeAdsText.setPaintFlags(removeAdsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The remove-ads bar starts hidden. Its click listener asks the purchase manager to offer
        // removal or a subscription using the current app parameters.
        removeAdsLayout.setVisibility(View.GONE);
        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inApp.askRemoveOrSubAds2(gestionApp.getAppParams());
            }
        });
        upButton = findViewById(R.id.iv_up);
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolling is done only when the adapter has items, so an empty list is left
                // alone.
                if (adapter.getItems().size() > 0)
                    recyclerView.scrollToPosition(0);
            }
        });

        drawerLayout = findViewById(R.id.drawer_layout);
        // Either opening or closing the drawer invalidates the options menu, so the menu is
        // rebuilt for the new drawer state.
        mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.setDrawerListener(mDrawerToggle);
        // Must run before DateTabs, SideMenu and PredictionAdapter are built, since they read bddParam
        // state and preferences.
        bddParam.init();
        dateTabs = new DateTabs(findViewById(R.id.include_onglet_date), this, fontManager);
        sideMenu = new SideMenu(this, findViewById(R.id.include_menu_side));
        sideMenu.setListener(new SideMenu.Listener() {
            @Override
            public void onCompetitionSelected(Competition competition) {
                try {
                    // posMatch counts every adapter item, ads included, so it stays equal to the
                    // adapter position. With items [match in X, ad, match in Y], choosing Y
                    // scrolls to position 2 and puts that row at the top.
                    int posMatch = 0;
                            Iterator<ObjRecyclerViewAbstract> it = adapter.getItems().iterator();
                            while (it.hasNext()) {
                                ObjRecyclerViewAbstract obj = it.next();
                                if (!obj.isAd()) {
                                    // Items that are not ads are cast to MatchListItem. Items with
                                    // no competition are skipped, and the first match whose code
                                    // equals the chosen code wins.
                                    if (((MatchListItem)obj).competition != null && ((MatchListItem)obj).competition.code.equals(competition.code)) {
                                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(posMatch, 0);
                                        break;
                                    }
                                }
                                posMatch++;
                            }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each change reported by the adapter is counted as a user action through
        // gestionApp.addAction. gestionApp is assigned later in onCreate, so this works only for
        // changes made after that point.
        PredictionAdapter.OnChangeListener callbackAdapter = new PredictionAdapter.OnChangeListener() {
            @Override
            public void onChange() {
                gestionApp.addAction();
            }
        };
        barMenu = new BarMenu(this, findViewById(R.id.include_bar_menu));
        barMenu.setListener(new BarMenu.Listener() {
        });
        ProgressBar progressBar = findViewById(R.id.progressLoading);
        recyclerView = findViewById(R.id.listview);
        // The adapter shares the progress bar with the loader and gets its initial settings from
        // bddParam.
        adapter = new PredictionAdapter(MainActivity.this, progressBar, bddParam, callbackAdapter, bddParam.getParamGestionApp(), fontManager, recyclerView);
        recyclerView.setAdapter(adapter);


        LinearLayoutManager lm = new LinearLayoutManager(MainActivity.this);
        recyclerView.setLayoutManager(lm);
        matchLoader = new CompetitionLoader(MainActivity.this, bddParam, progressBar);
        matchLoader.setListener(new CompetitionLoader.CompetitionListener() {
            @Override
            public void onError(String message) {
                Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                showMaintenanceDialog();
            }

            @Override
            public void onLoaded(List dates, List combinedList) {
                // The dates are set first so that getSelected returns a tab from the new list.
                // That tab's date then filters the data passed to the adapter.
                dateTabs.setDates(dates);
                adapter.setData(combinedList, dateTabs.getSelected().date);
                sideMenu.setCompetitions(combinedList);

                // The no-results text shows only when the combined list is empty. It is hidden
                // again on any later load that returns items.
                if (combinedList.isEmpty()) {
                    noResultsText.setVisibility(View.VISIBLE);
                } else {
                    noResultsText.setVisibility(View.GONE);
                }
            }
        });


        // Starts the first match load as soon as the listener is in place.
        matchLoader.loadForDate("");
        AnalyticsBootstrap.startAnalytics(this, "ANALYTICS_API_KEY");

        gestionApp = new GestionApp(this.getApplication(), this, bddParam.getUsername(this), false, getString(R.string.link_api_gestion_app), bddParam, new FontManager(getAssets()),
                new AdsAppManager.AdsListener() {
                    @Override
                    public void onSplashEnd() {
                    }

                    @Override
                    public void onNativeAdShown(ObjRecyclerViewAbstract adItem) {
                    }

                    @Override
                    public void onParamsUpdated(ParamGestionApp p) {
                        Log.i("DEBUG_MY_INAPP", "onParamReceived() p.SUB_ADS=" + p.SUB_ADS);
                        if (!bddParam.isAdsRemoved() && p.REWARD_ACTIVATE) {
                            sideMenu.open();
                            barMenu.rewardItem.setVisibility(View.VISIBLE);
                        }
                    }
                    
                    @Override
                    public void onNativeAdLoaded(ObjRecyclerViewAbstract adItem) {
                        // When a native ad loads, the adapter gets the current app parameters and
                        // the manager, so the ad can be placed in the list.
                        adapter.setData(gestionApp.getAppParams(), gestionApp);
                    }

                    @Override
                    public void onPopupRemoveAds() {
                        // The remove-ads popup: the store's purchase offer
                        inApp.askRemoveOrSubAds2(gestionApp.getAppParams());
                    }

                    @Override
                    public void onClickNative() {
                        // A click on the native ad closes the full-screen container.
                        clearNativeAd();
                    }

                    @Override
                    public void onRatingRequested() {
                        // The rating request shows the market dialog, which uses the stored
                        // settings and the same API link given to GestionApp.
                        MarketDialog.show(MainActivity.this, bddParam, getString(R.string.link_api_gestion_app));
                    }

                    @Override
                    public void onFlowDone() {

                    }

                    @Override
                    public void onConsentChanged(boolean enabled) {

                    }

                    @Override
                    public void onPopupPodcast(Campagne camp) {
                        // The campaign is shown as a promo view. A click opens the campaign link
                        // with ACTION_VIEW, and closing it does nothing.
                        gestionApp.createPromoView(camp).show(new PromoView.Listener() {
                            @Override
                            public void onClick() {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(camp.link)));
                            }

                            @Override
                            public void onClose() {
                            }
                        });
                    }
                },
                new GestionPub.RewardListener() {
                    @Override
                    public void onRewardLoaded() {
                        // The reward page shows its ad button only after a reward ad has loaded.
                        rewardPage.showAdButton();
                    }

                    @Override
                    public void onRewarded() {
                        // A completed video earns one point, then the reward page redraws.
                        bddParam.setPoints(bddParam.getPoints() + 1);
                        rewardPage.refresh();
                    }

                    @Override
                    public void onRewardClosed() {
                    }

                    @Override
                    public void onAdShown() {
                    }
                }, null);
        // Parameter loading starts only after gestionApp is assigned, because its callbacks above
        // use gestionApp.
        gestionApp.loadParams();

        Log.i("DEBUG_MY_INAPP", "myBddParam.isAdsRemoved=" + bddParam.isAdsRemoved());
        // The purchase result keeps the stored ads-removed flag in step with the store. When no
        // purchase is found, ads come back on. When one is found, ads are removed and the side
        // menu and adapter drop their ads.
        inApp = new InAppManager(this, new InAppManager.PurchaseListener() {

            @Override
            public void onNotOwned() {
                Log.i("DEBUG_MY_INAPP", "myInApp.setOnEventListenerInApp.reactiveAds");
                bddParam.setAdsRemoved(false);
            }


            @Override
            public void onOwned() {
                Log.i("DEBUG", "myInApp.setOnEventListenerInApp.hasAdsRemoved");
                bddParam.setAdsRemoved(true);
                // After a purchase, interstitials are allowed again through gestionApp, and the
                // side-menu ads are hidden and native ads turned off in the adapter.
                gestionApp.allowInterstitial();
                sideMenu.hideAds();
                adapter.setNativeEnabled(false);
            }
        });
        // The stored flag hides the side-menu ads at start, before the purchase check has
        // reported.
        if (bddParam.isAdsRemoved()) sideMenu.hideAds();

    }


    @Override
    public void onDestroy() {
        // The adapter is released before super.onDestroy, while the activity and its views still
        // exist.
        adapter.release();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and resuming are forwarded to gestionApp so it follows the activity's lifecycle.
        gestionApp.pauseIronSource();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // syncState runs in onPostCreate, after any saved drawer state is restored, so the toggle
        // icon matches whether the drawer is open.
        mDrawerToggle.syncState();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Mirrors onPause, resuming gestionApp after super.onResume.
        gestionApp.resumeIronSource();
    }

}
