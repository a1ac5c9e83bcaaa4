/*
 * Builds the JSON body for a mobile web-login request and sends it with sendPostForAuthAssistant.
 * The body holds ConnectionId, the fixed Action mobileAuthWebLogin and a nested data object with
 * the token. Both ConnectionId and the token are passed through NullUtil.checkNull first.
 */
package com.moor.cc.model.api;

import com.moor.cc.common.http.BaseApiService;
import com.moor.cc.common.utils.NullUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MainApiService extends BaseApiService {

    public Observable<String> mobileAuthWebLogin(String connectionid, String token) {
        JSONObject json = new JSONObject();
        try {
            json.put("ConnectionId", NullUtil.checkNull(connectionid));
            json.put("Action", "mobileAuthWebLogin");
            JSONObject data = new JSONObject();
            data.put("token", NullUtil.checkNull(token));
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = json.toString();
        return sendPostForAuthAssistant(string);
    }
}
