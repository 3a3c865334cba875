/*
 * Loads bitmaps by URL for views. A memory hit is returned at once; otherwise the caller gets a
 * default bitmap and its callback is queued under the URL. A single-thread pool then tries the
 * ImageManager cache, and on a miss hands off to a three-thread pool that fetches with safeGet. A
 * found bitmap is posted to the handler, whose thread runs every queued callback for that URL once
 * and drops them; when nothing is found the callbacks are dropped without being called. onTerminal
 * shuts down both pools and the manager.
 */
package com.lanrarex.android.image;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.lanrarex.android.Application;
import com.lanrarex.android.lifecycle.OnTerminal;
import com.lanrarex.android.log.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载相关控制类, 实现了线程加载，缓存，以及回调的功能。
 */
public class CachedImageProvider implements OnTerminal{

    private static final Log log = Log.getInstance();

    private ImageManager manager = new ImageManager(Application.getInstance());
    private CallbackManager callbackManager = new CallbackManager();

    private static final int LOCAL_CACHE_POOL_SIZE = 1;
    private static final int REMOTE_POOL_SIZE = 3;
    private ExecutorService LOCAL_THREAD_SERVICE = Executors.newFixedThreadPool(LOCAL_CACHE_POOL_SIZE);
    private ExecutorService REMOTE_THREAD_SERVICE = Executors.newFixedThreadPool(REMOTE_POOL_SIZE);

    public static final int HANDLER_MESSAGE_ID = 1;
    public static final String EXTRA_BITMAP = "extra_bitmap";
    public static final String EXTRA_IMAGE_URL = "extra_image_url";


    public Bitmap getImage(String url, ImageLoaderCallback loaderCallback, Bitmap defaultBitmap, boolean memoryCache) {
        // On a memory hit that bitmap is returned and no callback fires. Without a callback, a
        // miss just returns defaultBitmap and nothing is loaded.
        Bitmap b = defaultBitmap;
        //先在内存中加载，能换成直接从内存中取出
        Bitmap bitmap = manager.getMemoryCache(url);
        if (bitmap != null) {
            b = bitmap;
        } else {
            if (loaderCallback == null) {
                log.debug("回调是空的，我们会直接返回 默认图片");
            } else {
                // Each call registers its callback and submits a new task, even if one for the URL
                // is already pending. The first task to deliver calls all the callbacks and
                // removes them, so later tasks find none.
                callbackManager.put(url, loaderCallback);
                LOCAL_THREAD_SERVICE.submit((Callable<Void>) new LocalImageTask(url, memoryCache));
            }
        }
        return b;
    }

    public Bitmap getImage(String url, ImageLoaderCallback loaderCallback, int imageType, boolean isOrigin) {
        Bitmap defaultBitmap;
        // Any other type code, including IMAGE_DEFAULT_TYPE, falls through to DEFAULT_BITMAP.
        switch (imageType) {
            case ImageCache.IMAGE_EVENT_TYPE:
                defaultBitmap = ImageCache.DEFAULT_EVENT_BITMAP;
                break;
            case ImageCache.IMAGE_USER_TYPE:
                defaultBitmap = ImageCache.DEFAULT_USER_BITMAP;
                break;
            default:
                defaultBitmap = ImageCache.DEFAULT_BITMAP;
                break;
        }
        if(TextUtils.isEmpty(url)){
            log.debug("the  url is empty, we won't download image for this time.");
        }else {
            // This overload always asks for memory caching.
            defaultBitmap = getImage(url, loaderCallback, defaultBitmap, true);
        }
        return defaultBitmap;
    }


    public ImageManager getImageManager() {
        return manager;
    }

    public void clear() {
        manager.clear();
    }

    public static class CallbackManager {

        private ConcurrentHashMap<String, List<ImageLoaderCallback>> callbackMap;

        public CallbackManager() {
            this.callbackMap = new ConcurrentHashMap<String, List<CachedImageProvider.ImageLoaderCallback>>();
        }

        public void put(String url, ImageLoaderCallback callback) {
            // Locking on the map makes the check-then-add pair atomic, so two first requests for
            // the same URL share one list.
            synchronized (callbackMap) {
            if (!callbackMap.containsKey(url)) {
                callbackMap.put(url, new ArrayList<CachedImageProvider.ImageLoaderCallback>(5));
            }
            callbackMap.get(url).add(callback);
            }
        }

