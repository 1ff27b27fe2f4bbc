package app.details;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import app.billing.FontManager;
import app.football.MatchResultCell;
import app.football.TeamSummary;
import ovh.sauzanaprod.predictionfoot.R;

/**
 * One team's block of the details header: logo, name, win percentage (coloured for the favourite)
 * and the team information of the page (full name, founding year, country and website).
 */
public class TeamInfoView {
    ImageView logoImage, countryImage;
    TextView nameText, percentText, fullNameText, foundedText, countryText, websiteText;
    FontManager fonts;

    /**
     * Looks up the views once; root must contain all eight ids. Name and percentage stay bold
     * across every bind.
     */
    public TeamInfoView(View root, FontManager fonts) {
        this.fonts = fonts;
        logoImage = root.findViewById(R.id.iv_team_logo);
        countryImage = root.findViewById(R.id.iv_team_country);
        nameText = root.findViewById(R.id.tv_team_name);
        percentText = root.findViewById(R.id.tv_team_percent);
        fullNameText = root.findViewById(R.id.tv_team_full_name);
        foundedText = root.findViewById(R.id.tv_team_founded);
        countryText = root.findViewById(R.id.tv_team_country);
        websiteText = root.findViewById(R.id.tv_team_website);
        nameText.setTypeface(fonts.getBoldFont());
        percentText.setTypeface(fonts.getBoldFont());
    }

    public void bind(TeamSummary team, MatchResultCell cell, boolean favourite, Context context) {
        // An empty URL skips Picasso and leaves whatever image the view already shows; the field
        // must not be null.
        if (!team.imageUrl.equals("")) Picasso.get().load(team.imageUrl).into(logoImage);
        if (!team.detailCountryUrl.equals("")) Picasso.get().load(team.detailCountryUrl).into(countryImage);
        nameText.setText(team.teamName);
        // The label is shown as given with a percent sign added, so "45" becomes "45%".
        percentText.setText(cell.label + "%");
        // Background and text colour are both set on every bind, so a reused view does not keep
        // the favourite styling.
        percentText.setBackgroundResource(favourite ? R.color.onglet_actif : R.color.transparent);
        percentText.setTextColor(ContextCompat.getColor(context, favourite ? R.color.blanc : R.color.dn_text_gris));
        fullNameText.setText(team.detailTeamName);
        foundedText.setText(team.detailDateCreation);
        countryText.setText(team.detailCountry);
        websiteText.setText(team.detailWebsite);
    }
}
