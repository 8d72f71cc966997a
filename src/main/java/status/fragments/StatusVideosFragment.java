/*
 * Shows the .mp4 files in the WhatsApp statuses folder as a two-column grid, newest first, and
 * reloads on pull-to-refresh. onCreateView binds the views and calls loadStatuses. That method
 * sorts the folder listing by modification time, then filters the files into SavedMedia items
 * tagged 0 on an AsyncTask background thread. onPostExecute applies the result on the main thread
 * by toggling the empty-state text, setting a new StatusSaverAdapter and stopping the spinner.
 */
package status.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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

public class StatusVideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;

    SwipeRefreshLayout swipeLayout;
    /**
     * Replaced per load; the background task fills it and onPostExecute hands it to the adapter.
     */
    ArrayList<SavedMedia> mediaList;
    TextView emptyView;

    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {
        // A fresh list on each call, so a refresh rebuilds rather than appends.
        mediaList = new ArrayList<>();
        File dir = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/");
        if (dir.exists()) {
            File[] listed = dir.listFiles();
            // A null listing, as on an I/O error, turns into an empty array so the sort and loops
            // still run.
            File[] files = listed != null ? listed : new File[0];

            new StringBuilder().append("Size: ").append(files.length);

            // Captures each file's lastModified once, so the sort does not touch the disk per
            // comparison.
            FileByDate[] allFiles = new FileByDate[files.length]; // create reference array
            for (int i = 0; i < files.length; i++) {
                allFiles[i] = new FileByDate(files[i]);
            }
            // Oldest first: times 9, 2 and 6 become 2, 6, 9.
            Arrays.sort(allFiles);
            for (int i = 0; i < files.length; i++) {
                files[i] = allFiles[i].file;
            }
            // An array holder lets the anonymous task write the path, which a captured local would
            // forbid.
            final String[] path = {""};
            // Filtering happens in the background; views are updated in onPostExecute.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Scanning from the end yields newest first: 2, 6, 9 is added as 9, 6, 2.
                    for (int i = files.length - 1; i >= 0; i--) {
                        new StringBuilder().append("FileName:").append(files[i].getName());
                        new StringBuilder().append("FileName:").append(files[i].getName().substring(0, files[i].getName().length() - 4));
                        // Only .mp4 names are kept, so pictures in the same folder are skipped.
                        if (files[i].getName().endsWith(".mp4")) {
                            // The title below removes the last four characters, so reel.mp4
                            // becomes reel.
                            path[0] = "/storage/emulated/0/WhatsApp/Media/.Statuses/" + files[i].getName();
                            SavedMedia s = new SavedMedia(path[0], files[i].getName().substring(0, files[i].getName().length() - 4), 0);
                            mediaList.add(s);
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // Also shown when the folder holds no .mp4 file at all.
                    if (mediaList.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // A new adapter per load replaces the previous one.
                    StatusSaverAdapter videoAdapter = new StatusSaverAdapter(getContext(), mediaList);
                    recyclerView.setAdapter(videoAdapter);
                    // Grid of two columns.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // The spinner stops once the listing is shown.
                    hideRefreshing();
                }
            }.execute();

        } else {
            // With no folder, no task starts, so the spinner is stopped here; the missing folder
            // is reported as the app not being installed.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            Toast.makeText(getActivity(), "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
            hideRefreshing();
        }
    }

    public void stopRefreshing() {
        // Both load branches end here via hideRefreshing.
        swipeLayout.setRefreshing(false);
    }

    public void hideRefreshing() {
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // Invoked on a pull-down; the spinner runs until the load finishes.
        loadStatuses();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_videos, container, false);

        recyclerView = view.findViewById(R.id.rv_status);
        swipeLayout = view.findViewById(R.id.contentView);
        // Delivers pull-down gestures to onRefresh.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#6CA0F7"), Color.parseColor("#00FEFE"), Color.parseColor("#FE62FF"));
        emptyView = view.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Kept after the view lookups, which the load and its callbacks depend on.
        loadStatuses();
        return view;
    }

    /**
     * Lets Arrays.sort order files by modification time; compareTo casts its argument, so only
     * FileByDate instances may be compared.
     */
    class FileByDate implements Comparable {
        public File file;
        public long modifiedTime;

        public FileByDate(File f) {
            file = f;
            // File.lastModified returns 0 for a vanished or unreadable file, which then sorts
            // first and appears last.
            modifiedTime = f.lastModified();
        }

        public int compareTo(Object o) {
            long compareTime = ((FileByDate) o).modifiedTime;
            // Negative means this file is older; Long.compare avoids overflow from subtracting
            // longs.
            return (Long.compare(modifiedTime, compareTime));
        }
    }
}
