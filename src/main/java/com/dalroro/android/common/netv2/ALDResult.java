/*
 * Serializable holder for one request's outcome: a status code, a payload object, paging counters
 * and flags. The setters for extra, pagetag, needLogin and tag return nothing; the others return
 * this so calls can be chained. captureHasNext combines the paging counters with the hasNext flag.
 */
package com.dalroro.android.common.netv2;

import java.io.Serializable;

/**
 * 网络请求结果参数和结果保存类
 */
public class ALDResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private String code; // 错误码
    private int tag; // 标识
    private boolean success; // 是否连接成功
    /**
     * Being typed Object, obj and extra let serialization succeed only when their values are
     * serializable themselves.
     */
    private Object obj; // 对象
    private String lastTime; // 最后一次请求时间
    private boolean hasNext; // 是否还有下一页
    private int page; // 当前请求页数
    private int pagesize; //当前页中返回的列表条数
    private int totalCount; // 总的列表条数
    private String pageInfo; // 分页信息
    private String errorMsg; //错误信息
    private boolean isLoadFromCache; // 是否从缓存中加载
    private String pagetag; // 分页使用,对于上拉和下拉特定的标识
    private boolean needLogin; // 是否需要登录
    private Object extra; // 保存一些额外的数据

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public boolean isSuccess() {
        return success;
    }

    public ALDResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getCode() {
        return code;
    }

    public ALDResult setCode(String code) {
        this.code = code;
        return this;
    }

    public Object getObj() {
        return obj;
    }

    public ALDResult setObj(Object obj) {
        this.obj = obj;
        return this;
    }

    public String getLastTime() {
        return lastTime;
    }

    public ALDResult setLastTime(String lastTime) {
        this.lastTime = lastTime;
        return this;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public ALDResult setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
        return this;
    }

    public int getPage() {
        return page;
    }

    public ALDResult setPage(int page) {
        this.page = page;
        return this;
    }

    public int getPagesize() {
        return pagesize;
    }

    public ALDResult setPagesize(int pagesize) {
        this.pagesize = pagesize;
        return this;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public ALDResult setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public String getPageInfo() {
        return pageInfo;
    }

    public ALDResult setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ALDResult setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public boolean isLoadFromCache() {
        return isLoadFromCache;
    }

    public ALDResult setLoadFromCache(boolean isLoadFromCache) {
        this.isLoadFromCache = isLoadFromCache;
        return this;
    }

    /**
     * Counters decide first, and the hasNext flag is the fallback. With page 2, pagesize 20 and
     * totalCount 50, 40 < 50 gives true. With page 3, 60 < 50 fails and hasNext is returned. With
     * all counters at their default 0, 0 < 0 fails, so hasNext decides.
     */
    public boolean captureHasNext() {
        return (this.page * this.pagesize < this.totalCount ? true
                : this.hasNext);
    }

    public String getPagetag() {
        return pagetag;
    }

    public void setPagetag(String pagetag) {
        this.pagetag = pagetag;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(boolean needLogin) {
        this.needLogin = needLogin;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        // Only code, lastTime, obj and errorMsg are printed; obj appears through its own toString.
        return "[code=" + code + ", lastTime=" + lastTime + ", obj=" + obj + " ,errorMsg=" + errorMsg + "]";
    }
}
