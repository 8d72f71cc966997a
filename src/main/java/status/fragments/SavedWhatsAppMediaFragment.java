/*
 * Lists the pictures and videos kept in the saved WhatsApp folder as a two-column grid, newest
 * first, and reloads on pull-to-refresh. onCreateView binds the views and starts loadStatuses.
 * That method sorts the folder listing by modification time, then builds SavedMedia items tagged 0
 * on an AsyncTask background thread. onPostExecute applies the result on the main thread by
 * toggling the empty-state text, attaching a new StatusSaverAdapter and stopping the spinner.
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

public class SavedWhatsAppMediaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;

    SwipeRefreshLayout swipeLayout;
    /**
     * Written by the background task and read in onPostExecute; each load assigns a fresh list
     * first.
     */
    ArrayList<SavedMedia> mediaList;
    TextView emptyView;

    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {
        // A fresh list each time, so reloading never keeps stale or duplicate entries.
        mediaList = new ArrayList<>();
        File dir = new File("/storage/emulated/0/LY Master/Saver/WhatsApp/");
        if (dir.exists()) {
            File[] listed = dir.listFiles();
            // When listFiles returns null, as on an I/O error, an empty array lets the rest run
            // and ends in the empty-state text.
            File[] files = listed != null ? listed : new File[0];

            new StringBuilder().append("Size: ").append(files.length);
            // A single-slot array that the anonymous task can write, which a plain captured local
            // would not allow.
            final String[] path = {""};
            // Each wrapper captures lastModified once, so the sort compares stored numbers.
            FileByDate[] allFiles = new FileByDate[files.length]; // create reference array
            for (int i = 0; i < files.length; i++) {
                allFiles[i] = new FileByDate(files[i]);
            }
            // Sorted oldest to newest: times 7, 3 and 5 become 3, 5, 7.
            Arrays.sort(allFiles);
            for (int i = 0; i < files.length; i++) {
                files[i] = allFiles[i].file;
            }
            // File filtering happens in the background; views change only in onPostExecute on the
            // main thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Reversing the sorted order puts the newest first: 3, 5, 7 is added as 7, 5,
                    // 3.
                    for (int i = files.length - 1; i >= 0; i--) {
                        new StringBuilder().append("FileName:").append(files[i].getName());
                        new StringBuilder().append("FileName:").append(files[i].getName().substring(0, files[i].getName().length() - 4));
                        // Pictures and videos go into one list here.
                        if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith("gif") || files[i].getName().endsWith(".mp4")) {
                            // The title passed below cuts the final four characters, so song.mp4
                            // becomes song.
                            path[0] = "/storage/emulated/0/LY Master/Saver/WhatsApp/" + files[i].getName();
                            SavedMedia s = new SavedMedia(path[0], files[i].getName().substring(0, files[i].getName().length() - 4), 0);
                            mediaList.add(s);
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // An empty list, including a folder whose files match none of the endings,
                    // shows the message.
                    if (mediaList.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // A new adapter per load takes the place of the previous one.
                    StatusSaverAdapter mediaAdapter = new StatusSaverAdapter(getContext(), mediaList);
                    recyclerView.setAdapter(mediaAdapter);
                    // A grid of two columns.
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // The spinner stops once the listing is shown.
                    hideRefreshing();
                }
            }.execute();

        } else {
            // The folder is absent, so no task runs and the spinner is stopped here; unlike the
            // status fragments, no toast is shown.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            hideRefreshing();
        }
    }

    public void stopRefreshing() {
        // Ends the spinner for either load branch, reached via hideRefreshing.
        swipeLayout.setRefreshing(false);
    }

    public void hideRefreshing() {
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // A pull-down lands here; the spinner turns until the load completes.
        loadStatuses();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_save_pictures, container, false);

        recyclerView = view.findViewById(R.id.rv_status);
        swipeLayout = view.findViewById(R.id.contentView);
        // Routes pull-down gestures to onRefresh.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#6CA0F7"), Color.parseColor("#00FEFE"), Color.parseColor("#FE62FF"));
        emptyView = view.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Placed after the view lookups, because the load and its callbacks use those fields.
        loadStatuses();
        return view;
    }

    /**
     * Wraps a file with its modification time so Arrays.sort can order it; compareTo casts its
     * argument and therefore expects another FileByDate.
     */
    class FileByDate implements Comparable {
        public File file;
        public long modifiedTime;

        public FileByDate(File f) {
            file = f;
            // File.lastModified yields 0 for a file that no longer exists or cannot be read, so
            // such a file sorts first and shows last.
            modifiedTime = f.lastModified();
        }

        public int compareTo(Object o) {
            long compareTime = ((FileByDate) o).modifiedTime;
            // Negative when this file is older; Long.compare avoids subtraction overflow on long
            // values.
            return (Long.compare(modifiedTime, compareTime));
        }
    }
}
