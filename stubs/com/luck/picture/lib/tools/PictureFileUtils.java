// Stand-in for PictureSelector's PictureFileUtils (not served in this form): only the two calls
// the app makes, each deleting the picked and compressed photo files left in a cache directory.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

    public static void deleteCacheDirFile(Context context) {
        deleteFiles(context.getCacheDir());
    }

    public static void deleteExternalCacheDirFile(Context context) {
        deleteFiles(context.getExternalCacheDir());
    }

    private static void deleteFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }
}
