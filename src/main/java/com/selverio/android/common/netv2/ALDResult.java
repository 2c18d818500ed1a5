package com.selverio.android.common.netv2;

import java.io.Serializable;

/**
 * 请求结果对象
 * 
 */
public class ALDResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean success;
	private String code;
	private String lastTime;
	private String errorMsg;
	private boolean hasNext;
	private int page;
	private int pagesize;
	private int totalCount;
	private String pageInfo;
	// 是否是从缓存中取数据
	private boolean isLoadFromCache;
	private Object obj;
	private String pagetag;
    private boolean needLogin;
    private int tag;

    private Object extra;

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

	/**
	 * @return the success
	 */
	public boolean isSuccess() {
		return success;
	}

	/**
	 * @param success
	 *            the success to set
	 */
	public ALDResult setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code
	 *            the code to set
	 */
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

	/**
	 * @return the lastTime
	 */
	public String getLastTime() {
		return lastTime;
	}

	/**
	 * @param lastTime
	 *            the lastTime to set
	 */
	public ALDResult setLastTime(String lastTime) {
		this.lastTime = lastTime;
		return this;
	}

	/**
	 * @return the hasNext
	 */
	public boolean isHasNext() {
		return hasNext;
	}

	/**
	 * @param hasNext
	 *            the hasNext to set
	 */
	public ALDResult setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
		return this;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public ALDResult setPage(int page) {
		this.page = page;
		return this;
	}

	/**
	 * @return the pagesize
	 */
	public int getPagesize() {
		return pagesize;
	}

	/**
	 * @param pagesize
	 *            the pagesize to set
	 */
	public ALDResult setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}

	/**
	 * @return the totalCount
	 */
	public int getTotalCount() {
		return totalCount;
	}

	/**
	 * @param totalCount
	 *            the totalCount to set
	 */
	public ALDResult setTotalCount(int totalCount) {
		this.totalCount = totalCount;
		return this;
	}

	/**
	 * @return the pageInfo
	 */
	public String getPageInfo() {
		return pageInfo;
	}

	/**
	 * @param pageInfo
	 *            the pageInfo to set
	 */
	public ALDResult setPageInfo(String pageInfo) {
		this.pageInfo = pageInfo;
		return this;
	}

	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}

	/**
	 * @param errorMsg
	 *            the errorMsg to set
	 */
	public ALDResult setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
		return this;
	}

	/**
	 * @return the isLoadFromCache
	 */
	public boolean isLoadFromCache() {
		return isLoadFromCache;
	}

	/**
	 * @param isLoadFromCache
	 *            the isLoadFromCache to set
	 */
	public ALDResult setLoadFromCache(boolean isLoadFromCache) {
		this.isLoadFromCache = isLoadFromCache;
		return this;
	}

	public boolean captureHasNext() {
		// More pages exist if page * pagesize is below totalCount; otherwise the server's hasNext
		// flag decides. For example, page 2 with size 20 and total 45 gives 40 < 45, so the result
		// is true. An int product that large can overflow.
		return (page * pagesize) < totalCount ? true : hasNext;
	}

    public String getPagetag() {
        return pagetag;
    }

    public void setPagetag(String pagetag) {
        this.pagetag = pagetag;
    }

	/**   
     * 获取 needLogin   
     * @return needLogin needLogin   
     */
	public boolean isNeedLogin() {
		return needLogin;
	}

	/**   
     *  
     * @param needLogin needLogin  
     */
	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}

	/**
	 * @return the tag
	 */
	public int getTag() {
		return tag;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public String toString() {
		return "[code=" + code + ", lastTime=" + lastTime + ", obj=" + obj + " ,errorMsg=" + errorMsg + "]";
	}

}
