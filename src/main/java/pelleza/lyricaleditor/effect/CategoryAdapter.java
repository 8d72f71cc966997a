/*
 * Shows categories as cards with a title and a Glide-loaded image, highlighting the card whose
 * position matches a static selected index. Tapping a card while a network is active writes the
 * category id to MainActivity.categoryId, calls the listener, moves the highlight and redraws
 * every row. Because the selected index is static, all instances share it and it outlives any
 * single adapter. A new adapter therefore starts with the last chosen row highlighted, or row 0
 * before any choice.
 */
package pelleza.lyricaleditor.effect;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pelleza.lyricaleditor.effect.Retrofit.Category_Model;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    Context context;
    ArrayList<Category_Model> categories;
    /**
     * Static and starting at 0, so the first category is highlighted before any tap, and the value
     * carries over to later adapter instances.
     */
    private static int selectedPosition=0;
    private OnCategoryChosenListener listener;

    public interface OnCategoryChosenListener {
        void onCategoryChosen();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        LinearLayout clickArea;
        CardView card;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.cat_img);
            title = (TextView) itemView.findViewById(R.id.cat_title);
            clickArea = (LinearLayout) itemView.findViewById(R.id.viewclick);
            card = (CardView) itemView.findViewById(R.id.card);
        }
    }

    public CategoryAdapter(Context context, ArrayList<Category_Model> categories, OnCategoryChosenListener listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_adptr, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        try {
            // The empty check guards the get(position) calls below; any other failure during
            // binding is caught and printed, so one bad row does not stop the list.
            if (!categories.isEmpty()) {
                holder.title.setText(categories.get(position).getCatname());

                com.bumptech.glide.Glide.with(context).load(categories.get(position).getCatimg()).into(holder.image);

                // Light grey marks the selected card and every other card is reset to white, which
                // matters because a recycled view keeps the color of the row it showed before.
                if (selectedPosition==position)
                    holder.card.setCardBackgroundColor(Color.parseColor("#F2F2F2"));
                else
                    holder.card.setCardBackgroundColor(Color.parseColor("#ffffff"));

                holder.clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!categories.isEmpty())
                            {
                                // Without a connection only a toast is shown; the category id,
                                // the listener and the highlight stay as they were.
                                if (isNetworkConnected()) {
                                    // The id is written before the listener runs, so the listener
                                    // can already read the new category from
                                    // MainActivity.categoryId.
                                    MainActivity.categoryId=categories.get(position).getId();
                                    listener.onCategoryChosen();
                                    // The index is stored before notifyDataSetChanged so the
                                    // rebind paints the new card grey and the old one white.
                                    selectedPosition = position;
                                    notifyDataSetChanged();
                                }
                                else
                                    Toast.makeText(context,"Please Connect to Internet.",Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null and this returns false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
