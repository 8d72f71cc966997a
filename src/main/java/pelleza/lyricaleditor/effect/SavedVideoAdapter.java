/*
 * Lists saved videos by file path, drawing each thumbnail through Glide. A tap on a row opens
 * Save_Activity with the path in the videourl extra, and the delete icon hands the row to
 * DeleteClickListener. Null entries in the path list become empty rows, so the list can hold gaps
 * without failing.
 */
package pelleza.lyricaleditor.effect;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SavedVideoAdapter extends RecyclerView.Adapter<SavedVideoAdapter.SavedVideoViewHolder> {

    Context context;
    ArrayList<String> paths;

    public class SavedVideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView deleteButton;

        /**
         * In the empty view made for a null path both lookups find nothing; these fields are only
         * used for view type 1.
         */
        public SavedVideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.c_myImage);
            deleteButton = (ImageView) itemView.findViewById(R.id.delete);
        }
    }

    public SavedVideoAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public SavedVideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Only view type 1 (non-null path) inflates a layout; type 0 gets an empty view.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.album_adapter, parent, false);
                break;
            default:
                view = new View(parent.getContext());
                break;
        }

        return new SavedVideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SavedVideoViewHolder holder, final int position) {

        // The holder's own view type matches getItemViewType for this position, so a null path
        // reaches the default branch and gets no listeners.
        switch (holder.getItemViewType()) {
            case 1:
                com.bumptech.glide.Glide.with(context).load(paths.get(position)).into(holder.thumbnail);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context, Save_Activity.class);
                        intent.putExtra("videourl", paths.get(position));
                        context.startActivity(intent);
                    }
                });

                // A new listener on every bind keeps the delete tied to the row's position at that
                // bind.
                holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));

                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (paths.get(position) != null)
            return 1;
        else
            return 0;
    }
}
