/*
 * Drives a RecyclerView whose rows are AdapterItem objects of several classes, with each class
 * getting its own view type. At construction the first item of each class is kept as the factory
 * for that type's view holders, while binding is delegated to the item at each position. A tap
 * reaches selectItem through the holder's click handler. selectItem moves the single selected flag
 * to that item, repaints both affected rows and informs the optional listener.
 */
package pelleza.lyricaleditor.effect;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiTypeAdapter extends RecyclerView.Adapter<MultiTypeAdapter.BaseViewHolder> {
    private List<AdapterItem> items;
    private OnItemSelectedListener listener;
    private Map<Class<? extends AdapterItem>, Integer> typeIndex;
    private SparseArray<AdapterItem> itemsByType;

    /**
     * View types are registered only from the list given here, so any item the list holds later
     * must be of a class already present at construction.
     */
    public MultiTypeAdapter(List<AdapterItem> items) {
        this.items = items;
        typeIndex = new HashMap<>();
        itemsByType = new SparseArray<>();
        registerItemTypes();
    }

    // One view type per item class; the first item of a class creates its view holders.
    private void registerItemTypes() {
        int currentType = 0;
        for (AdapterItem item : items) {
            if (typeIndex.containsKey(item.getClass())) {
                continue;
            }

            typeIndex.put(item.getClass(), currentType);
            itemsByType.put(currentType, item);

            currentType++;
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        items.get(position).bind(holder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return typeIndex.get(items.get(position).getClass());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = itemsByType.get(viewType).createViewHolder(parent);
        // The holder keeps this adapter so its click handler can call selectItem.
        holder.adapter = this;
        return holder;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void selectItem(int position) {
        AdapterItem item = items.get(position);
        if (!item.isSelectable()) {
            return;
        }

        // Only the first selected item found is cleared, since at most one is selected when
        // selection goes through here. Selecting an already selected row clears and sets it again,
        // and still calls the listener.
        for (int i = 0; i < items.size(); i++) {
            AdapterItem prevSelected = items.get(i);
            if (prevSelected.isSelected()) {
                prevSelected.setSelected(false);
                notifyItemChanged(i);
                break;
            }
        }

        item.setSelected(true);
        notifyItemChanged(position);

        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    public interface OnItemSelectedListener {
        public void onItemSelected(int position);
    }

    static abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private MultiTypeAdapter adapter;

        public BaseViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            adapter.selectItem(getAdapterPosition());
        }
    }
}
