/*
 * Feeds a RecyclerView with one flat list that mixes competition header rows, tips rows, match
 * rows and ad slots. setData fills the list, and getItemViewType, onCreateViewHolder and
 * onBindViewHolder route each entry to the matching holder. Tapping a header either fetches its
 * matches, which fetchMatches inserts right after that header, or toggles the header's hasResults
 * flag; each match row walks back to its header and hides itself while that flag is true. Match
 * rows expand to show a detail panel once their odds are loaded. columnMode and compact decide
 * which stat columns every row shows, and any change to them or to a flag rebinds the whole list.
 */
package app.matches.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.gson.Gson;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.ads.ui.AdRecyclerAdapter;
import app.ads.ui.AdViewHolder;
import app.ads.ui.BaseAdHolder;
import app.ads.ui.BaseNativeHolder;
import app.billing.ApiClient;
import app.billing.DateUtils;
import app.billing.FontManager;
import app.details.MatchDetailBuilder;
import app.football.BettingOdds;
import app.football.Competition;
import app.football.FavoriteList;
import app.football.Match;
import app.football.MatchListItem;
import app.football.Prediction;
import app.football.StatusItem;
import app.predictions.PageLoader;
import app.obraren.CompetitionMatchLoader;
import app.obraren.MatchBetLoader;

import ovh.sauzanaprod.predictionfoot.DetailsActivity;
import ovh.sauzanaprod.predictionfoot.MainActivity;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * Every entry in items is an ObjRecyclerViewAbstract, and each one whose isAd() is false is cast
 * to MatchListItem. A non-null competition marks a header or tips row, and a null competition
 * marks a match row.
 */
public class PredictionAdapter extends AdRecyclerAdapter {

    // -----------------------------------------------------------------------
    // Listener
    // -----------------------------------------------------------------------

    public interface OnChangeListener {
        /**
         * Called after a header collapse toggle, after a match row expand toggle and after the
         * detail screen is started. The star toggle and a finished match fetch do not call it.
         */
        void onChange();
    }

    // -----------------------------------------------------------------------
    // Column mode enum
    // -----------------------------------------------------------------------

    public enum ColumnMode { UN, DEUX, TROIS, QUATRE }

    // -----------------------------------------------------------------------
    // Fields
    // -----------------------------------------------------------------------

    public boolean compact = false;

    /**
     * Null until setData runs. fetchMatches passes it to the loader together with the competition
     * code.
     */
    private String date;
    /**
     * In UN the column1 block is shown. DEUX, TROIS and QUATRE show column2, column3 or column4
     * instead, and DEUX also switches match rows from date digits to scores.
     */
    private ColumnMode columnMode = ColumnMode.UN;

    protected OnChangeListener listener;
    FontManager fontProvider;
    /**
     * Supplies and saves the favorites set and is handed to every match and bet loader this
     * adapter creates.
     */
    private PageLoader dataProvider;
    MainActivity activity;
    /**
     * Read here and again in setData. The star click mutates it and saves it back through
     * dataProvider.
     */
    private FavoriteList favorites;
    /**
     * Hidden by setData and shown again by showProgress.
     */
    private ProgressBar progressBar;

    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------

    public PredictionAdapter(
            MainActivity activity,
            ProgressBar progressBar,
            PageLoader dataProvider,
            OnChangeListener listener,
            ParamGestionApp bddParam,
            FontManager fontProvider,
            RecyclerView recyclerView) {

        super(bddParam, recyclerView);
        this.listener = listener;
        this.activity = activity;
        this.fontProvider = fontProvider;
        this.dataProvider = dataProvider;
        this.progressBar = progressBar;
        // Starts empty, so getItemCount returns 0 until setData replaces the list.
        items = new ArrayList<ObjRecyclerViewAbstract>();
        favorites = dataProvider.getFavorites();
    }

    // -----------------------------------------------------------------------
    // Match fetch — loads a competition's matches on demand
    // -----------------------------------------------------------------------

