/*
 * Volley listener that checks the envelope from HttpUtils.analysisResp and, on code 0, decodes its
 * data into a List<VillageBean> via HttpUtils$89$1; any other code fails with the server message.
 */
package com.community.app.http;

import com.android.volley.Response;
import com.google.gson.Gson;

import java.util.List;

class HttpUtils$89 implements Response.Listener<String> {
    private final OnGetDataCallback val$callback;

    HttpUtils$89(OnGetDataCallback onGetDataCallback) {
        this.val$callback = onGetDataCallback;
    }

    @Override
    public void onResponse(String response) {
        ResponseEntity analysisResp = HttpUtils.analysisResp(response);
        // Zero is the only success code.
        if (analysisResp.getRespCode() == 0) {
            this.val$callback.onSuccess(new List[]{(List) new Gson().fromJson(analysisResp.getRespData(), new HttpUtils$89$1(this).getType())});
            return;
        }
        this.val$callback.onFailure(new RuntimeException(analysisResp.getRespMsg()));//服务器返回的code不对，回调失败
    }
}
