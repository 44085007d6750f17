/*
 * Sets up the app when its process starts. It first records the application object for static
 * access, then initialises the image loader with its default configuration, then TuitaSdk, and
 * finally Fresco.
 */
package com.veldania.priritor;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tuita.sdk.TuitaSdk;

public class MainApplication extends Application {
    /**
     * Set in onCreate, so it is null if read before the application has been created.
     */
    private static MainApplication instance;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        TuitaSdk.init(this);
        // This check must run before Fresco.initialize below, so that Fresco starts in the loader
        // mode chosen here.
        if (getApplicationInfo().nativeLibraryDir == null) {
            // No native libraries to load (e.g. on a JVM host): Fresco runs on its Java decoders.
            SoLoader.setInTestMode();
        }
        Fresco.initialize(this);
    }
}
