/*
 * Lists the pictures and videos kept in the saved WhatsApp Business folder as a two-column grid,
 * newest first, and reloads on pull-to-refresh. loadStatuses reads and sorts the folder by
 * modification time, then filters the entries on an AsyncTask background thread into SavedMedia
 * items tagged 2. onPostExecute then updates the empty-state text, the adapter and the spinner on
 * the main thread. onCreateView must bind the view fields before its closing call to loadStatuses.
 */
package status.fragments;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import pelleza.lyricaleditor.effect.R;
import app.statussaver.adapter.StatusSaverAdapter;
import model.SavedMedia;

public class SavedBusinessMediaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;

    SwipeRefreshLayout swipeLayout;
    /**
     * The background task adds to this field and onPostExecute reads it, so it is assigned before
     * the task starts.
     */
    ArrayList<SavedMedia> mediaList;
    TextView emptyView;

    public void loadStatuses() {
        // Reset per load, so a second refresh does not duplicate entries.
        mediaList = new ArrayList<>();
        File dir = new File("/storage/emulated/0/LY Master/Saver/WhatsApp Business/");
        if (dir.exists()) {
            File[] listed = dir.listFiles();
            // A null listing, as on an I/O error, becomes empty, so the folder then shows the
            // empty-state message.
            File[] files = listed != null ? listed : new File[0];

            new StringBuilder().append("Size: ").append(files.length);
            // A holder array, because the anonymous task cannot reassign a captured local.
            final String[] path = {""};
            // Each wrapper snapshots lastModified, so the comparisons in the sort do no
            // file-system calls.
            FileByDate[] allFiles = new FileByDate[files.length]; // create reference array
            for (int i = 0; i < files.length; i++) {
                allFiles[i] = new FileByDate(files[i]);
            }
            // Oldest first: stamps 50, 20 and 80 become 20, 50, 80.
            Arrays.sort(allFiles);
            for (int i = 0; i < files.length; i++) {
                files[i] = allFiles[i].file;
            }
            // Entries are built off the main thread; the UI is updated only in onPostExecute.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Reading backwards lists newest first: 20, 50, 80 is added as 80, 50, 20.
                    for (int i = files.length - 1; i >= 0; i--) {
                        new StringBuilder().append("FileName:").append(files[i].getName());
                        new StringBuilder().append("FileName:").append(files[i].getName().substring(0, files[i].getName().length() - 4));
                        // Kept: names ending in .jpg, in gif, or in .mp4; anything else in the
                        // folder is skipped.
                        if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith("gif") || files[i].getName().endsWith(".mp4")) {
                            // The title below is the name minus its last four characters, so
                            // photo.jpg becomes photo.
                            path[0] = "/storage/emulated/0/LY Master/Saver/WhatsApp Business/" + files[i].getName();
                            SavedMedia s = new SavedMedia(path[0], files[i].getName().substring(0, files[i].getName().length() - 4), 2);
                            mediaList.add(s);
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // Also covers a folder holding only files that none of the endings match.
                    if (mediaList.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // A new adapter on each load replaces the previous one instead of being
                    // notified.
                    StatusSaverAdapter mediaAdapter = new StatusSaverAdapter(getContext(), mediaList);
                    recyclerView.setAdapter(mediaAdapter);
                    // Two columns per row.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // The spinner stops once the listing is shown.
                    hideRefreshing();
                }
            }.execute();

        } else {
            // No task runs when the folder is absent, so the message is set and the spinner
            // stopped right here, with no toast.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            hideRefreshing();
        }
    }

    public void stopRefreshing() {
        // Both loadStatuses branches reach this through hideRefreshing, whether or not a swipe
        // started the spinner.
        swipeLayout.setRefreshing(false);
    }

    public void hideRefreshing() {
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // Triggered by a pull-down; the spinner stays on until the load finishes.
        loadStatuses();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_pictures, container, false);

        recyclerView = view.findViewById(R.id.rv_status);
        swipeLayout = view.findViewById(R.id.contentView);
        // Makes pull-down gestures call onRefresh on this fragment.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#6CA0F7"), Color.parseColor("#00FEFE"), Color.parseColor("#FE62FF"));
        emptyView = view.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Kept last because the load uses the views bound above.
        loadStatuses();
        return view;
    }

    /**
     * Orders files by modification time for Arrays.sort; compareTo casts its argument, so only
     * FileByDate instances may be compared.
     */
    class FileByDate implements Comparable {
        public File file;
        public long modifiedTime;

        public FileByDate(File f) {
            file = f;
            // File.lastModified gives 0 for a missing or unreadable file, so it sorts first and is
            // shown last.
            modifiedTime = f.lastModified();
        }

        public int compareTo(Object o) {
            long compareTime = ((FileByDate) o).modifiedTime;
            // Long.compare keeps the sign right without subtracting longs; negative means this
            // file is older.
            return (Long.compare(modifiedTime, compareTime));
        }
    }
}
