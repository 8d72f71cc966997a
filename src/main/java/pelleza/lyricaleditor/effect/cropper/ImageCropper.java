/*
 * Runs the crop as an activity round trip, so the cropped result comes back through the caller's
 * onActivityResult. Request gathers the source uri and the ratio and passes them as intent extras.
 * CropActivity reads those extras, does all its work in onCreate, sets a result and finishes
 * without showing anything. getResult then wraps the returned extras in a Result. The caller tells
 * this answer apart by CROP_REQUEST_CODE, and tells success from failure by the result code.
 */
package pelleza.lyricaleditor.effect.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops a picked photo to an aspect ratio inside the app. forUri(uri).setAspectRatio(w, h)
 * .start(activity) opens CropActivity for request code 203; it cuts the largest centred part with
 * that ratio, writes it as JPEG into the cache dir and returns RESULT_OK with its uri, or result
 * code 204 with the error. getResult reads either from the returned data.
 */
public class ImageCropper {

    public static final int CROP_REQUEST_CODE = 203;
    public static final int CROP_ERROR_RESULT_CODE = 204;
    /**
     * These keys are shared by start, CropActivity and getResult, so a key renamed on one side
     * only breaks the round trip.
     */
    private static final String EXTRA_SOURCE = "cropper_source";
    private static final String EXTRA_RATIO_X = "cropper_ratio_x";
    private static final String EXTRA_RATIO_Y = "cropper_ratio_y";
    private static final String EXTRA_RESULT_URI = "cropper_result_uri";
    private static final String EXTRA_ERROR = "cropper_error";

    public static Request forUri(Uri uri) {
        return new Request(uri);
    }

    /**
     * Returns null when the crop activity gave no data.
     */
    public static Result getResult(Intent data) {
        if (data == null) {
            return null;
        }
        // A success sets only the uri extra and a failure only the error extra, so the other
        // getter returns null. The exception can travel in the intent because Exception is
        // Serializable.
        return new Result((Uri) data.getParcelableExtra(EXTRA_RESULT_URI), (Exception) data.getSerializableExtra(EXTRA_ERROR));
    }

    public static class Request {
        private final Uri source;
        /**
         * Without setAspectRatio the crop is square. CropActivity also falls back to 1 when an
         * extra is absent.
         */
        private int ratioX = 1;
        private int ratioY = 1;

        private Request(Uri source) {
            this.source = source;
        }

        /**
         * Returns the same Request, so the call can be chained between forUri and start.
         */
        public Request setAspectRatio(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
            return this;
        }

        public void start(Activity activity) {
            Intent intent = new Intent(activity, CropActivity.class);
            intent.putExtra(EXTRA_SOURCE, source);
            intent.putExtra(EXTRA_RATIO_X, ratioX);
            intent.putExtra(EXTRA_RATIO_Y, ratioY);
            // The answer arrives later in the calling activity's onActivityResult, under
            // CROP_REQUEST_CODE.
            activity.startActivityForResult(intent, CROP_REQUEST_CODE);
        }
    }

    public static class Result {
        private final Uri uri;
        private final Exception error;

        private Result(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    /**
     * Does the crop as soon as it starts and finishes with the result.
     */
    public static class CropActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent result = new Intent();
            try {
                Uri source = getIntent().getParcelableExtra(EXTRA_SOURCE);
                int ratioX = getIntent().getIntExtra(EXTRA_RATIO_X, 1);
                int ratioY = getIntent().getIntExtra(EXTRA_RATIO_Y, 1);
                Bitmap picture;
                // try-with-resources closes the stream even when decoding fails. A
                // FileNotFoundException from openInputStream ends up in the catch below as an
                // error result.
                try (InputStream input = getContentResolver().openInputStream(source)) {
                    picture = BitmapFactory.decodeStream(input);
                }
                // decodeStream returns null for data it cannot decode. Turning that into an
                // exception sends it down the same error path.
                if (picture == null) {
                    throw new IOException("Cannot decode " + source);
                }
                // For example, 1000x1000 with ratio 9,16 keeps the middle 562x1000.
                int width = picture.getWidth();
                int height = picture.getHeight();
                int cropWidth = width;
                int cropHeight = height;
                // The ratios are compared by cross-multiplying in long, which avoids int overflow
                // and float rounding. True means the picture is wider than the ratio, so only the
                // width is trimmed. For example, 400x300 with ratio 9,16 gives 6400 > 2700, so
                // cropWidth = 2700 / 16 = 168.
                if ((long) width * ratioY > (long) height * ratioX) {
                    // Math.max keeps at least one pixel, since createBitmap rejects a zero width
                    // when the ratio rounds down to nothing.
                    cropWidth = (int) Math.max(1, (long) height * ratioX / ratioY);
                } else {
                    // This branch covers pictures taller than the ratio and those that match it
                    // exactly. For example, 300x400 at 1,1 gives cropHeight = 300.
                    cropHeight = (int) Math.max(1, (long) width * ratioY / ratioX);
                }
                // Halving the spare pixels centres the crop, and any odd pixel is dropped on the
                // right or bottom. For example, (400 - 168) / 2 = 116 is the left offset.
                Bitmap cropped = Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
                // The millisecond timestamp keeps successive crops from overwriting one another in
                // the cache dir.
                File output = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(output)) {
                    // compress reports failure by returning false rather than throwing, so it is
                    // turned into an IOException here.
                    if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        throw new IOException("Cannot write " + output);
                    }
                }
                result.putExtra(EXTRA_RESULT_URI, Uri.fromFile(output));
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                result.putExtra(EXTRA_ERROR, e);
                setResult(CROP_ERROR_RESULT_CODE, result);
            }
            // Reached on both paths, so the activity closes as soon as it has set its result.
            finish();
        }
    }
}
