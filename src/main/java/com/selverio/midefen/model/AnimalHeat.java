package com.selverio.midefen.model;

import java.io.Serializable;

public class AnimalHeat implements Serializable {
}
