/*
 * Shows the detail page for one match. onCreate parses a MatchListItem from intent JSON, fills the
 * header, and starts TeamPageLoader; its result goes through fillMatches and fillStats to fill
 * team info, outcome circles, past matches and stat rows. Separately, AdManager loads app params,
 * onParamsUpdated starts loadCampaign, and a campaign with has set starts loadOdds. Both of those
 * callbacks call updateXbet, which reads the shared campaign, odds and trackingSent fields to
 * decide whether the odds block shows and whether tracking is sent.
 */
package ovh.sauzanaprod.predictionfoot;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.autopromo.objet.Campagne;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;

import app.ads.ui.AdsAppManager;
import app.details.CircleView;
import app.details.MatchRow;
import app.details.MatchTabs;
import app.details.StatsRow;
import app.details.TeamInfoView;
import app.details.TeamStatsHolder;
import app.football.BettingOdds;
import app.football.MatchInfo;
import app.football.MatchListItem;
import app.football.Prediction;
import app.football.TeamStats;
import app.obraren.MatchBetLoader;
import app.obraren.TeamPageLoader;
import app.predictions.AdManager;
import app.predictions.AppDatabase;
import app.predictions.PageLoader;
import promo.PromoManager;
import app.billing.ApiClient;
import app.billing.FontManager;
import tracking.CampaignLoader;
import tracking.Tracker;

public class DetailsActivity extends AppCompatActivity {

    public LinearLayout groupStatsLayout, faceToFaceLayout;
    LinearLayout matchesLayout, statsFactsLayout;
    ProgressBar loadingBar;
    ImageView competitionImage;
    TextView competitionTitle, noMatchesText, drawPercentText, dateText, timeText, odd1Text,
            odd2Text, oddXText;
    MatchTabs tabs;
    TeamInfoView teamInfo1, teamInfo2;
    CircleView circleTeam1, circleTeam2, circleDraw;
    /**
     * Starts as an empty Prediction and is replaced by the loader's result before fillMatches
     * reads it.
     */
    public Prediction matchDetails = new Prediction();
    TeamPageLoader dataLoader;
    AdManager adManager;
    Campagne campaign;
    BettingOdds odds;
    MatchListItem match;
    public TeamStatsHolder statsTeam1, statsTeam2;
    View oddsXbetView, xbetLayout, rulesView;
    public FontManager fonts;
    public PageLoader settings;
    /**
     * Ensures the two tracking calls in updateXbet happen at most once per activity instance.
     */
    boolean trackingSent = false;


    /**
     * True only when value is the largest of the three and at least one other is strictly smaller.
     * Example: (3, 3, 1) gives true, and (2, 2, 2) gives false.
     */
    static boolean isLeading(int value, int other1, int other2) {
        return (value > other1 && value > other2)
                || (value > other1 && value == other2)
                || (value > other2 && value == other1);
    }

    private void loadOdds() {
        // The loader's second callback argument is ignored, and errors leave odds null, which
        // keeps the odds block hidden.
        MatchBetLoader oddsLoader = new MatchBetLoader(this, settings);
        oddsLoader.setListener(new MatchBetLoader.BetListener() {
            @Override
            public void onLoaded(BettingOdds loadedOdds, Prediction matchDetails) {
                odds = loadedOdds;
                updateXbet();
            }

            @Override
            public void onError(String message) {
            }
        });
        oddsLoader.startLoading(match.match.status);
    }

    private void loadCampaign() {
        // The campaign URL comes from AdManager's app params, so this must run only after they
        // have loaded, which is why it is called from onParamsUpdated.
        CampaignLoader loader = new CampaignLoader(this, adManager.getAppParams().campaignUrl, settings.getUsername(this));
        loader.setListener(new CampaignLoader.Listener() {
            @Override
            public void onLoaded(Campagne camp) {
                campaign = camp;
                // Called before odds are known; updateXbet keeps the block hidden until odds also
                // arrive.
                updateXbet();
                if (campaign != null && campaign.has) {
                    // Odds are fetched only for a campaign whose has flag is set.
                    loadOdds();
                }
            }

            @Override
            public void onError(String message) {
            }
        });
        loader.load();
    }

