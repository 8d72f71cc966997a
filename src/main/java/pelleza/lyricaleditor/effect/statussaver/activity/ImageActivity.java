package pelleza.lyricaleditor.effect.statussaver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;

import pelleza.lyricaleditor.effect.R;

/**
 * Shows the status file named by the "image" extra full screen: an .mp4 plays in the video view,
 * anything else is loaded into the image view.
 */
public class ImageActivity extends Activity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        String path = getIntent().getStringExtra("image");
        ImageView imageView = (ImageView) findViewById(R.id.full_image);
        VideoView videoView = (VideoView) findViewById(R.id.full_video);
        if (path.endsWith(".mp4")) {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(path);
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(path).into(imageView);
        }
    }
}
