package com.fedorvlasov.lazylist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the LazyList ImageLoader (com.fedorvlasov.lazylist, not served) with the members
 * this app calls: loads images over HTTP off the main thread, keeps them in a memory cache and a
 * file cache (cache dir "lazylist"), and shows them in ImageViews on the main thread.
 */
public class ImageLoader {

    private static final int FRAME_MILLIS = 500;
    private static ImageLoader instance;

    private final Resources resources;
    private final File cacheDir;
    private final LruCache<String, Bitmap> memoryCache;
    /** The url each ImageView waits for, so a recycled row never shows an older image. */
    private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    private ImageLoader(Context context) {
        resources = context.getResources();
        cacheDir = new File(context.getCacheDir(), "lazylist");
        memoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024 + 1;
            }
        };
    }

    /**
     * Shows the image at url, scaled down towards reqWidth x reqHeight (0: full size). The
     * placeholder shows while it loads, the error image (0: keep the placeholder) if it fails.
     */
    public void displayImage(final String url, final ImageView imageView, final int reqWidth, final int reqHeight,
            int placeholderResId, final int errorResId) {
        views.put(imageView, url == null ? "" : url);
        Bitmap cached = TextUtils.isEmpty(url) ? null : getFromCache(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, reqWidth, reqHeight);
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!url.equals(views.get(imageView))) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (errorResId != 0) {
                            imageView.setImageResource(errorResId);
                        }
                    }
                });
            }
        });
    }

    /** Loads the image at url and adds it as the next frame of the animation (frames keep call order). */
    public void setAnimatedDrawable(final AnimationDrawable animation, final String url, final int reqWidth,
            final int reqHeight) {
        submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, reqWidth, reqHeight);
                if (bitmap == null) {
                    return;
                }
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        animation.addFrame(new BitmapDrawable(resources, bitmap), FRAME_MILLIS);
                    }
                });
            }
        });
    }

    public Bitmap getFromCache(String key) {
        return memoryCache.get(key);
    }

    public void putInCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    /** Forgets one image; with withFile also its file in the file cache. */
    public void clearCachesByUri(String uri, boolean withFile) {
        if (uri == null) {
            return;
        }
        memoryCache.remove(uri);
        if (withFile) {
            fileFor(uri).delete();
        }
    }

    /** Empties the memory cache; with withFiles also the file cache. */
    public void clearCache(boolean withFiles) {
        memoryCache.evictAll();
        File[] files = withFiles ? cacheDir.listFiles() : null;
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Drops the pending loads and the memory cache; later calls start afresh. */
    public synchronized void destroy() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        views.clear();
        memoryCache.evictAll();
    }

    private synchronized void submit(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "ImageLoader");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        executor.execute(task);
    }

    /** From the memory cache, else the file cache, else the network; null when it can't be had. */
    private Bitmap load(String url, int reqWidth, int reqHeight) {
        Bitmap bitmap = getFromCache(url);
        if (bitmap != null) {
            return bitmap;
        }
        File file = fileFor(url);
        try {
            if (!file.isFile()) {
                download(url, file);
            }
            bitmap = decode(file, reqWidth, reqHeight);
        } catch (IOException e) {
            bitmap = null;
        }
        if (bitmap == null) {
            file.delete();
        }
        putInCache(url, bitmap);
        return bitmap;
    }

    private File fileFor(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    private static void download(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(com.go.valdatix.xml.BaseRssParser.localUrl(url)).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot keep " + file);
        }
    }

    /** Decodes with the largest power-of-two step that stays at or above the requested size. */
    private static Bitmap decode(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (reqWidth > 0 && reqHeight > 0 && options.outWidth / (sample * 2) >= reqWidth
                && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
