package com.selverio.midefen.model;

import java.io.Serializable;

public class BluetoothRegisterHttp implements Serializable {
}
