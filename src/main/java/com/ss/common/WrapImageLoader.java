/*
 * Wraps the shared Universal Image Loader behind one lazily created instance. The first
 * getInstance sets the library up with memory and disk caching by default. The display methods put
 * the image into a view, and loadImage only returns the bitmap. The callback variants turn the
 * library's listener into the two-method OnImageLoadCallback.
 */
package com.ss.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * The app's one image loader: urls of the forms http(s)://, file://, assets:// and drawable://<id>, loaded off the
 * main thread and cached, answered on the main thread.
 */
public class WrapImageLoader {

    public interface OnImageLoadCallback {
        void onImageLoaded(Bitmap bitmap);

        void onFailed();
    }

    /**
     * Created on the first getInstance call, which is synchronized so that only one instance is
     * ever made.
     */
    private static WrapImageLoader instance;

    private final ImageLoader loader = ImageLoader.getInstance();

    private WrapImageLoader() {
        // The library's loader is process-wide, so when it was already initialised its existing
        // configuration stays in force.
        if (!loader.isInited()) {
            // Needs CommonApplication.onCreate to have run, since its instance is read here.
            loader.init(new ImageLoaderConfiguration.Builder(CommonApplication.getInstance())
                    .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                            .cacheInMemory(true).cacheOnDisk(true).build())
                    .build());
        }
    }

    public static synchronized WrapImageLoader getInstance() {
        if (instance == null) instance = new WrapImageLoader();
        return instance;
    }

    public void displayImage(String url, ImageView imageView) {
        loader.displayImage(url, imageView);
    }

    public void displayImage(String url, int placeholder, ImageView imageView) {
        // The same placeholder shows while loading, on failure and for an empty url.
        loader.displayImage(url, imageView, new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(placeholder).showImageOnFail(placeholder).showImageForEmptyUri(placeholder)
                .build());
    }

    public void displayImage(String url, ImageView imageView, OnImageLoadCallback callback) {
        // The library sets the bitmap on the view as well as passing it to the callback.
        loader.displayImage(url, imageView, listenerOf(callback));
    }

    public void loadImage(String url, OnImageLoadCallback callback) {
        // Nothing is displayed; the bitmap reaches only the callback.
        loader.loadImage(url, listenerOf(callback));
    }

    /**
     * The callback must not be null, or the first result throws.
     */
    private static SimpleImageLoadingListener listenerOf(final OnImageLoadCallback callback) {
        return new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                callback.onImageLoaded(loadedImage);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                callback.onFailed();
            }
        };
    }
}
