package com.selverio.midefen.model;

import java.io.Serializable;

public class BluetoothInformationHttp implements Serializable {
}