        public void call(String url, Bitmap bitmap) {
            // A null or recycled bitmap notifies nobody: the callbacks are dropped and never fire.
            if (null == bitmap || bitmap.isRecycled()) {
                log.debug("ready  to call back, but bitmap is null, so just release this callback");
                clearCallbacks(url);
            } else {
                List<ImageLoaderCallback> callbackList = callbackMap.get(url);
                // No list means the callbacks for this URL were already delivered or dropped.
                if (callbackList != null) {
                    log.debug(String.format("ready to call image load call back for url: %s, current list size: %d", url, callbackList.size()));
                    for (ImageLoaderCallback callback : callbackList) {
                        if (callback != null) {
                            callback.refresh(bitmap);
                        }
                    }
                    clearCallbacks(url);
                }
            }
        }

        /**
         * 清空已经存在的回调
         * @param url
         */
        private void clearCallbacks(String url){
            synchronized (callbackMap){
                List<ImageLoaderCallback> callbackList = callbackMap.get(url);
                if(callbackList != null){
                    callbackList.clear();
                    callbackMap.remove(url);
                }
            }
        }
    }

    private class LocalImageTask implements Callable<Void>, Runnable {
        private String url;
        private boolean memCache;
        private Bitmap bitmap;

        public LocalImageTask(String url) {
            this(url, true);
        }

        public LocalImageTask(String url, boolean memCache) {
            this.url = url;
            this.memCache = memCache;
        }

        @Override
        public Void call() throws Exception {
            bitmap = manager.getCache(url, memCache);
            //本地没有则交给远程加载，否则分发到主线程执行
            if (bitmap == null) {
                REMOTE_THREAD_SERVICE.submit((Callable<Void>) new RemoteImageTask(url, memCache));
            } else {
                // Posting this task makes run execute on the handler's thread rather than on the
                // pool thread.
                handler.post(this);
            }

            return null;
        }

        @Override
        public void run() {
            // The fields are nulled after delivery so the finished task no longer holds the
            // bitmap.
            callbackManager.call(url, bitmap);
            url = null;
            bitmap = null;
        }
    }

    private class RemoteImageTask implements Callable<Void>, Runnable {
        private String url;
        private boolean memCache;
        private Bitmap bitmap;

        public RemoteImageTask(String url, boolean memCache) {
            this.url = url;
            this.memCache = memCache;
        }

        @Override
        public Void call() throws Exception {
            // Background priority keeps these fetch threads below normal priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            bitmap = manager.safeGet(url, memCache);
            //直接分发到主线程执行
            if (bitmap == null) {
                // A failed fetch drops the callbacks without calling them; a later getImage for
                // the URL starts over.
                callbackManager.clearCallbacks(url);
                url = null;
            } else {
                handler.post(this);
            }
            return null;
        }

        @Override
        public void run() {
            callbackManager.call(url, bitmap);
            url = null;
            bitmap = null;
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs this provider.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // It also accepts messages carrying the URL and bitmap in a Bundle under the EXTRA
            // keys; other what values are ignored.
            switch (msg.what) {
                case HANDLER_MESSAGE_ID:
                    Bundle bundle = msg.getData();
                    String url = bundle.getString(CachedImageProvider.EXTRA_IMAGE_URL);
                    Bitmap bitmap = (Bitmap) bundle.get(CachedImageProvider.EXTRA_BITMAP);
                    callbackManager.call(url, bitmap);
                    break;
            }
        }
    };

    /**
     * 图片加载回调
     * */
    public interface ImageLoaderCallback {

        /**
         * 刷新View
         *
         * @param bitmap
         */
        void refresh(Bitmap bitmap);

    }

    @Override
    public void onTerminal() {
        // shutdown stops new submissions but lets queued tasks finish. A getImage miss with a
        // callback after this makes submit throw RejectedExecutionException.
        LOCAL_THREAD_SERVICE.shutdown();
        REMOTE_THREAD_SERVICE.shutdown();
        getImageManager().onTerminal();
    }
}
