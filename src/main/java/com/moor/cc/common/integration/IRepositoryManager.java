/*
 * Contract for getting a shared instance of a given service type.
 */
package com.moor.cc.common.integration;

public interface IRepositoryManager {
	<T> T obtainApiService(Class<T> cls);
}
