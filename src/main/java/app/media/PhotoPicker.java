/*
 * Builds an image picker intent with open, then turns the result that the host forwards to
 * onActivityResult into compressed photos for the listener. The two calls share the activity,
 * listener and cameraFile fields, so onActivityResult does nothing useful until open has run on
 * the same instance. Picked uris are gathered from the result, then each one goes through
 * compress, which decodes it twice (size first, then subsampled pixels) and writes a JPEG.
 */
package app.media;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.app.base.been.LocalPhoto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.base.util.Logger;

/**
 * Picks photos from the gallery, or from the camera when {@link #isCamera}, up to
 * {@link #maxSelectNum}. Each photo is scaled down (and cut to a centred square when
 * {@link #isCrop}) into a JPEG in the cache directory; the result arrives through the host's
 * onActivityResult, which must be forwarded to {@link #onActivityResult}.
 */
public class PhotoPicker {

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    public static final int REQUEST_CODE = 2001;
    /**
     * Subsampling halves the decode until the longer side is no more than this many pixels.
     */
    private static final int MAX_SIDE = 1280;

    public boolean isCamera;
    public boolean isCrop;
    /**
     * Values above 1 let the gallery return several uris; onActivityResult stops once this many
     * photos have been compressed.
     */
    public int maxSelectNum = 1;

    private Activity activity;
    private PhotoSelectListener listener;
    /**
     * Reset on each open, so a pick without the camera never falls back to an earlier capture
     * file.
     */
    private File cameraFile;

    public void open(Activity activity, PhotoSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
        if (maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        cameraFile = null;
        if (isCamera) {
            // The time in the name gives each open a new file; the authority string has to match a
            // FileProvider registered for this package.
            cameraFile = new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            Uri output = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, output)
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser lists the gallery apps and adds the camera intent as an extra first
            // choice; the grant flags let the camera app write to the content uri.
            intent = Intent.createChooser(intent, null)
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        }
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Results of other requests are ignored. Gallery results carry the picked uris; a camera
     * result carries nothing, and the photo is the file handed to the camera.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null activity means open was never called on this instance.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || activity == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // A multiple pick arrives as ClipData and a single pick as getData. A camera capture has
        // neither, so the camera file is used only if it is non-empty, which means the camera
        // wrote to it.
        ClipData clip = data == null ? null : data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        } else if (cameraFile != null && cameraFile.length() > 0) {
            uris.add(Uri.fromFile(cameraFile));
        }
        List<LocalPhoto> photos = new ArrayList<>();
        for (Uri uri : uris) {
            // Only successful photos count toward the limit, so a uri that fails to decode lets a
            // later one take its place.
            if (photos.size() == maxSelectNum) break;
            // The count of photos kept so far goes into the output file name, so photos written in
            // the same millisecond get different files.
            LocalPhoto photo = compress(uri, photos.size());
            if (photo != null) photos.add(photo);
        }
        if (!photos.isEmpty() && listener != null) {
            listener.onPhotosSelected(photos);
        }
    }

    private LocalPhoto compress(Uri uri, int index) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // For example, a 4000x3000 photo gives 4000/1, 4000/2 = 2000 and then 4000/4 = 1000,
            // which is within 1280. The sample is therefore 4 and the decode is about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // New options clear inJustDecodeBounds so this pass decodes pixels. The stream is
            // opened again because the first pass consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                Logger.warn("PhotoPicker --> not an image: " + uri);
                return null;
            }
            if (isCrop) {
                // A 1000x750 bitmap gives a side of 750, an x offset of (1000-750)/2 = 125 and a y
                // offset of 0.
                int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                        (bitmap.getHeight() - size) / 2, size, size);
            }
            File out = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + index + ".jpg");
            try (OutputStream os = new FileOutputStream(out)) {
                // The output is a JPEG at quality 80.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            }
            // For a file uri, which is the camera case, a plain path is kept; any other uri is
            // kept as its full string. That value goes into LocalPhoto together with the
            // compressed file's absolute path.
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
            return new LocalPhoto(path, out.getAbsolutePath());
        } catch (IOException | SecurityException e) {
            Logger.error("PhotoPicker --> read failed: " + uri, e);
            return null;
        }
    }

    public interface PhotoSelectListener {
        void onPhotosSelected(List<LocalPhoto> photos);
    }
}
