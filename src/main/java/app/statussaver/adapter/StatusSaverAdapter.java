/*
 * Shows saved status images and videos in a RecyclerView, loading each item's path into its card
 * with Glide. Each card's buttons use the bound item's type and path. Download copies the file
 * into a folder chosen by type through copyPath and copyFile. Share sends a .jpg or .mp4 file to
 * the system chooser through shareFile. A tap on the card opens ImageActivity with the path. Every
 * handler looks up its item through getAdapterPosition() at click time, so it acts on the row the
 * card shows then, not the one it was created for.
 */
package app.statussaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import pelleza.lyricaleditor.effect.R;
import pelleza.lyricaleditor.effect.statussaver.activity.ImageActivity;

import model.SavedMedia;

public class StatusSaverAdapter extends RecyclerView.Adapter<StatusSaverAdapter.PictureViewHolder> {

    /**
     * Held by reference and indexed directly by adapter position, so any change to this list needs
     * the matching notify call for the positions to stay aligned.
     */
    private ArrayList<SavedMedia> items;
    private Context context;

    /**
     * Records the adapter position of the last tapped card; only the card click handler writes it.
     */
    int selectedPosition;

    public StatusSaverAdapter(Context context, ArrayList<SavedMedia> items)
    {
        this.items= items;
        this.context= context;

    }

    /**
     * Copies by channel transfer, so the whole source goes across in one transferFrom call from
     * position 0 for inChannel.size() bytes.
     */
    public void copyFile(File src, File dst) throws IOException {
        // A file saved onto itself is left as it is: opening the output stream would empty it.
        if (src.getCanonicalFile().equals(dst.getCanonicalFile())) return;
        // Makes the missing folders first. For example, copying to .../Saver/WhatsApp/x.jpg
        // creates .../Saver/WhatsApp when it is absent.
        if (!dst.getParentFile().exists())
            dst.getParentFile().mkdirs();

        if (!dst.exists()) {
            dst.createNewFile();
        }

        FileChannel inChannel = null;
        FileChannel outChannel = null;

        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
            // The toast shows only after a transfer that threw nothing; a failure skips it and
            // goes to the finally block.
            Toast.makeText(context, "Image Saved", Toast.LENGTH_SHORT).show();
        } finally {
            // Either channel may still be null if opening a stream threw, hence the null checks
            // before each close.
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }

