/*
 * Volley success listener that unpacks the server envelope with HttpUtils.analysisResp and, on
 * code 0, decodes its data as a list for the callback; otherwise it fails with the server message.
 */
package com.community.app.http;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.List;

class HttpUtils$86 implements Response.Listener<String> {
    private final OnGetDataCallback val$callback;

    HttpUtils$86(OnGetDataCallback onGetDataCallback) {
        this.val$callback = onGetDataCallback;
    }

    @Override
    public void onResponse(String response) {
        ResponseEntity analysisResp = HttpUtils.analysisResp(response);
        if (analysisResp.getRespCode() == 0) {
            // The list is wrapped in a one-element array to fit the varargs onSuccess.
            this.val$callback.onSuccess(new List[]{(List) new Gson().fromJson(analysisResp.getRespData(), new HttpUtils$86$1(this).getType())});
            return;
        }
        this.val$callback.onFailure(new RuntimeException(analysisResp.getRespMsg()));
    }
}
