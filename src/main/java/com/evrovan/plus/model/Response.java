/*
 * Generic result wrapper whose status checks all read the code field. Code starts at -1, so a new
 * Response counts as failed until a code is set, and only 0 counts as success.
 */
package com.evrovan.plus.model;

public class Response<Data> {
    private int code = -1;
    private String message;
    private int status;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public boolean isOK() {
        return code == 0;
    }

    /**
     * Joins code and message, e.g. code 404 with no message set gives "code:404, message:null".
     */
    public String getError() {
        return "code:" + code + ", message:" + message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isNotFound (){
        return code == 404;
    }

    public boolean isForbidden(){
        return code == 403;
    }

    public boolean isFail(){
        return code != 0;
    }


    public boolean isUnauthorized(){ return code == 401;}

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
