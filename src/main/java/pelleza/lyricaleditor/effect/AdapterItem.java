/*
 * Base for rows shown by MultiTypeAdapter: each subclass inflates its own view holder and binds
 * itself into it. It also carries the selected flag that the adapter moves between items.
 */
package pelleza.lyricaleditor.effect;

import android.view.ViewGroup;

public abstract class AdapterItem<T extends MultiTypeAdapter.BaseViewHolder> {
    protected boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * Returning false makes MultiTypeAdapter.selectItem ignore taps on this item.
     */
    public boolean isSelectable() {
        return true;
    }

    public AdapterItem setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        return this;
    }

    public abstract void bind(T holder);

    public abstract T createViewHolder(ViewGroup parent);
}