    private void fetchMatches(final Competition competition, CompetitionMatchLoader loader) {
        // Clearing live makes the header's click handler and bind skip a second fetch while this
        // one is pending, because both check live && !finished. Clearing hasResults keeps the
        // header expanded.
        competition.hasResults = false;
        competition.live = false;

        // The listener is attached before startLoading so the result reaches this competition's
        // header.
        loader.setListener(new CompetitionMatchLoader.MatchesListener() {
            @Override
            public void onLoaded(List matches) {
                // index counts ad entries too, so it always equals the entry's position in items.
                int index = 0;
                for (ObjRecyclerViewAbstract item : (List<ObjRecyclerViewAbstract>) items) {
                    if (!item.isAd()) {
                        Competition comp = ((MatchListItem) item).competition;
                        // Only the first non-ad row whose competition code equals the fetched one
                        // receives the matches.
                        if (comp != null && comp.code.equals(competition.code)) {
                            // Inserts after the header, so a header at index 3 gets its matches at
                            // 4, 5 and so on, and later rows shift down. The break that follows is
                            // needed because the for-each iterator would throw
                            // ConcurrentModificationException if it advanced over the changed
                            // list.
                            items.addAll(index + 1, MatchListItem.fromMatches(matches));
                            break;
                        }
                    }
                    index++;
                }
                // Runs even when no header matched and nothing was inserted. setData calls the
                // same method with true.
                refreshItems(false);
                // finished turns later header taps into plain collapse toggles instead of
                // refetches, and hasResults false leaves the newly inserted rows visible.
                competition.finished = true;
                competition.hasResults = false;
                notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                // Restoring live lets the next tap or bind retry the fetch. Setting hasResults
                // collapses the header, but nothing here rebinds, so the screen only changes on
                // the next bind.
                competition.live = true;
                competition.hasResults = true;
            }
        });

        // The date is whatever setData last stored; before any setData call it is null.
        loader.startLoading(competition.code, date);
    }

    /**
     * The cast requires that rounded_carre_list loads as a GradientDrawable; any other drawable
     * type throws ClassCastException here.
     */
    void tintCell(View cell, int color) {
        cell.setBackgroundResource(R.drawable.rounded_carre_list);
        ((GradientDrawable) cell.getBackground()).setColor(color);
    }

    // -----------------------------------------------------------------------
    // UI interactions
    // -----------------------------------------------------------------------

    public void setData(List competitions, String date) {
        // The date is kept because later match fetches send it along with the competition code.
        this.date = date;
        // Replaces the list reference outright. Match rows that fetchMatches inserted into the old
        // list go with it.
        items = MatchListItem.fromCompetitions(competitions);
        refreshItems(true);
        // Hides the bar that showProgress made visible before the load.
        progressBar.setVisibility(View.INVISIBLE);
        // Re-read so star states and later saves start from the stored favorites.
        favorites = dataProvider.getFavorites();
    }

    // -----------------------------------------------------------------------
    // Recycler adapter overrides
    // -----------------------------------------------------------------------

    @Override
    public int getItemViewType(int position) {
        // The superclass value is used only for ad entries; ordinary rows get 0, 1 or 2, which
        // must agree with the switches in onCreateViewHolder and onBindViewHolder.
        int adType = super.getItemViewType(position);
        if (((ObjRecyclerViewAbstract) items.get(position)).isAd()) return adType;

        // A tips row also has a competition, so this subtitle test has to run before the plain
        // competition test or tips rows would be typed as headers.
        boolean isTipsSection =
                ((MatchListItem) items.get(position)).competition != null
                        && ((MatchListItem) items.get(position)).competition.subtitle != null;

        if (isTipsSection) return 2;

        // 0 means a header with no subtitle, 1 means a match row with no competition.
        boolean isCompetition = ((MatchListItem) items.get(position)).competition != null;
        return isCompetition ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The superclass binds first; only types 0 to 2 are bound below, and any other type falls
        // through the switch.
        super.onBindViewHolder(holder, position);
        // An exception from any bind is printed and not rethrown, so the row keeps whatever the
        // recycled holder showed before.
        try {
            ObjRecyclerViewAbstract item = (ObjRecyclerViewAbstract) items.get(position);
            switch (holder.getItemViewType()) {
                case 0: ((CompetitionHolder) holder).bind((MatchListItem) item); break;
                case 1: ((MatchHolder) holder).bind((MatchListItem) item, position); break;
                case 2: ((TipsHolder) holder).bind((MatchListItem) item); break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The superclass holder is created for every view type but is returned only for types
        // other than 0 to 2.
        RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
        View view;

        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_competition, parent, false);
                return new CompetitionHolder(view);

            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_match, parent, false);
                return new MatchHolder(view);

            case 2:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.cell_type_tips, parent, false);
                return new TipsHolder(view);

