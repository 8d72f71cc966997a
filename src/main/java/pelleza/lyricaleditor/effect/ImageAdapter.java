/*
 * Shows images loaded by URL through Glide and reports each tap to a picker listener, along with
 * the tapped view and its position.
 */
package pelleza.lyricaleditor.effect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    Context context;
    Video_Edit.ImagePickListener listener;

    private String[] urls;
    /**
     * The row count is given separately from the URL array, so it must not exceed urls.length,
     * since binding indexes the array by row position.
     */
    private int count;

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ImageViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.gallery);
        }
    }

    public ImageAdapter(Context context, int count, String[] urls, Video_Edit.ImagePickListener listener) {
        this.context = context;
        this.count = count;
        this.urls = urls;
        this.listener=listener;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.img_list_adptr, parent, false);

        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        com.bumptech.glide.Glide.with(context).load(urls[position]).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on is the one this row was bound with, the same index used
                // into urls.
                listener.onItemClick(v,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
