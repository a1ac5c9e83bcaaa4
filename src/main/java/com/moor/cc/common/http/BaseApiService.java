package com.moor.cc.common.http;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Base of the API services that RepositoryManager hands out: each POSTs a JSON body to the
 * service and emits the answer's text on the main thread, where the screens' subscribers (toasts,
 * views, CommonSubscriber's error views) expect it.
 */
public class BaseApiService {

    public BaseApiService() {
    }

    protected Observable<String> sendPostForMobileAssistant(String json) {
        // postObservable already subscribes on the io scheduler. observeOn moves only the answer
        // and any error to the main thread.
        return HttpManager.getInstance().postObservable(HttpManager.MOBILE_ASSISTANT, json).observeOn(AndroidSchedulers.mainThread());
    }

    protected Observable<String> sendPostForAuthAssistant(String json) {
        return HttpManager.getInstance().postObservable(HttpManager.AUTH_ASSISTANT, json).observeOn(AndroidSchedulers.mainThread());
    }
}
