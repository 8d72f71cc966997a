/*
 * Shows a feed of videos mixed with native ad rows, where each Video_Model's view type picks
 * between a video card and an ad layout. A video card shows a formatted view count, a name and a
 * thumbnail. Tapping the thumbnail while a network is active stores the video in App.defaultVideo
 * and passes it with its position to the listener. Ad rows are filled once, when their holder is
 * created, and need no binding. formatCount shortens large counts with metric suffixes for the
 * views label.
 */
package pelleza.lyricaleditor.effect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

import app.ads.NativeAdPresenter;
import pelleza.lyricaleditor.effect.Retrofit.Video_Model;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same list,
     * and changes to it show after a notify call.
     */
    public ArrayList<Video_Model> videos = new ArrayList<>();
    private OnVideoClickListener listener;

    public interface OnVideoClickListener {
        void onVideoClicked(Video_Model video, int position);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView nameText, viewsText;

        public VideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.video_thumb);
            nameText = (TextView) itemView.findViewById(R.id.video_name);
            viewsText = (TextView) itemView.findViewById(R.id.viewtext);
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {

        NativeAdViewHolder(View itemView) {
            super(itemView);
            try {
              // The presenter is given the layout inside the ad row; any failure while setting up
              // the ad is printed and the row stays as inflated.
              new NativeAdPresenter(context, (RelativeLayout)  itemView.findViewById(R.id.native_plain));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public VideoAdapter(Context context, ArrayList<Video_Model> videos,OnVideoClickListener listener) {
        this.context = context;
        this.videos = videos;
        this.listener=listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;

        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_adptr, parent, false);

                return new VideoViewHolder(view);

            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.native_layer, parent, false);

                return new NativeAdViewHolder(view);
            default:
                return null;
        }
    }

    /**
     * Keeps one decimal only for values below ten units. For example, 1500 gives floorEntry 1000
     * with k and truncated = 1500 / 100 = 15, and since 1.5 differs from 1 the result is "1.5k".
     * 12345 gives truncated 123, which is not below 100, so "12k". 1000 gives truncated 10, and
     * 1.0 equals 1, so "1k".
     */
    public static String formatCount(long value) {
        // Long.MIN_VALUE has no positive counterpart, so it is moved up by one before the sign is
        // split off.
        if (value == Long.MIN_VALUE) return formatCount(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + formatCount(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = SUFFIXES.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the unit keeps one extra digit, and integer division truncates
        // rather than rounds, so 1999 gives 19 and shows as "1.9k".
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }

    private final static NavigableMap<Long, String> SUFFIXES = new TreeMap<>();

    static {
        SUFFIXES.put(1_000L, "k");
        SUFFIXES.put(1_000_000L, "M");
        SUFFIXES.put(1_000_000_000L, "G");
        SUFFIXES.put(1_000_000_000_000L, "T");
        SUFFIXES.put(1_000_000_000_000_000L, "P");
        SUFFIXES.put(1_000_000_000_000_000_000L, "E");
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (holder.getItemViewType()) {
            case 0:
                try {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
                    // Data is read by getAdapterPosition rather than the position argument; any
                    // failure while binding is printed and leaves the row as it was.
                    videoViewHolder.viewsText.setText(formatCount(videos.get(holder.getAdapterPosition()).getviews()));
                    videoViewHolder.nameText.setText(videos.get(holder.getAdapterPosition()).getVname());
                    // The Glide signature adds the row position to the cache key, so the disk
                    // cache keeps a separate entry per position even for the same URL.
                    RequestOptions requestOptions = new RequestOptions().
                            signature(new ObjectKey(holder.getAdapterPosition()));
                    com.bumptech.glide.Glide.with(context).
                            load(videos.get(holder.getAdapterPosition()).getVthumb()).diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(requestOptions)
                            .into(videoViewHolder.thumbnail);

                    videoViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (isNetworkConnected()) {
                                // The click reads getAdapterPosition again when tapped, and the
                                // video is stored globally before the listener runs, so the
                                // listener can read App.defaultVideo.
                                App.defaultVideo = videos.get(holder.getAdapterPosition());

                                listener.onVideoClicked(App.defaultVideo,holder.getAdapterPosition());
                            }
                            else
                                Toast.makeText(context,"Please Connect to Internet.",Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                break;
        }
    }

    @Override
    public int getItemCount() {

        return videos.size();


    }

    @Override
    public int getItemViewType(int position) {
        Video_Model item = null;
        try {
            item = videos.get(position);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // A view type of 0 gives a video card; every other value gives an ad row.
        if (item.getViewtype() == 0)
            return 0;

        else if (item.getViewtype() != 1)
            return 1;
        else
            return 1;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();

        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
