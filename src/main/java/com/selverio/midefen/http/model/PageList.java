package com.selverio.midefen.http.model;

import java.io.Serializable;

public class PageList<T> implements Serializable {
}