    /**
     * Places the copy inside targetLocation under the source's own name, so /a/x.jpg into /b/
     * becomes /b/x.jpg. Any exception is printed and swallowed, so callers get no sign of failure.
     */
    public void copyPath(String sourceLocation , String targetLocation)
    {
        try {
            File sourceFile = new File(sourceLocation);
            File targetFile = new File(targetLocation,sourceFile.getName());

            // A folder is copied by recursing on each entry with the new folder as target, which
            // mirrors the tree. An empty folder has no entries, so nothing is created for it.
            if(sourceFile.isDirectory()){
                String[] files = sourceFile.list();
                int filesLength = files.length;
                for(int i =0;i < filesLength; i++){
                    copyPath(new File(sourceFile,files[i]).getPath(),targetFile.getPath());
                }
            }
            else {
                copyFile(sourceFile,targetFile);
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position)
    {
        SavedMedia saver= items.get(position);
        // Loads the image or a video frame from the stored path asynchronously into the card's
        // ImageView.
        Glide.with(context).load(saver.getPath()).into(holder.image);


    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pictures, parent, false);
        return new PictureViewHolder(view);
    }
    public class PictureViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;

        public LinearLayout downloadLayout,shareLayout,hiddenView;
        public ImageButton shareButton , downloadButton;
        public PictureViewHolder(View view)
        {
            super(view);
            CardView cardView= (CardView) view.findViewById(R.id.card_view_order_cancel);
            image = (ImageView) view.findViewById(R.id.imageView);
            downloadLayout= (LinearLayout) view.findViewById(R.id.btn_download);

            hiddenView= (LinearLayout) view.findViewById(R.id.buttonview);
            // The button strip starts hidden on every new holder.
            hiddenView.setVisibility(View.GONE);
            downloadLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 0, 1 or 2 picks one of three folders. Any other type leaves the path
                    // empty, and that empty string is what copyPath gets as its target.
                    String path = "";
                    SavedMedia saver = items.get(getAdapterPosition());
                    if (saver.getType() == 0) {
                        path = "/storage/emulated/0/LY Master/Saver/WhatsApp/";
                    }else if (saver.getType()==1){
                        path = "/storage/emulated/0/LY Master/Saver/Dual WhatsApp/";
                    }else if (saver.getType()==2){
                        path = "/storage/emulated/0/LY Master/Saver/WhatsApp Business/";
                    }
                    copyPath(saver.getPath(),path);
                    // This toast shows the source path, not where the copy went.
                    Toast.makeText(context, saver.getPath(), Toast.LENGTH_SHORT).show();

                }
            });

            shareLayout= (LinearLayout) view.findViewById(R.id.btn_share);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SavedMedia saver = items.get(getAdapterPosition());
                    // Only names ending in lowercase .jpg or .mp4 are shared; any other file does
                    // nothing.
                    if (saver.getPath().endsWith(".jpg")){
                        shareFile("image/jpg",saver.getPath());
                    }else if (saver.getPath().endsWith(".mp4")){
                        shareFile("video/mp4",saver.getPath());
                    }
                }
            });



            // Repeats the share layout's behaviour for the image button.
            shareButton = (ImageButton) view.findViewById(R.id.img_btn_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SavedMedia saver = items.get(getAdapterPosition());
                    if (saver.getPath().endsWith(".jpg")){
                        shareFile("image/jpg",saver.getPath());
                    }else if (saver.getPath().endsWith(".mp4")){
                        shareFile("video/mp4",saver.getPath());
                    }
                }
            });


            // Differs from the download layout: it copies only .jpg and .mp4 files and then asks
            // the media scanner to index the new file.
            downloadButton = (ImageButton) view.findViewById(R.id.img_btn_download);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String path = "";
                    SavedMedia saver = items.get(getAdapterPosition());
                    if (saver.getType() == 0) {
                        path = "/storage/emulated/0/LY Master/Saver/WhatsApp/";
                    }else if (saver.getType()==1){
                        path = "/storage/emulated/0/LY Master/Saver/Dual WhatsApp/";
                    }else if (saver.getType()==2){
                        path = "/storage/emulated/0/LY Master/Saver/WhatsApp Business/";
                    }
                    if (saver.getPath().endsWith(".jpg")){
                        copyPath(saver.getPath(),path);
                        // Builds the scanned path from the target folder, the item's name and the
                        // extension, while copyPath names the copy after the source file.
                        File imgFile = new File(path+saver.getName()+".jpg");
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imgFile)));

                    }else if (saver.getPath().endsWith(".mp4")){
                        copyPath(saver.getPath(),path);
                        File vidFile = new File(path +saver.getName()+".mp4");
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(vidFile)));
                    }
                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SavedMedia saver = items.get(getAdapterPosition());
                    // Read before building the intent, so it is set even if starting the activity
                    // fails.
                    selectedPosition=getAdapterPosition();
                    try {
                        Intent fullScreenIntent = new Intent(context,ImageActivity.class);
                        fullScreenIntent.putExtra("image",saver.getPath());
                        // Type and atype travel as strings; ImageActivity reads only the image
                        // extra.
                        fullScreenIntent.putExtra("type",""+ saver.getType());
                        fullScreenIntent.putExtra("atype","1");

                        context.startActivity(fullScreenIntent);
                    }
                    catch (Exception ex){ex.printStackTrace();}


                }
            });




        }
    }

    public void shareFile(String mimeType,String filePath)
    {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }


    @Override
    public int getItemCount()
    {
        // The count comes straight from the shared list, so it changes as soon as the list does.
        return items.size();
    }
}
