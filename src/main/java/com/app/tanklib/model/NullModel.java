/*
 * Has no fields or methods; an instance carries nothing beyond its type.
 */
package com.app.tanklib.model;

import java.io.Serializable;

/**
 * Type of a server answer whose data the caller does not read.
 */
public class NullModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
