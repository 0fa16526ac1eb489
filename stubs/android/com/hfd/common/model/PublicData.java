// Stand-in for the maker's common library (com.hfd.common): the common reply fields that the
// app's beans extend.
package com.hfd.common.model;

public class PublicData {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
