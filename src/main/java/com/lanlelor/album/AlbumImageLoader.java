/*
 * Loads local image files into ImageViews off the main thread, using a two-level memory cache.
 * showImage hands the work to a shared pool of three threads. There, getBitmap tries the
 * size-bounded LruCache, then soft references to bitmaps the LruCache evicted, and finally decodes
 * the file at the view's size. The result is posted back through a Handler bound to the caller's
 * thread. showHDImage skips the caches and decodes at screen size. Both set the bitmap only if the
 * view's tag is null or still equals the url.
 */
package com.lanlelor.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.lanlelor.base.util.UploadPhotoUtil;
import com.lanlelor.init.MyApplication;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AlbumImageLoader {

    private LruCache<String, Bitmap> lruCache;
    // read and filled by the pool's threads at once
    private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
    private static ExecutorService threadPool = Executors.newFixedThreadPool(3);//固定大小的线程池
    private static AlbumImageLoader instance;

    /**
     * Lazily creates one shared loader. The context passed on later calls is unused, and the
     * constructor doesn't keep it either.
     */
    public static AlbumImageLoader newInstances(Context context) {
        if (instance == null) {
            instance = new AlbumImageLoader(context);
        }
        return instance;
    }

    private AlbumImageLoader(Context context) {
        // The cap is one eighth of the VM's maximum heap, counted in bytes to match sizeOf. For
        // example, a 256 MB heap allows 32 MB of bitmaps.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        lruCache = new LruCache<String, Bitmap>(maxSize) {

            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts the bytes used by the pixels. A 1000 x 1000 bitmap at 4 bytes per pixel
                // counts 4000 * 1000 = 4,000,000.
                return value.getRowBytes() * value.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                // Only true evictions move to the soft cache, where the garbage collector may
                // reclaim them. Explicit removals and replacements are dropped.
                if (evicted) {
                    softCache.put(key, new SoftReference<Bitmap>(oldValue));
                }
            }
        };
    }

    public void showImage(final String url, final ImageView imageView, final boolean isScale) {
        // The Handler binds to the calling thread's Looper, so showImage must be called from a
        // thread that has one, normally the UI thread.
        final Handler handler = new Handler();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(url, handler, imageView, isScale);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Guards recycled views: if the view was rebound to another path while
                            // decoding, the stale bitmap is discarded.
                            if (imageView.getTag() == null || imageView.getTag().equals(url)) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    public void showHDImage(final String url, final ImageView imageView, final boolean isScale) {
        final Handler handler = new Handler();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The image is decoded fresh each time at the screen's width and height and is
                // never cached.
                final Bitmap bitmap = UploadPhotoUtil.decodeSampledBitmapFromPath(url, MyApplication.screenSize.x, MyApplication.screenSize.y, true);
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (imageView.getTag() == null || imageView.getTag().equals(url)) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * A bitmap found through a soft reference is put back into the LruCache and returned. A
     * decoded bitmap is cached only if decoding succeeded. A null url returns null, so nothing is
     * posted.
     */
    private Bitmap getBitmap(String url, Handler handler, ImageView imageView, boolean isScale) {
        Bitmap bitmap = null;
        if (url != null) {
            bitmap = lruCache.get(url);
            if (bitmap == null) {
                SoftReference<Bitmap> softReference = softCache.get(url);
                if (softReference != null) {
                    bitmap = softReference.get();
                    if (bitmap != null) {
                        lruCache.put(url, bitmap);
                        return bitmap;
                    }
                }
                bitmap = loadImageFromLocal(url, imageView, isScale);
                if (bitmap != null) {
                    lruCache.put(url, bitmap);
                }
            }
        }
        return bitmap;
    }

    private Bitmap loadImageFromLocal(String path, ImageView imageView, boolean isScale) {
        // The target size comes from ImageSizeUtil's view-size helper, so the sample size follows
        // the size of the view being filled.
        ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
        return decodeSampledBitmapFromPath(path, imageSize.width, imageSize.height, isScale);
    }

    protected Bitmap decodeSampledBitmapFromPath(String pathName, int reqWidth, int reqHeight, boolean isScale) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // This bounds-only pass returns no bitmap but fills options.outWidth and outHeight for the
        // sample-size calculation.
        BitmapFactory.decodeFile(pathName, options);
        Bitmap bitmap;
        if (isScale) {
            // 调用上面定义的方法计算inSampleSize值
            options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, reqWidth, reqHeight);
            Log.e("AlbumImageLoader", "===========options.inSampleSize：" + options.inSampleSize);

            // 使用获取到的inSampleSize值再次解析图片
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(pathName, options);
        } else {
            // Without scaling, the file decodes at full resolution with default options.
            bitmap = BitmapFactory.decodeFile(pathName);
        }
        return bitmap;
    }
}
