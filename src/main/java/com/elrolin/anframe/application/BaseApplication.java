/*
 * Configures the process-wide image loader once at application start and offers one shared set of
 * display options for image requests.
 */
package com.elrolin.anframe.application;

import android.app.Application;

import com.elrolin.anframe.R;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class BaseApplication extends Application {

	/**
	 * Loading, empty-URI and failure states all show the same placeholder drawable, and images are
	 * kept in both the memory and disk caches.
	 */
	public DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_on_loading)
			.showImageOnFail(R.drawable.image_on_loading)
			.showImageOnLoading(R.drawable.image_on_loading)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.build();
	
	@Override
	public void onCreate() {
		// The disk cache sits in the app cache directory and is capped at 30*1024*1024 =
		// 31,457,280 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
														.discCache(new TotalSizeLimitedDiscCache(StorageUtils.getCacheDirectory(this), 30*1024*1024))
														.build();
		// ImageLoader is a singleton, so this init must happen before any display call elsewhere.
		ImageLoader.getInstance().init(config);
		
	}
}
