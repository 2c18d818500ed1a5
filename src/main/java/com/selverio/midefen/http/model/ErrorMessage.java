package com.selverio.midefen.http.model;

import java.io.Serializable;

public class ErrorMessage implements Serializable {
}
