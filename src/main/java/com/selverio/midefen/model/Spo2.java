package com.selverio.midefen.model;

import java.io.Serializable;

public class Spo2 implements Serializable {
}