    private void fillMatches() {

        // Each team's flag is true only when its value is strictly greater than the other's, so
        // equal values give false to both.
        teamInfo1.bind(matchDetails.homeSummary, match.match.homeStats, match.match.homeStats.getValue() > match.match.headToHead.getValue(), this);
        teamInfo2.bind(matchDetails.awaySummary, match.match.headToHead, match.match.headToHead.getValue() > match.match.homeStats.getValue(), this);

        // Any exception while binding the three circles is printed and skipped, so the match list
        // and stats below still get filled.
        try {
            // Each circle passes its own count first to isLeading, followed by the other two
            // counts.
            circleTeam1.bind(matchDetails.wins, isLeading(matchDetails.getWins(), matchDetails.getDraws(), matchDetails.getLosses()), this,
                    matchDetails.getTotal(), matchDetails.homeSummary.teamName);
            circleDraw.bind(matchDetails.draws, isLeading(matchDetails.getDraws(), matchDetails.getWins(), matchDetails.getLosses()), this,
                    matchDetails.getTotal(), getString(R.string.draw_matches));
            circleTeam2.bind(matchDetails.losses, isLeading(matchDetails.getLosses(), matchDetails.getDraws(), matchDetails.getWins()), this,
                    matchDetails.getTotal(), matchDetails.awaySummary.teamName);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        noMatchesText.setVisibility(matchDetails.matches.isEmpty() ? View.VISIBLE : View.GONE);
        int index = 0;
        for (MatchInfo matchInfo : matchDetails.matches) {
            // Even indices pass true and odd ones false, alternating the flag row by row.
            MatchRow row = new MatchRow(this, matchInfo, index % 2 == 0, fonts);
            matchesLayout.addView(row.getView());
            index++;
        }

        // The last argument is true only when both teams' stats tables share the same title; the
        // second team always gets false.
        statsTeam1.bindSections(matchDetails.homeStats, this, matchDetails.homeSummary.teamName,
                matchDetails.homeStats.table.title.equals(matchDetails.awayStats.table.title));
        statsTeam2.bindSections(matchDetails.awayStats, this, matchDetails.awaySummary.teamName, false);

        fillStats();
    }

    private void fillStats() {
        int index = 0;
        // Pairs each home value with the away value at the same index, so the away list must be at
        // least as long or get(index) throws.
        for (String homeValue : matchDetails.homeStats.headToHead) {
            StatsRow row = new StatsRow(this, fonts, TeamStats.getStatLabel(this, index), matchDetails.homeSummary.teamName, matchDetails.awaySummary.teamName,
                    homeValue, matchDetails.awayStats.headToHead.get(index));
            statsFactsLayout.addView(row.getView());
            index++;
        }
    }


    void updateXbet() {
        // The block shows only when a campaign with has set exists and odds hold exactly three
        // full-time 1X2 entries.
        boolean visible = campaign != null && campaign.has
                && odds != null && odds.fullTime1x2.size() == 3;

        oddsXbetView.setVisibility(visible ? View.VISIBLE : View.GONE);
        xbetLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        rulesView.setVisibility(visible ? View.VISIBLE : View.GONE);


        // The listener is set again on each call and opens campaign.link with ACTION_VIEW; the
        // views it sits on are GONE unless visible is true.
        xbetLayout.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(campaign.link));
            startActivity(intent);
        });

        // Odds text is filled whenever three entries exist, even while the block is hidden, in the
        // order 1, X, 2.
        if (odds != null && odds.fullTime1x2.size() == 3) {
            odd1Text.setText(odds.fullTime1x2.get(0).value);
            oddXText.setText(odds.fullTime1x2.get(1).value);
            odd2Text.setText(odds.fullTime1x2.get(2).value);
        }

        // Sends two Tracker calls, one with true for the promo title and one with false for the
        // impression link, then sets trackingSent so later calls send nothing.
        if (visible && !trackingSent) {
            new Tracker(new ApiClient(this, settings.getUsername(this),
                    getString(R.string.link_api_gestion_app)), true).track(campaign.promo_custom.titre);
            new Tracker(new ApiClient(this, settings.getUsername(this),
                    getString(R.string.link_api_gestion_app)), false).track(campaign.link_impression);
            trackingSent = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Settings are read and night mode is set before super.onCreate and setContentView, so the
        // layout inflates in the chosen mode.
        settings = new PageLoader(new AppDatabase(this).getDatabase());
        try {
            // A WebView is built on the application context and dropped; any exception is printed
            // and creation continues.
            new WebView(getApplicationContext());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (settings.isNightMode()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        try {
            FirebaseAnalytics.getInstance(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        fonts = new FontManager(getAssets());

        FontManager.applyFont(getWindow().getDecorView(), fonts.getRegularFont());

        // The intent must carry extras with "URL", "LinearizCompetMatch" and "DATE"; a missing
        // extras bundle throws here.
        String url = getIntent().getExtras().getString("URL");

        getWindow().setStatusBarColor(ContextCompat.getColor(DetailsActivity.this, R.color.gris_entete));
        String jsonMatch = getIntent().getExtras().getString("LinearizCompetMatch");
        // Later lines read match.match and its fields, so the JSON must parse to a non-null object
        // with a nested match.
        match = new Gson().fromJson(jsonMatch, MatchListItem.class);

        Log.i("DEBUG", "url=" + url);
        rulesView = findViewById(R.id.ll_rules);
        odd2Text = findViewById(R.id.tv_odd_2);
        odd1Text = findViewById(R.id.tv_odd_1);
        oddXText = findViewById(R.id.tv_odd_x);

        loadingBar = findViewById(R.id.progressLoading);
        noMatchesText = findViewById(R.id.tv_matches_between_teams_not_found);

        matchesLayout = findViewById(R.id.ll_matches_between_teams_found);

        groupStatsLayout = findViewById(R.id.ll_group_stats_facts_last_10);

        competitionImage = findViewById(R.id.iv_image_competition);
        competitionTitle = findViewById(R.id.tv_titre_competition);

        faceToFaceLayout = findViewById(R.id.ll_facetoface);
        drawPercentText = findViewById(R.id.tv_null_ft);
        dateText = findViewById(R.id.tv_date);
        timeText = findViewById(R.id.tv_heure);
        statsFactsLayout = findViewById(R.id.ll_stats_facts);
        oddsXbetView = findViewById(R.id.include_odds_xbet);
        xbetLayout = findViewById(R.id.ll_xbet);

        drawPercentText.setTypeface(fonts.getBoldFont());
        odd2Text.setTypeface(fonts.getBoldFont());
        odd1Text.setTypeface(fonts.getBoldFont());
        oddXText.setTypeface(fonts.getBoldFont());

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView matchesBetweenTitle = findViewById(R.id.tv_match_betweens_teams);
        matchesBetweenTitle.setTypeface(fonts.getBoldFont());

        TextView statsFactsTitle = findViewById(R.id.tv_stats_facts_last_10);
        statsFactsTitle.setTypeface(fonts.getBoldFont());

        final PageLoader adSettings = new PageLoader(new AppDatabase(this).getDatabase());

        statsTeam1 = new TeamStatsHolder(findViewById(R.id.include_stats_team_1), fonts);
        statsTeam2 = new TeamStatsHolder(findViewById(R.id.include_stats_team_2), fonts);

        tabs = new MatchTabs(findViewById(R.id.include_onglet_detail), this, fonts);

        competitionTitle.setText(match.competitionName);
        // competitionCountry is used as the image address; an empty string skips the Picasso load
        // and leaves the image view unset.
        if (!match.competitionCountry.equals("")) {
            Picasso.get().load(match.competitionCountry).fit().centerCrop()
                    .into(competitionImage);
        }

        // Shows awayStats.label followed by a percent sign.
        drawPercentText.setText(match.match.awayStats.label + "%");
        dateText.setText(getIntent().getExtras().getString("DATE") + " ");
        timeText.setText(match.match.time);

        teamInfo1 = new TeamInfoView(findViewById(R.id.include_team_info_1), fonts);
        teamInfo2 = new TeamInfoView(findViewById(R.id.include_team_info_2), fonts);

        circleTeam1 = new CircleView(findViewById(R.id.include_circle_value_color_team_1));
        circleTeam2 = new CircleView(findViewById(R.id.include_circle_value_color_team_2));
        circleDraw = new CircleView(findViewById(R.id.include_circle_value_color_team_draw));

        dataLoader = new TeamPageLoader(this);
        // On error the toast replaces content and the page stays unfilled; on success matchDetails
        // is replaced before fillMatches reads it.
        dataLoader.setListener(new TeamPageLoader.PageListener() {
            @Override
            public void onError(String errorMessage) {
                Toast.makeText(DetailsActivity.this,
                        errorMessage,
                        Toast.LENGTH_SHORT).show();
                loadingBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onLoaded(Prediction details) {
                loadingBar.setVisibility(View.INVISIBLE);
                matchDetails = details;
                fillMatches();
            }
        });
        // Every view that fillMatches uses is created above this line, so the load can start
        // before AdManager is set up.
        dataLoader.startLoading(url);

        adManager = new AdManager(getApplication(),
                this,
                adSettings.getUsername(this),
                true,
                getString(R.string.link_api_gestion_app),
                adSettings,
                new FontManager(getAssets()),
                new AdsAppManager.AdsListener() {
                    @Override
                    public void onSplashEnd() {

                    }

                    @Override
                    public void onNativeAdLoaded(ObjRecyclerViewAbstract adItem) {

                    }

                    @Override
                    public void onNativeAdShown(ObjRecyclerViewAbstract adItem) {

                    }

                    @Override
                    public void onPopupRemoveAds() {

                    }

                    @Override
                    public void onRatingRequested() {

                    }

                    @Override
                    public void onFlowDone() {

                    }

                    @Override
                    public void onParamsUpdated(ParamGestionApp params) {
                        // Only this callback does work: it starts the campaign, then odds, chain
                        // that ends in updateXbet.
                        loadCampaign();
                    }

                    @Override
                    public void onPopupPodcast(Campagne campaign) {

                    }

                    @Override
                    public void onConsentChanged(boolean consentFacebook) {

                    }

                    @Override
                    public void onClickNative() {

                    }
                },
                null,
                new PromoManager.PromoListener() {
                    @Override
                    public void onCampaignSelected(Campagne camp) {
                    }
                });
        // The odds block starts hidden and only updateXbet can make it visible.
        oddsXbetView.setVisibility(View.GONE);
        // Requests app params; the campaign and odds chain begins in onParamsUpdated above.
        adManager.loadParams();
    }
}
