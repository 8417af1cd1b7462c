/*
 * Plain JUnit checks of HttpUtils.analysisResp: a full envelope keeps its code and data, while an
 * HTML page, an envelope holding only respCode, and null all become code -1 with the fixed
 * server-error message.
 */
package com.community.app.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Every server answer passes analysisResp: a malformed one becomes a failure with a message. */
public class HttpUtilsRulesTest {

    @Test
    public void malformedAnswerBecomesServerError() {
        ResponseEntity ok = HttpUtils.analysisResp("{\"respCode\":0,\"respTime\":1,\"respData\":\"[]\",\"respMsg\":\"\"}");
        assertEquals(0, ok.getRespCode());
        assertEquals("[]", ok.getRespData());
        for (String bad : new String[] {"<html>502</html>", "{\"respCode\":0}", null}) {
            ResponseEntity entity = HttpUtils.analysisResp(bad);
            assertEquals(-1, entity.getRespCode());
            assertEquals("服务器异常 请稍后再试", entity.getRespMsg());
        }
    }
}
