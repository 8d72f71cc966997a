package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import pelleza.lyricaleditor.effect.Retrofit.APIClient;
import pelleza.lyricaleditor.effect.Retrofit.Video_Model;

/** What the preview, editor and save tests share: videos from the server stand-in, media files. */
final class ServerVideos {

    /** The video with this id on category 17's first page, as video.php answers the app's own client. */
    static Video_Model fetch(String id) throws Exception {
        JsonObject page = new JsonObject();
        page.addProperty("cid", "17");
        page.addProperty("nextpage", "1");
        String url = new String(Base64.decode(App.callvideo(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        for (Video_Model video : APIClient.getInterface().getCat_Video(url, page).execute().body().getData()) {
            if (video.getId().equals(id)) return video;
        }
        throw new AssertionError("no video " + id);
    }

    /** FileProvider keeps the roots it read first for the whole process, while each test has new folders. */
    static void forgetFileProviderRoots() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper until the condition holds, its clock moving 250 ms a pass: the editor
     *  and the trimmer hand ffmpeg's results over through queues polled every 250 ms. */
    static void waitTicking(BooleanSupplier condition) throws InterruptedException {
        TestHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    /** Copies a file the server serves into the folder, as a finished download would leave it. */
    static File download(String url, File folder) throws Exception {
        folder.mkdirs();
        File file = new File(folder, Uri.parse(url).getLastPathSegment());
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /** Runs Debian's ffmpeg (or ffprobe) and returns what it printed. */
    static String run(String... command) throws Exception {
        List<String> line = new ArrayList<>(List.of(command));
        line.add(1, "-v");
        line.add(2, "error");
        Process process = new ProcessBuilder(line).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** Width, height and duration (to 0.1 s) of a video's first video stream, and its stream types. */
    static String probe(File video) throws Exception {
        String[] v = run("ffprobe", "-select_streams", "v:0", "-show_entries", "stream=width,height:format=duration",
                "-of", "csv=p=0", video.getPath()).split("\\s+");
        String types = run("ffprobe", "-show_entries", "stream=codec_type", "-of", "csv=p=0", video.getPath());
        return v[0] + " " + String.format("%.1f", Double.parseDouble(v[1])) + " " + types.replaceAll("\\s+", ",");
    }
}
