package com.selverio.midefen.model;

import java.io.Serializable;

public class BluetoothData<T> implements Serializable {
}
