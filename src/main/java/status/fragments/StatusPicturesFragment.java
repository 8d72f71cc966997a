/*
 * Shows the .jpg and gif-ending files in the WhatsApp statuses folder as a two-column grid, newest
 * first, and reloads on pull-to-refresh. loadStatuses sorts the listing by modification time on
 * the calling thread. An AsyncTask then builds SavedMedia items tagged 0 in the background, and
 * onPostExecute updates the empty-state text, adapter and spinner on the main thread. The views
 * are shared fields that onCreateView binds before the first load.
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

public class StatusPicturesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;

    SwipeRefreshLayout swipeLayout;
    /**
     * Assigned anew per load, filled by the background task and shown by onPostExecute.
     */
    ArrayList<SavedMedia> mediaList;
    TextView emptyView;

    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {
        // Starting from an empty list keeps a refresh from duplicating earlier entries.
        mediaList = new ArrayList<>();
        File dir = new File("/storage/emulated/0/WhatsApp/Media/.Statuses/");
        if (dir.exists()) {
            File[] listed = dir.listFiles();
            // listFiles gives null on an I/O error; an empty array keeps the steps below valid and
            // leads to the empty-state text.
            File[] files = listed != null ? listed : new File[0];

            new StringBuilder().append("Size: ").append(files.length);

            // The modification time is fetched once per file here, not on each comparison.
            FileByDate[] allFiles = new FileByDate[files.length]; // create reference array
            for (int i = 0; i < files.length; i++) {
                allFiles[i] = new FileByDate(files[i]);
            }
            // Oldest first: stamps 40, 10 and 30 become 10, 30, 40.
            Arrays.sort(allFiles);
            for (int i = 0; i < files.length; i++) {
                files[i] = allFiles[i].file;
            }
            // A one-slot holder, since the anonymous task cannot reassign an effectively final
            // local.
            final String[] path = {""};
            // Work with the files runs off the main thread; view changes wait for onPostExecute.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Iterating from the end adds newest first: 10, 30, 40 is added as 40, 30, 10.
                    for (int i = files.length - 1; i >= 0; i--) {
                        new StringBuilder().append("FileName:").append(files[i].getName());
                        new StringBuilder().append("FileName:").append(files[i].getName().substring(0, files[i].getName().length() - 4));
                        // Kept: names ending in .jpg or in gif; video files in the same folder are
                        // skipped.
                        if (files[i].getName().endsWith(".jpg") || files[i].getName().endsWith("gif")) {
                            // The title below is the name minus its last four characters, so
                            // pic.jpg becomes pic.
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
                    // Also true when the folder holds only non-matching files, so the message
                    // replaces an empty grid.
                    if (mediaList.toArray().length <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("No Status Available \n Check Out some Status & come back again...");
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }

                    // Each load attaches a new adapter instead of updating the old one.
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
            // No folder means no task, so the spinner is stopped here; a missing folder is
            // reported as the app not being installed.
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Status Available \n Check Out some Status & come back again...");
            Toast.makeText(getActivity(), "WhatsApp is not Installed", Toast.LENGTH_SHORT).show();
            hideRefreshing();
        }
    }

    public void stopRefreshing() {
        // Reached from both branches of loadStatuses through hideRefreshing.
        swipeLayout.setRefreshing(false);
    }

    public void hideRefreshing() {
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // Called on a pull-down; the spinner keeps turning until loadStatuses finishes.
        loadStatuses();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_status_pics, container, false);

        recyclerView = view.findViewById(R.id.rv_status);
        swipeLayout = view.findViewById(R.id.contentView);
        // Makes this fragment receive the pull-down callback.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeColors(Color.parseColor("#6CA0F7"), Color.parseColor("#00FEFE"), Color.parseColor("#FE62FF"));
        emptyView = view.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Last, since loadStatuses needs the fields bound above.
        loadStatuses();
        return view;
    }

    /**
     * Gives Arrays.sort a modification-time order for files; compareTo casts its argument, so only
     * FileByDate objects may be compared.
     */
    class FileByDate implements Comparable {
        public File file;
        public long modifiedTime;

        public FileByDate(File f) {
            file = f;
            // Zero when the file is gone or unreadable, per File.lastModified, which sorts it
            // first and lists it last.
            modifiedTime = f.lastModified();
        }

        public int compareTo(Object o) {
            long compareTime = ((FileByDate) o).modifiedTime;
            // Negative when this file is older; Long.compare sidesteps the overflow of subtracting
            // longs.
            return (Long.compare(modifiedTime, compareTime));
        }
    }
}
