package com.selverio.midefen.http.model;

import java.io.Serializable;

public class LoginUser implements Serializable {
}
