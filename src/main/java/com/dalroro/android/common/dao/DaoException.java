/*
 * A checked exception for failed data access that carries a message and, optionally, the
 * underlying cause.
 */
package com.dalroro.android.common.dao;

/**
 * 数据库操作失败
 */
public class DaoException extends Exception {
	private static final long serialVersionUID = 1L;

	public DaoException(String message) {
		super(message);
	}

	public DaoException(String message, Throwable cause) {
		super(message, cause);
	}
}
