/*
 * Carries one server reply: a code, a time, a message and the payload as a string. The empty
 * constructor and setters let it be filled field by field; respTime is stored but has no getter.
 */
package com.community.app.http;

/**
 * 服务器返回的数据
 */
public class ResponseEntity {
    private int respCode;
    private long respTime;
    private String respMsg;
    private String respData;

    public ResponseEntity() {
    }

    public ResponseEntity(int respCode, long respTime, String respMsg, String respData) {
        this.respCode = respCode;
        this.respTime = respTime;
        this.respMsg = respMsg;
        this.respData = respData;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getRespData() {
        return respData;
    }
}
