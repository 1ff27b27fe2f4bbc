package com.ravencorp.ravenesslibrary.gestionapp.objet;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/** Reward offers: nbVideo points buy nbJours ad-free days. */
public class RewardParameters {
    public static class OneParam {
        public int nbVideo;
        public int nbJours;

        public OneParam(int nbVideo, int nbJours) {
            this.nbVideo = nbVideo;
            this.nbJours = nbJours;
        }
    }

    /**
     * Starts empty, so debug() logs nothing until offers are added.
     */
    public List<OneParam> params = new ArrayList<>();

    public void debug() {
        // Logs every offer under the tag MY_DEBUG_REWARD, one line each.
        for (OneParam p : params) Log.i("MY_DEBUG_REWARD", "reward nbVideo=" + p.nbVideo + " nbJours=" + p.nbJours);
    }
}
