/*
 * Static helpers that read an item's view type and pass it to the holder's bindAd only for ad
 * types 102, 103 and 110, printing rather than throwing bind errors.
 */
package app.ads.ui;

import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;

public abstract class ItemBinder {


    public static void bindHolder(AdViewHolder holder, int itemType, ObjRecyclerViewAbstract item) {

            if (itemType == 102 || itemType == 103 || itemType == 110) {
                try {
                    holder.bindAd(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

    }

    public static int getItemType(ObjRecyclerViewAbstract obj) {
        return obj.itemType();
    }
}
