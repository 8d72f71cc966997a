/*
 * A selectable option row with an icon and a label. Binding picks the text color and icon tint
 * from the selected flag, so redrawing a row after a selection change is enough to restyle it.
 */
package pelleza.lyricaleditor.effect;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class OptionItem extends AdapterItem<OptionItem.OptionViewHolder> {
    private Drawable icon;
    private String text;
    /**
     * Colors are plain ints that stay 0 until their setters are called; the setters return this so
     * they can be chained after the constructor.
     */
    private int selectedTextColor;
    private int unselectedTextColor;
    private int selectedTint;
    private int unselectedTint;

    public OptionItem(Drawable icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    @Override
    public void bind(OptionViewHolder holder) {
        holder.title.setText(text);
        holder.icon.setImageDrawable(icon);

        holder.title.setTextColor(isSelected ? selectedTextColor : unselectedTextColor);
        // Both branches set a value every time, so a recycled view never keeps the previous row's
        // style.
        holder.icon.setColorFilter(isSelected ? selectedTint : unselectedTint);
    }

    @Override
    public OptionViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_option, parent, false);

        return new OptionViewHolder(view);
    }

    public OptionItem setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public OptionItem setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
        return this;
    }

    static class OptionViewHolder extends MultiTypeAdapter.BaseViewHolder {
        private ImageView icon;
        private TextView title;

        public OptionViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
