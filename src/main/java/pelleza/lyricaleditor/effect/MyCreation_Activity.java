/*
 * Lists saved videos from the app's creations folder and shows them in a two-column grid. onCreate
 * loads a banner ad, then calls loadCreations, which scans the folder and fills the shared
 * fileList with paths. The grid adapter is attached only when that list is non-empty; otherwise a
 * toast is shown.
 */
package pelleza.lyricaleditor.effect;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.applovin.adview.AppLovinAdView;

import java.io.File;
import java.util.ArrayList;

import app.ads.BannerAdLoader;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MyCreation_Activity extends Activity {

    StaggeredGridLayoutManager layoutManager;

    RecyclerView videoList;
    ArrayList<String>fileList=new ArrayList<>();








    /**
     * Clears and refills the fileList field and returns that same list, so the assignment in
     * onCreate keeps the same object.
     */
    public ArrayList<String> loadCreations() {
        fileList.clear();

        File creationsDir = null;
        // Above Android 10 (API 29) the app-specific external Movies directory is used; at or
        // below it, the shared public Movies directory.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            creationsDir = new File(
                    getApplicationContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/" + App.folderName);
        } else {
            creationsDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + App.folderName);
        }
        if (!creationsDir.exists())
            creationsDir.mkdirs();


        String creationsPath = creationsDir.getPath();
        File dir = new File(creationsPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }

        dir = new File(creationsPath);
        // listFiles returns null if the path is not a readable directory, and in that case the
        // list stays empty.
        File[] files = dir.listFiles();
        if (files != null) {
            // Walks the array from its end, so paths are added in reverse of listFiles' order,
            // which the platform does not guarantee to be sorted.
            for (int i = files.length - 1; i >= 0; --i) {
                File file = files[i];

                if (file.isFile()) {
                            System.out.println("File " + file.getName());

                    {
                        // Matches .mp4 anywhere in the name, so clip.mp4.tmp passes too; then only
                        // files over 1024 bytes are kept, so a 1024-byte file is left out.
                        if ((file.getName().contains(".mp4"))) {

                            long length = file.length();

                            if (length > 1024) {
                                fileList.add(file.getPath());
                            }

                        }
                    }

                } else if (file.isDirectory()) {
                    System.out.println("Directory " + file.getName());

                }
            }
        }
        return fileList;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.album_activity);

        new BannerAdLoader( this, this,   (RelativeLayout)findViewById(R.id.banner_ads),
                (AppLovinAdView) findViewById(R.id.adView_banner_applovin)).loadAdMobBanner();

        videoList =  (RecyclerView)findViewById(R.id.video_list);

        ((ImageView)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


         fileList = loadCreations();


        if(fileList !=null && fileList.size() > 0) {

                SavedVideoAdapter savedVideoAdapter=new SavedVideoAdapter(this,fileList);
                 // Two spans, vertical.
                 layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                videoList.setLayoutManager(layoutManager);
                videoList.setAdapter(savedVideoAdapter);

        }

        else {
            Toast.makeText(this, "No Any Creation Found.", Toast.LENGTH_SHORT).show();
        }



        // Set on both branches, even when no adapter or layout manager was attached.
        videoList.setItemAnimator(new DefaultItemAnimator());

    }



}
