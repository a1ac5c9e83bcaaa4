package com.moor.cc.common.utils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Rx helpers: work on the IO scheduler with results on the main thread, and a one-value source.
 */
public class RxUtil {

    public static <T> Observable.Transformer<T, T> observableTransformer() {
        // The subscription work runs on the IO scheduler, and subscribers are called back on the
        // Android main thread.
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static <T> Observable<T> createData(T data) {
        // An exception thrown from onNext reaches the subscriber's onError instead of escaping
        // create.
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(data);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }
}
