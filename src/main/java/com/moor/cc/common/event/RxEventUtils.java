/*
 * Pairs factory methods that build empty marker objects with instanceof checks for the same
 * classes. Callers create an object with one method and later test a received Object with its
 * partner.
 */
package com.moor.cc.common.event;

public class RxEventUtils {
	public static Object refreshAllOrderPages(){
		return new RefreshAllOrders();
	}
	/**
	 * Returns a boxed Boolean that is false for null input, because instanceof yields false for
	 * null.
	 */
	public static Boolean isRefreshAllOrderPages(Object object){
		return object instanceof RefreshAllOrders;
	}
	public static Object refreshAllDetail(){
		return new RefreshErpDetail();
	}
	public static Boolean isRefreshAllDetail(Object object){
		return object instanceof RefreshErpDetail;
	}

	public static Object getHistoryDetail(){
		return new GoToHistaryDetail();
	}

	public static Boolean isGetHistoryDetail(Object object){
		return object instanceof GoToHistaryDetail;
	}
}
