/*
 * Shows the .mp4 files from the WhatsApp Business statuses folder as a two-column grid, newest
 * first, and reloads them when the user pulls to refresh. onCreateView binds the views and calls
 * loadStatuses. loadStatuses sorts the folder listing by modification time on the calling thread,
 * then filters the files and wraps them in SavedMedia on an AsyncTask background thread.
 * onPostExecute runs on the main thread: it shows or hides the empty-state text, installs a fresh
 * StatusSaverAdapter and stops the refresh spinner.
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

public class BusinessStatusVideosFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;

    SwipeRefreshLayout swipeLayout;
    /**
     * Replaced on every load, filled on the background thread, then read by onPostExecute on the
     * main thread.
     */
    ArrayList<SavedMedia> mediaList;
    TextView emptyView;

    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {
        // A new list on each load, so a refresh rebuilds the entries instead of appending to the
        // old ones.
        mediaList = new ArrayList<>();
        File dir = new File("/storage/emulated/0/WhatsApp Business/Media/.Statuses/");
        if (dir.exists()) {
            File[] listed = dir.listFiles();
            // listFiles returns null on an I/O error; substituting an empty array keeps the loops
            // and sort below working and ends in the empty-state text.
            File[] files = listed != null ? listed : new File[0];

            new StringBuilder().append("Size: ").append(files.length);
            // A one-element array so the anonymous AsyncTask can assign the path, because a
            // captured local must be effectively final.
            final String[] path = {""};
            FileByDate[] allFiles = new FileByDate[files.length]; // create reference array
            for (int i = 0; i < files.length; i++) {
                allFiles[i] = new FileByDate(files[i]);
            }
            // Ascending by modification time: files stamped 300, 100 and 200 end up ordered 100,
            // 200, 300.
            Arrays.sort(allFiles);
            for (int i = 0; i < files.length; i++) {
                files[i] = allFiles[i].file;
            }new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Walking from the end gives newest first: the order 100, 200, 300 is added as
                    // 300, 200, 100.
                    for (int i = files.length - 1; i >= 0; i--) {
                        new StringBuilder().append("FileName:").append(files[i].getName());
                        new StringBuilder().append("FileName:").append(files[i].getName().substring(0, files[i].getName().length() - 4));
                        if (files[i].getName().endsWith(".mp4")) {
                            // The title passed below drops the name's last four characters, so
                            // clip.mp4 becomes clip.
                            path[0] = "/storage/emulated/0/WhatsApp Business/Media/.Statuses/" + files[i].getName();
                            // Passes 2, as the other Business fragments do, where the WhatsApp
                            // fragments pass 0.
                            SavedMedia s = new SavedMedia(path[0], files[i].getName().substring(0, files[i].getName().length() - 4), 2);
                            mediaList.add(s);
                        }
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // Also true when the folder exists but holds no .mp4 file, so the message
                    // replaces a blank grid.
                    if (mediaList.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // Each load installs a new adapter over the new list rather than notifying the
                    // old one.
                    StatusSaverAdapter videoAdapter = new StatusSaverAdapter(getContext(), mediaList);
                    recyclerView.setAdapter(videoAdapter);
                    GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
                    recyclerView.setLayoutManager(mLayoutManager);
                    // The spinner stops once the listing is shown.
                    hideRefreshing();
                }
            }.execute();

        } else {
            // With no folder no task runs, so the spinner must be stopped directly here. A missing
            // folder is reported as the app not being installed.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            Toast.makeText(getActivity(), "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
            hideRefreshing();
        }
    }

    public void stopRefreshing() {
        swipeLayout.setRefreshing(false);
    }

    public void hideRefreshing() {
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // SwipeRefreshLayout calls this on a pull-down; the spinner keeps turning until either
        // branch of loadStatuses stops it.
        loadStatuses();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_videos, container, false);

        recyclerView = view.findViewById(R.id.rv_status);
        swipeLayout = view.findViewById(R.id.contentView);
        // Registers this fragment, so a pull-down gesture reaches onRefresh.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#6CA0F7"), Color.parseColor("#00FEFE"), Color.parseColor("#FE62FF"));
        emptyView = view.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Runs last because loadStatuses and its callbacks use recyclerView, swipeLayout and
        // emptyView, which are bound above.
        loadStatuses();
        return view;
    }

    /**
     * Pairs a file with its modification time so Arrays.sort can order by it. With a raw
     * Comparable, compareTo casts its argument and works only against other FileByDate objects.
     */
    class FileByDate implements Comparable {
        public File file;
        public long modifiedTime;

        public FileByDate(File f) {
            file = f;
            // Read once here, so the sort compares fixed values; File.lastModified gives 0 for a
            // file that is gone or unreadable, which sorts it first and lists it last.
            modifiedTime = f.lastModified();
        }

        public int compareTo(Object o) {
            long compareTime = ((FileByDate) o).modifiedTime;
            // A negative result puts this file earlier. Long.compare avoids the overflow that
            // subtracting two timestamps and casting to int could cause.
            return (Long.compare(modifiedTime, compareTime));
        }
    }
}
