package com.moor.cc.common.http;

import rx.Observable;

/**
 * Base of the API services that RepositoryManager hands out: each POSTs a JSON body to the
 * service and emits the answer's text.
 */
public class BaseApiService {

    public BaseApiService() {
    }

    protected Observable<String> sendPostForMobileAssistant(String json) {
        return HttpManager.getInstance().postObservable(HttpManager.MOBILE_ASSISTANT, json);
    }

    protected Observable<String> sendPostForAuthAssistant(String json) {
        return HttpManager.getInstance().postObservable(HttpManager.AUTH_ASSISTANT, json);
    }
}
