/*
 * Mixes native ad rows into a RecyclerView list of ObjRecyclerViewAbstract items. setData stores
 * the params and, when given a manager, takes its loaded native ads; refreshItems then strips old
 * ad rows and reinserts the ads at spaced positions in the same items list. View types 102, 103
 * and 110 are built through the abstract create*View and create*Holder pairs and bound by
 * ItemBinder, while type 200 marks a Loading row. Once release sets the destroyed flag, later
 * refreshes insert no ads.
 */
package app.ads.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ravencorp.ravenesslibrary.gestionapp.objet.Loading;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ObjRecyclerViewAbstract;
import com.ravencorp.ravenesslibrary.gestionapp.objet.ParamGestionApp;

import java.util.ArrayList;
import java.util.List;

import app.billing.FontManager;

/**
 * Adapter that places native ad items (nativeItems) into the shown items at positions from the params.
 */
abstract public class AdRecyclerAdapter extends RecyclerView.Adapter {

    protected ParamGestionApp params = null;

    public abstract View createAdmobView(ViewGroup parent);
    public abstract View createCampaignView(ViewGroup parent);
    public abstract View createUpdateAppView(ViewGroup parent);

    public abstract AdViewHolder createAdmobHolder(View v, int itemType);
    public abstract AdViewHolder createCampaignHolder(View v, int itemType);
    public abstract AdViewHolder createUpdateAppHolder(View v, int itemType);
    protected List items;
    boolean nativeEnabled = true;
    protected RecyclerView recyclerView;
    /**
     * Starts empty, so the constructor's first refresh inserts no ads.
     */
    protected List nativeItems = new ArrayList<>();
    boolean destroyed = false;

    public AdRecyclerAdapter(ParamGestionApp params, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.items = new ArrayList<>(0);
        setData(params, null);
    }

    /**
     * Stepping i back after a removal makes the element that shifts into slot i get checked too.
     * Each element is cast, so the list may hold only ObjRecyclerViewAbstract items.
     */
    private void removeAdItems() {
        for (int i = 0; i < this.items.size(); i++) {
            if (((ObjRecyclerViewAbstract) this.items.get(i)).isAd()) {
                this.items.remove(i);
                i--;
            }
        }
    }

    /**
     * Clearing the recycled view pool drops cached holders that were built for ad rows.
     */
    public void release() {
        destroyed = true;
        removeAdItems();
        recyclerView.getRecycledViewPool().clear();
        notifyDataSetChanged();
    }

    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == 110) {
            return createAdmobView(parent);
        }
        if (viewType == 102) {
            return createCampaignView(parent);
        }
        if (viewType == 103) {
            return createUpdateAppView(parent);
        }
        return null;
    }

    public int getItemViewType(int position) {
        // Loading rows are tested before the cast below; any other item reports its own itemType.
        if(items.get(position) instanceof Loading) return 200;
        return ItemBinder.getItemType(
                (ObjRecyclerViewAbstract) this.items.get(position));
    }

    public AdViewHolder createViewHolder(View itemView, int viewType) {
        if (viewType == 110) {
            return createAdmobHolder(itemView, viewType);
        }
        if (viewType == 102) {
            return createCampaignHolder(itemView, viewType);
        }
        if (viewType == 103) {
            return createUpdateAppHolder(itemView, viewType);
        }
        return null;
    }

    public void destroyItems() {
        try {
            // An exception ends the loop, so ads after the failing one are not destroyed.
            for (ObjRecyclerViewAbstract item:(List<ObjRecyclerViewAbstract>)this.nativeItems) {
                item.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNativeEnabled(boolean enabled) {
        this.nativeEnabled = enabled;
        if (enabled) {
            // Passing false skips the notify inside refreshItems, because the notifyDataSetChanged
            // below covers both branches.
            refreshItems(false);
        } else {
            removeAdItems();
            recyclerView.getRecycledViewPool().clear();
        }
        notifyDataSetChanged();
    }

    public void refreshItems(boolean becauseOfSetData) {
        removeAdItems();
        if (this.nativeEnabled && !this.destroyed) {
            // Example: with POSITION_FIRST_NATIVE 2, getPositionNextNative 5, ten content items
            // and three ads, ads land at 2 and 7, making the size 12. The third index, 12, is not
            // below the size, so that ad is skipped. Indexes count ads already inserted, and the
            // index still advances past a skipped ad.
            int index = this.params.POSITION_FIRST_NATIVE;
            for (ObjRecyclerViewAbstract item:(List<ObjRecyclerViewAbstract>)this.nativeItems) {
                if (this.items.size() > index) {
                    this.items.add(index, item);
                }
                index += this.params.getPositionNextNative();
            }
        }
        // Cleared even when no ads were inserted, so ad holders are rebuilt rather than reused
        // after the list changes.
        recyclerView.getRecycledViewPool().clear();
        if (becauseOfSetData) {
            notifyDataSetChanged();
        }
    }


    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ObjRecyclerViewAbstract item = (ObjRecyclerViewAbstract) items.get(position);
            // Only ad holders are bound here; other holders, such as loading rows, get nothing
            // from this method.
            if(holder instanceof AdViewHolder) {

                ItemBinder.bindHolder((AdViewHolder) holder, holder.getItemViewType(), item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 102|| viewType == 103 || viewType == 110) {
            return createViewHolder(createItemView(parent, viewType), viewType);
        }
        else if(viewType == 200) {
            // The holder calls getFontManager(), which returns null here, so subclasses that use
            // loading rows must override it.
            return new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLoadingLayoutId(), parent, false));
        }
        return null;
    }

    /**
     * The default 0 is not a layout, so a loading row can only be inflated when a subclass returns
     * a real id.
     */
    public int getLoadingLayoutId() {
        return 0;
    }

    public FontManager getFontManager() {
        return null;
    }

    /**
     * A null manager keeps the current nativeItems; either way refreshItems(true) rebuilds ad
     * positions and notifies.
     */
    public void setData(ParamGestionApp params, AdsAppManager adsManager) {
        this.params = params;
        if (adsManager != null) {
            this.nativeItems = adsManager.getNativeAds();
        }
        refreshItems(true);
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        View loadingView;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            loadingView = itemView;
            getFontManager().applyBold(itemView);

        }
    }
}
