package com.quabevel.dingzun.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {

    /**
     * Writes a JPEG copy of src at the given quality (0-100) into targetDir and returns its path;
     * src itself when the copy can't be written.
     */
    public static String compressImage(String src, String targetDir, int quality) {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        File target = new File(targetDir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            return target.getAbsolutePath();
        } catch (IOException e) {
            return src;
        } finally {
            bitmap.recycle();
        }
    }
}
