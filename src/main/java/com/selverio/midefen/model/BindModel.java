package com.selverio.midefen.model;

import java.io.Serializable;

public class BindModel implements Serializable {
}
