/*
 * Lists the saved pictures and .mp4 videos in one fixed app folder, newest first, in a two-column
 * grid with pull-to-refresh. onCreateView binds the views and calls loadStatuses, and onRefresh
 * calls it again on each swipe. Files are sorted by modification time on the calling thread. An
 * AsyncTask then builds SavedMedia items in the background and, on the main thread, sets a new
 * adapter, shows or hides the empty message and stops the spinner. statusItems is replaced on
 * every load and filled by that task.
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

import app.statussaver.adapter.StatusSaverAdapter;
import pelleza.lyricaleditor.effect.R;
import model.SavedMedia;

public class SavedMediaFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    ArrayList<SavedMedia> statusItems;
    RecyclerView recyclerView;
    TextView emptyText;
    SwipeRefreshLayout refreshLayout;


    /**
     * Rebuilds the list from scratch and uses the three views bound in onCreateView. When the
     * folder doesn't exist, only the empty message is shown, with no toast.
     */
    @SuppressLint("StaticFieldLeak")
    public void loadStatuses() {

        statusItems = new ArrayList<>();

        File statusDir = new File("/storage/emulated/0/LY Master/Saver/Dual WhatsApp/");
        if (statusDir.exists()) {


            File[] listed = statusDir.listFiles();
            // listFiles() returns null when the folder cannot be read; an empty array is used instead.
            File[] fileNames = listed != null ? listed : new File[0];
            // The builder result is discarded.
            new StringBuilder().append("Size: ").append(fileNames.length);

            // Records every file's modification time once, so the sort compares stored values
            // instead of reading the disk for each comparison.
            FileByDate fileByDates[] = new FileByDate[fileNames.length];
            for (int i = 0; i < fileNames.length; i++) {
                fileByDates[i] = new FileByDate(fileNames[i]);
            }

            // Sorts ascending by time: stamps 40, 20, 60 become 20, 40, 60.
            Arrays.sort(fileByDates);
            for (int i = 0; i < fileNames.length; i++) {
                // Puts the sorted files back into the array the task reads; the array reference is
                // unchanged, so the anonymous class may capture it.
                fileNames[i] = fileByDates[i].file;
            }

            // The folder is scanned in doInBackground off the main thread; the grid and texts
            // change only in onPostExecute.
            new AsyncTask<Void, Void, Void>() {

                String path[] = {""};

                @Override
                protected Void doInBackground(Void... voids) {

                    // Counting down from the last index adds the newest file first; stamps 20, 40,
                    // 60 yield items ordered 60, 40, 20.
                    for (int i = fileNames.length - 1; i >= 0; i--) {

                        new StringBuilder().append("FileName:").append(fileNames[i].getName());
                        new StringBuilder().append("FileName:").append(fileNames[i].getName().substring(0, fileNames[i].getName().length() - 4));
                        // Unlike the status fragments, this accepts both images and mp4 videos.
                        if (fileNames[i].getName().endsWith(".jpg") || fileNames[i].getName().endsWith("gif") || fileNames[i].getName().endsWith(".mp4")) {
                            // The path joins the folder string with the name, and the title cuts
                            // four characters from the name's end, so "video.mp4" becomes "video";
                            // the third argument is 1.
                            path[0] = "/storage/emulated/0/LY Master/Saver/Dual WhatsApp/" + fileNames[i].getName();
                            SavedMedia statusItem = new SavedMedia(path[0], fileNames[i].getName().substring(0, fileNames[i].getName().length() - 4), 1);
                            statusItems.add(statusItem);
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // An empty list shows the same message the status screens use, and an empty
                    // adapter is still attached.
                    if (statusItems.toArray().length <= 0) {
                        emptyText.setVisibility(View.VISIBLE);
                        emptyText.setText("No Status Available \n" + " Check Out some Status & come back again...");
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }

                    // A new adapter over the fresh list each time, so a refresh replaces the whole
                    // grid.
                    StatusSaverAdapter statusAdapter = new StatusSaverAdapter(getContext(), statusItems);
                    recyclerView.setAdapter(statusAdapter);

                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
                    recyclerView.setLayoutManager(layoutManager);
                    // The spinner stops once the listing is shown.
                    finishLoading();
                }
            }.execute();

        } else {
            // Missing folder: the empty message is shown and finishLoading stops the spinner, but
            // no toast is shown here.
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText("No Status Available \n" + " Check Out some Status & come back again...");

            finishLoading();
        }
    }

    public void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Just stops the refresh spinner; both load branches end by calling it.
     */
    public void finishLoading() {
        stopRefreshing();
    }

    @Override
    public void onRefresh() {
        // Each swipe rescans the folder and rebuilds the grid.
        loadStatuses();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the saved-pictures layout. All three views are looked up before loadStatuses
        // runs below, since loading uses each of them.
        View view = inflater.inflate(R.layout.fragment_save_pictures, container, false);

        recyclerView = view.findViewById(R.id.rv_status);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.contentView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.parseColor("#6CA0F7"), Color.parseColor("#00FEFE"), Color.parseColor("#FE62FF"));

        emptyText = view.findViewById(R.id.textView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        loadStatuses();

        return view;
    }


    /**
     * Holds a file and its modification time for sorting by age; compareTo casts its raw argument
     * to FileByDate.
     */
    class FileByDate implements Comparable {
        public File file;
        public long lastModified;

        public FileByDate(File file) {
            this.file = file;
            // A time that can't be read is stored as 0, which puts that file first in the sort and
            // last in the list.
            this.lastModified = file.lastModified();
        }

        public int compareTo(Object object) {
            long f = ((FileByDate) object).lastModified;
            // Long.compare gives the ascending order without subtracting, so large gaps between
            // times can't overflow.
            return Long.compare(lastModified, f);


        }
    }

}
