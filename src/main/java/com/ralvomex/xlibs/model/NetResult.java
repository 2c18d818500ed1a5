/*
 * Plain Serializable data holder with getters and setters only and no logic. It carries the
 * server's code and message, the data text as received, the list or object parsed from it, and a
 * hasNext flag. Java serialization of an instance succeeds only if whatever is stored in
 * resultList and resultData is itself serializable.
 */
package com.ralvomex.xlibs.model;

import java.io.Serializable;
import java.util.List;

/**
 * One server reply: code, msg and the raw data text, plus what parserData made of the data.
 */
public class NetResult implements Serializable {
    private int code;
    private String msg;
    private String data;
    private List<?> resultList;
    private Object resultData;
    private boolean hasNext;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<?> getResultList() {
        return resultList;
    }

    public void setResultList(List<?> resultList) {
        this.resultList = resultList;
    }

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }
}