            default:
                return holder;
        }
    }

    /**
     * Column visibility is applied during bind, so the whole list has to be rebound for the new
     * mode to show.
     */
    public void setColumnMode(ColumnMode mode) {
        columnMode = mode;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list object, so changes made through it change what the adapter
     * shows.
     */
    public List getItems() {
        return items;
    }

    /**
     * setData hides it again.
     */
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return super.createItemView(parent, viewType);
    }

    @Override
    public View createAdmobView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads_admob, parent, false);
    }

    @Override
    public View createCampaignView(ViewGroup parent) {
        // Campaign slots and update-app slots share this layout and both use NativeAdHolder.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public View createUpdateAppView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ads, parent, false);
    }

    @Override
    public int getItemCount() {
        // Ad entries are counted because they sit in items alongside the data rows.
        return items.size();
    }

    @Override
    public AdViewHolder createAdmobHolder(View view, int position) {
        return new AdmobHolderImpl(view, position);
    }

    @Override
    public AdViewHolder createCampaignHolder(View view, int position) {
        // The position given at creation is the one the holder loads its ad for.
        return new NativeAdHolder(view, position);
    }

    @Override
    public AdViewHolder createUpdateAppHolder(View view, int position) {
        return new NativeAdHolder(view, position);
    }

    // -----------------------------------------------------------------------
    // View holders
    // -----------------------------------------------------------------------

    /** Tips / prediction category row */
    public class TipsHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView typeText;
        View rootView;

        public TipsHolder(View view) {
            super(view);
            // R.id.titre receives the competition name and R.id.type receives its subtitle.
            titleText = view.findViewById(R.id.titre);
            typeText  = view.findViewById(R.id.type);
            rootView  = view;
            // Fonts are applied once when the holder is created, not on each bind.
            FontManager.applyFont(view, fontProvider.getRegularFont());
        }

        public void bind(MatchListItem item) {
            Competition competition = item.competition;
            // getItemViewType sends only rows with a non-null competition and subtitle here, so
            // competition is never null at this point.
            typeText.setText(competition.subtitle);
            titleText.setText(competition.name);
        }
    }

    /** Native ad slot */
    public class NativeAdHolder extends BaseNativeHolder {
        public NativeAdHolder(View view, int position) {
            // Each holder builds its own ApiClient from the activity's username and the API link
            // string.
            super(activity, view, new ApiClient(activity, activity.bddParam.getUsername(activity), activity.getString(R.string.link_api_gestion_app)),
                    (ImageView) view.findViewById(R.id.native_icon_image),
                    (ImageView) view.findViewById(R.id.native_cover_image),
                    (TextView)  view.findViewById(R.id.tv_titre),
                    (TextView)  view.findViewById(R.id.tv_description),
                    (TextView)  view.findViewById(R.id.tv_sponsored),
                    view.findViewById(R.id.native_ad_call_to_action),
                    (RelativeLayout) view.findViewById(R.id.rl_view),
                    (RelativeLayout) view.findViewById(R.id.rl_image));
            // The ad loads once, in the constructor, for the position at creation time. A failure
            // is shown as a toast instead of stopping holder creation.
            try {
                loadNativeAd(position, null);
            } catch (Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override public int getIconRes() { return R.mipmap.ic_launcher; }
        @Override public String getAppName() { return activity.getString(R.string.app_name); }
    }

    /** Admob native ad slot */
    public abstract class AdmobHolder extends BaseAdHolder {
        /**
         * Same views as the native slot plus a MediaView and a NativeAdView; the ad loads once
         * here for the creation position.
         */
        public AdmobHolder(View view, int position) {
            super(activity, view,
                    (ImageView) view.findViewById(R.id.native_icon_image),
                    (TextView)  view.findViewById(R.id.tv_titre),
                    (TextView)  view.findViewById(R.id.tv_description),
                    (TextView)  view.findViewById(R.id.tv_sponsored),
                    view.findViewById(R.id.native_ad_call_to_action),
                    (MediaView)   view.findViewById(R.id.native_media_admob),
                    (NativeAdView)view.findViewById(R.id.una));
            try {
                loadAdmobAd(position, null);
            } catch (Exception e) {
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /** Concrete Admob holder */
    class AdmobHolderImpl extends AdmobHolder {
        /**
         * Exists because AdmobHolder is abstract and cannot be created directly.
         */
        AdmobHolderImpl(View view, int position) { super(view, position); }
    }

    /** Competition card header */
    public class CompetitionHolder extends RecyclerView.ViewHolder {
        /**
         * Shows star_on or star_off depending on competition.hasOdds.
         */
        ImageView    favoriteIcon;
        ImageView    pictureView;
        TextView     competitionName;
        TextView     col1Text;
        TextView     colXText;
        TextView     col2Text;
        LinearLayout casesLayout;
        LinearLayout column1Layout;
        LinearLayout column2Layout;
        LinearLayout column3Layout;
        LinearLayout column4Layout;
        View         rootView;

        /**
         * Inflated from cell_competition, which uses the same column ids as cell_match, so headers
         * and match rows line up column for column.
         */
        public CompetitionHolder(View view) {
            super(view);
            favoriteIcon    = view.findViewById(R.id.iv_fav);
            pictureView     = view.findViewById(R.id.imageView_picture);
            competitionName = view.findViewById(R.id.nom_competition);
            casesLayout     = view.findViewById(R.id.ll_cases);
            column1Layout   = view.findViewById(R.id.ll_colonne_num_1);
            column2Layout   = view.findViewById(R.id.ll_colonne_num_2);
            column3Layout   = view.findViewById(R.id.ll_colonne_num_3);
            column4Layout   = view.findViewById(R.id.ll_colonne_num_4);
            col1Text        = view.findViewById(R.id.colonne1);
            colXText        = view.findViewById(R.id.colonnex);
            col2Text        = view.findViewById(R.id.colonne2);
            rootView        = view;
            FontManager.applyFont(view, fontProvider.getRegularFont());
        }

        public void bind(MatchListItem item) {
            final Competition competition = item.competition;

            // A new listener is set on each bind, so it always acts on the competition currently
            // bound to this recycled view.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unfetched live competition loads its matches on the first tap. After
                    // that, finished makes every later tap a collapse toggle.
                    if (competition.live && !competition.finished) {
                        fetchMatches(competition, new CompetitionMatchLoader(activity, dataProvider));
                    } else {
                        // Flips the collapse flag, for example false to true, which makes each
                        // following match row find this header and hide itself after the rebind.
                        competition.hasResults ^= true;
                        notifyDataSetChanged();
                        listener.onChange();
                    }
                }
            });

            // hasOdds drives the star here, so a starred live header starts fetching as soon as it
            // is bound. fetchMatches clears live, which stops later binds from fetching again.
            if (competition.hasOdds) {
                favoriteIcon.setImageResource(R.mipmap.star_on);
                if (competition.live && !competition.finished) {
                    fetchMatches(competition, new CompetitionMatchLoader(activity, dataProvider));
                }
            } else {
                favoriteIcon.setImageResource(R.mipmap.star_off);
            }

            // Favorites are stored by competition name, not code. The flag flips after the add or
            // remove, then the set is saved and the list rebound to update the star.
            favoriteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (competition.hasOdds) {
                        favorites.remove(competition.name);
                    } else {
                        favorites.add(competition.name);
                    }
                    competition.hasOdds ^= true;
                    dataProvider.saveFavorites(favorites);
                    notifyDataSetChanged();
                }
            });

            // country must be non-null, and its value is used as the image source for Picasso.
            // When it is empty, nothing new is loaded into pictureView.
            if (!competition.country.equals("")) {
                Picasso.get().load(competition.country).fit().centerCrop().into(pictureView);
            }

            // Cleared first and set last, so a bind that fails part way leaves the name blank
            // instead of showing the name a recycled view held.
            competitionName.setText("");

            // In compact mode the column1 block is always shown and only its three 1/X/2 cells
            // follow the mode. For example, in DEUX it stays visible with its cells gone.
            // Otherwise the cells are always visible and the whole block follows the mode.
            if (compact) {
                column1Layout.setVisibility(View.VISIBLE);
                col1Text.setVisibility(columnMode == ColumnMode.UN ? View.VISIBLE : View.GONE);
                colXText.setVisibility(columnMode == ColumnMode.UN ? View.VISIBLE : View.GONE);
                col2Text.setVisibility(columnMode == ColumnMode.UN ? View.VISIBLE : View.GONE);
            } else {
                col1Text.setVisibility(View.VISIBLE);
                colXText.setVisibility(View.VISIBLE);
                col2Text.setVisibility(View.VISIBLE);
                column1Layout.setVisibility(columnMode == ColumnMode.UN ? View.VISIBLE : View.GONE);
            }

            // At most one of blocks 2 to 4 is visible; in UN none of them are.
            column2Layout.setVisibility(columnMode == ColumnMode.DEUX  ? View.VISIBLE : View.GONE);
            column3Layout.setVisibility(columnMode == ColumnMode.TROIS ? View.VISIBLE : View.GONE);
            column4Layout.setVisibility(columnMode == ColumnMode.QUATRE? View.VISIBLE : View.GONE);

            competitionName.setText(competition.name);
        }
    }

    /** Individual match row */
    public class MatchHolder extends RecyclerView.ViewHolder {
        /**
         * Receives match.getTime() on each bind.
         */
        TextView     dateText;
        TextView     cancelText;
        TextView     team1Name;
        TextView     team2Name;
        TextView     score1Text;
        TextView     score2Text;
        TextView     tipsText;
        TextView     col1Text;
        TextView     colXText;
        TextView     col2Text;
        TextView     htCol1Text;
        TextView     htColXText;
        TextView     htCol2Text;
        TextView     col15Text;
        TextView     col25Text;
        TextView     col35Text;
        TextView     btsText;
        TextView     otsText;
        LinearLayout casesLayout;
        LinearLayout column1Layout;
        LinearLayout column2Layout;
        LinearLayout column3Layout;
        LinearLayout column4Layout;
        LinearLayout scoreLayout;
        LinearLayout contentLayout;
        RelativeLayout rowLayout;
        ImageView    detailIcon;
        View         rootView;

        /**
         * Inflated from cell_match; the column ids match cell_competition so match cells sit under
         * the header's labels.
         */
        public MatchHolder(View view) {
            super(view);
            cancelText    = view.findViewById(R.id.tv_cancel);
            dateText      = view.findViewById(R.id.dateheure);
            team1Name     = view.findViewById(R.id.team1);
            score1Text    = view.findViewById(R.id.score1);
            scoreLayout   = view.findViewById(R.id.ll_score);
            score2Text    = view.findViewById(R.id.score2);
            team2Name     = view.findViewById(R.id.team2);
            tipsText      = view.findViewById(R.id.tips);
            col1Text      = view.findViewById(R.id.colonne1);
            colXText      = view.findViewById(R.id.colonnex);
            col2Text      = view.findViewById(R.id.colonne2);
            htCol1Text    = view.findViewById(R.id.colonneht1);
            htColXText    = view.findViewById(R.id.colonnehtx);
            htCol2Text    = view.findViewById(R.id.colonneht2);
            col15Text     = view.findViewById(R.id.colonne15);
            col25Text     = view.findViewById(R.id.colonne25);
            col35Text     = view.findViewById(R.id.colonne35);
            btsText       = view.findViewById(R.id.colonnebts);
            otsText       = view.findViewById(R.id.colonneots);
            casesLayout   = view.findViewById(R.id.ll_cases);
            column1Layout = view.findViewById(R.id.ll_colonne_num_1);
            column2Layout = view.findViewById(R.id.ll_colonne_num_2);
            column3Layout = view.findViewById(R.id.ll_colonne_num_3);
            column4Layout = view.findViewById(R.id.ll_colonne_num_4);
            detailIcon    = view.findViewById(R.id.iv_detail);
            rowLayout     = view.findViewById(R.id.rl_ligne);
            contentLayout = view.findViewById(R.id.ll_contenu);
            rootView      = view;
            FontManager.applyFont(view, fontProvider.getRegularFont());
        }

        /**
         * position must be the entry's index in items, because the walk below reads items directly
         * from it.
         */
        public void bind(final MatchListItem item, int position) {
            // Walk back to the competition row this match belongs to
            boolean parentCollapsed = false;
            int parentPos = position;
            // Walks back through ads and match rows to the nearest row that has a competition. A
            // tips row also counts, since it has a competition too. If no such row exists,
            // parentCollapsed stays false and the row is shown.
            while (parentPos >= 0) {
                // The first check lands on this match row itself, which has no competition, so the
                // walk really starts one row up.
                if (!((ObjRecyclerViewAbstract) items.get(parentPos)).isAd() && ((MatchListItem) items.get(parentPos)).competition != null) {
                    // The header's hasResults acts as its collapse flag for every match row
                    // beneath it.
                    parentCollapsed = ((MatchListItem) items.get(parentPos)).competition.hasResults;
                    break;
                }
                parentPos--;
            }

            // The whole row, detail panel included, is hidden while its header is collapsed.
            rowLayout.setVisibility(parentCollapsed ? View.GONE : View.VISIBLE);

            Match match = item.match;
            dateText.setText(match.getTime());

            // Only DEUX shows home and away scores; every other mode shows the date digits and
            // last-update digits in the same two fields.
            if (columnMode == ColumnMode.DEUX) {
                score1Text.setText(match.getHomeScore());
                score2Text.setText(match.getAwayScore());
            } else {
                score1Text.setText(match.getDateDigits());
                score2Text.setText(match.getLastUpdateDigits());
            }

            // Dashes appear only when both fields are empty. One empty field next to a filled one
            // is left blank.
            if (score1Text.getText().toString().isEmpty() && score2Text.getText().toString().isEmpty()) {
                score1Text.setText("-");
                score2Text.setText("-");
            }

            // A non-empty venue shows uppercased and padded with spaces, so "abc" becomes " ABC ".
            cancelText.setVisibility(!match.venue.isEmpty() ? View.VISIBLE : View.GONE);
            cancelText.setText(match.venue.isEmpty() ? "" : " " + match.venue.toUpperCase() + " ");
            // Cleared here and filled at the end of bind, so a failure in between leaves them
            // blank rather than stale.
            team1Name.setText("");
            team2Name.setText("");

            // match.events must hold at least one element, or get(0) throws and onBindViewHolder
            // swallows the exception. The span colors the whole first value.
            SpannableString tipFirst  = new SpannableString(((StatusItem) match.events.get(0)).value);
            tipFirst.setSpan(new ForegroundColorSpan(((StatusItem) match.events.get(0)).getStatusColor()), 0, tipFirst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableString tipSecond;
            // A second event is added after a leading space in its own color, so values "A" and
            // "B" show as "A B". Any events after the second are not shown.
            if (match.events.size() > 1) {
                tipSecond = new SpannableString(" " + ((StatusItem) match.events.get(1)).value);
                tipSecond.setSpan(new ForegroundColorSpan(((StatusItem) match.events.get(1)).getStatusColor()), 0, tipSecond.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                tipSecond = new SpannableString("");
            }

            tipsText.setText(TextUtils.concat(tipFirst, tipSecond));
            // Bold is laid over the current typeface instead of replacing the font family.
            tipsText.setTypeface(tipsText.getTypeface(), Typeface.BOLD);

            // In each group of three cells, a cell is bold only when its value is strictly greater
            // than both others. With values 5, 5 and 3 all three cells stay regular.
            col1Text.setText(match.homeStats.label);
            tintCell(col1Text, match.homeStats.getColor());
            col1Text.setTypeface(match.homeStats.getValue() > match.awayStats.getValue() && match.homeStats.getValue() > match.headToHead.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            colXText.setText(match.awayStats.label);
            tintCell(colXText, match.awayStats.getColor());
            colXText.setTypeface(match.awayStats.getValue() > match.homeStats.getValue() && match.awayStats.getValue() > match.headToHead.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            col2Text.setText(match.headToHead.label);
            tintCell(col2Text, match.headToHead.getColor());
            col2Text.setTypeface(match.headToHead.getValue() > match.homeStats.getValue() && match.headToHead.getValue() > match.awayStats.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            // Second group of three: homeForm, awayForm and homeGoals are compared only with one
            // another.
            htCol1Text.setText(match.homeForm.label);
            tintCell(htCol1Text, match.homeForm.getColor());
            htCol1Text.setTypeface(match.homeForm.getValue() > match.awayForm.getValue() && match.homeForm.getValue() > match.homeGoals.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            htColXText.setText(match.awayForm.label);
            tintCell(htColXText, match.awayForm.getColor());
            htColXText.setTypeface(match.awayForm.getValue() > match.homeForm.getValue() && match.awayForm.getValue() > match.homeGoals.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            htCol2Text.setText(match.homeGoals.label);
            tintCell(htCol2Text, match.homeGoals.getColor());
            htCol2Text.setTypeface(match.homeGoals.getValue() > match.awayForm.getValue() && match.homeGoals.getValue() > match.homeForm.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            // Third group of three: awayGoals, homeRecord and awayRecord are compared only with
            // one another.
            col15Text.setText(match.awayGoals.label);
            tintCell(col15Text, match.awayGoals.getColor());
            col15Text.setTypeface(match.awayGoals.getValue() > match.homeRecord.getValue() && match.awayGoals.getValue() > match.awayRecord.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            col25Text.setText(match.homeRecord.label);
            tintCell(col25Text, match.homeRecord.getColor());
            col25Text.setTypeface(match.homeRecord.getValue() > match.awayGoals.getValue() && match.homeRecord.getValue() > match.awayRecord.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            col35Text.setText(match.awayRecord.label);
            tintCell(col35Text, match.awayRecord.getColor());
            col35Text.setTypeface(match.awayRecord.getValue() > match.homeRecord.getValue() && match.awayRecord.getValue() > match.awayGoals.getValue()
                    ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            // The last two cells form a pair. The larger value is bold, and equal values leave
            // both regular.
            btsText.setText(match.homeTable.label);
            tintCell(btsText, match.homeTable.getColor());
            btsText.setTypeface(match.homeTable.getValue() > match.awayTable.getValue() ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            otsText.setText(match.awayTable.label);
            tintCell(otsText, match.awayTable.getColor());
            otsText.setTypeface(match.awayTable.getValue() > match.homeTable.getValue() ? fontProvider.getBoldFont() : fontProvider.getRegularFont());

            // Uses the same visibility rules as the header so each match row's columns line up
            // with its header.
            if (compact) {
                column1Layout.setVisibility(View.VISIBLE);
                col1Text.setVisibility(columnMode == ColumnMode.UN ? View.VISIBLE : View.GONE);
                colXText.setVisibility(columnMode == ColumnMode.UN ? View.VISIBLE : View.GONE);
                col2Text.setVisibility(columnMode == ColumnMode.UN ? View.VISIBLE : View.GONE);
            } else {
                col1Text.setVisibility(View.VISIBLE);
                colXText.setVisibility(View.VISIBLE);
                col2Text.setVisibility(View.VISIBLE);
                column1Layout.setVisibility(columnMode == ColumnMode.UN ? View.VISIBLE : View.GONE);
            }

            column2Layout.setVisibility(columnMode == ColumnMode.DEUX  ? View.VISIBLE : View.GONE);
            column3Layout.setVisibility(columnMode == ColumnMode.TROIS ? View.VISIBLE : View.GONE);
            column4Layout.setVisibility(columnMode == ColumnMode.QUATRE? View.VISIBLE : View.GONE);

            detailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date is taken from the activity's selected date tab, formatted as
                    // yyyy-MM-dd, not from the date that setData stored. The whole item is passed
                    // as JSON under LinearizCompetMatch.
                    Intent intent = new Intent(activity, DetailsActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("URL", item.match.league);
                    extras.putString("DATE", DateUtils.formatDate(activity, activity.dateTabs.getSelected().date, "yyyy-MM-dd"));
                    extras.putString("LinearizCompetMatch", new Gson().toJson(item));
                    intent.putExtras(extras);
                    activity.startActivity(intent);
                    // Runs right after the detail activity is started.
                    listener.onChange();
                }
            });

            // The expand flag lives on the item, not the holder, so it survives recycling. The
            // rebind then shows the panel or starts loading it.
            rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.expanded ^= true;
                    notifyDataSetChanged();
                    listener.onChange();
                }
            });

            // A new loader is created on every bind; only the loader from this bind can report
            // back to this holder's contentLayout.
            MatchBetLoader betLoader = new MatchBetLoader(activity, dataProvider);

            // A cached detail view is reused only when odds are already loaded. Otherwise the panel
            // is emptied and loading starts with the match status as the key.
            if (item.expanded && !parentCollapsed) {
                // The panel shows only when the row is expanded and its header is not collapsed.
                contentLayout.setVisibility(View.VISIBLE);
                if (item.odds == null) {
                    contentLayout.removeAllViews();
                    betLoader.startLoading(item.match.status);
                } else {
                    // item.view may still be attached to the row that showed it before recycling.
                    // A View can have only one parent, so addView would throw
                    // IllegalStateException if it were not detached first.
                    if (item.view.getParent() != null) {
                        ((ViewGroup) item.view.getParent()).removeView(item.view);
                    }
                    contentLayout.removeAllViews();
                    contentLayout.addView(item.view);
                }
            } else {
                contentLayout.setVisibility(View.GONE);
            }

            // The listener is attached whenever the odds are missing or the panel is not showing.
            // The cached-view branch above needs no listener.
            if (item.odds == null || !item.expanded || parentCollapsed) {
                betLoader.setListener(new MatchBetLoader.BetListener() {
                    @Override
                    public void onLoaded(BettingOdds odds, Prediction prediction) {
                        // The result is stored on the item so later binds take the cached-view
                        // branch instead of loading again.
                        item.odds = odds;
                        item.prediction = prediction;
                        MatchDetailBuilder builder = new MatchDetailBuilder(activity, item, fontProvider);
                        // The built view is kept on the item and reused by later binds, which move
                        // it between rows as needed.
                        item.view = builder.build();
                        contentLayout.removeAllViews();
                        contentLayout.addView(item.view);
                        // Rebinds the list so the row is laid out again with the newly filled
                        // panel.
                        notifyDataSetChanged();
                    }

                    // On error the odds stay null, so the next bind of an expanded row empties the
                    // panel and starts another load.
                    @Override
                    public void onError(String message) { }
                });
            }

            // team1Name shows match.id and team2Name shows match.result, set last after the
            // earlier blanking.
            team1Name.setText(match.id);
            team2Name.setText(match.result);
        }
    }
}
