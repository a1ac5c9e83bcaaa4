/*
 * Process-wide cache handing out one instance per requested class, keyed by the class's fully
 * qualified name. getInstance supplies the single manager through a lazily initialised holder
 * class. Lookup and creation run under the map's own lock, so concurrent callers for one class
 * share one instance.
 */
package com.moor.cc.common.integration;


import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import javax.inject.Singleton;

@Singleton
public class RepositoryManager implements IRepositoryManager {
	private final Map<String, Object> mApiServices = Collections
			.synchronizedMap(new WeakHashMap<String, Object>());

	private RepositoryManager() {
	}

	public static RepositoryManager getInstance() {
		return SingletonHolder.sInstance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T obtainApiService(Class<T> cls) {
		synchronized (mApiServices) {
			T apiService = (T) mApiServices.get(cls.getName());
			if (apiService == null) {
				try {
					// Instantiates the requested type itself through its no-argument constructor.
					// If that throws, null is stored and returned, so a later call retries.
					apiService = (T) Class.forName(cls.getName()).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
				mApiServices.put(cls.getName(), apiService);
			}
			return apiService;
		}
	}

	private static class SingletonHolder {
		private static final RepositoryManager sInstance = new RepositoryManager();
	}

}
