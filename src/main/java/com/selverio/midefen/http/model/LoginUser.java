package com.selverio.midefen.http.model;

import java.io.Serializable;

/**
 * 设备接口的请求对象（无内容）
 */
public class LoginUser implements Serializable {
}
