/*
 * Scans the MediaStore for images on a background thread, first on the external volume and then on
 * the internal one, keeping only rows whose file exists. The collected entities are then posted to
 * a callback on the thread that called loadImages.
 */
package com.lanlelor.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.lanlelor.entity.ShowEntity;

import java.io.File;
import java.util.ArrayList;

public class HavedImageFinder {
    public static final String TAG = "HavedImageFinder";

    /**
     * Receives the finder's own images list, on the Handler's thread.
     */
    public interface ImageCallBack {
        public abstract void callBack(ArrayList<ShowEntity> images);
    }

    /**
     * This list is never cleared, so calling loadImages twice on the same finder appends every
     * image again and passes on the grown list.
     */
    private ArrayList<ShowEntity> images = new ArrayList<ShowEntity>();

    public void loadImages(final ContentResolver contentResolver, final ImageCallBack callBack) {
        // Bound to the caller's Looper, which is where callBack runs, so the calling thread must
        // have one.
        final Handler handler = new Handler();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String projection[] = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION};
                // Orders rows newest-first by media ID within each volume, and all external
                // results come before the internal ones in the list.
                String sortOrder = MediaStore.Images.Media._ID + " desc";

                // 获取外部存储卡的图片资源
                Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                // Counts rows across both queries, skipped rows included, and is only used in log
                // output.
                int i = 0;
                if (cursor.moveToFirst()) {
                    do {
                        i++;
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        File f = new File(imagePath);
                        // Rows whose DATA path no longer points at an existing file are skipped,
                        // and each kept entity starts unselected.
                        if (f != null && f.exists()) {
                            Log.e(TAG, "==========本地图片地址：" + i + "    " + imagePath);
                            int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                            ShowEntity imageItem = new ShowEntity(id, imagePath, orientation, false, 0);
                            images.add(imageItem);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // 获取内部存储卡的图片资源
                cursor = contentResolver.query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, null, null, sortOrder);
                if (cursor.moveToFirst()) {
                    do {
                        i++;
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Log.e(TAG, "==========本地图片地址：" + i + "    " + imagePath);
                        File f = new File(imagePath);
                        if (f != null && f.exists()) {
                            int orientation = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                            ShowEntity imageItem = new ShowEntity(id, imagePath, orientation, false, 0);
                            images.add(imageItem);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();

                // When both volumes yield nothing, no callback is posted, so callers get no signal
                // for an empty result.
                if (images != null && images.size() > 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(images);
                        }
                    });
                }
            }

        }).start();

    }

}
