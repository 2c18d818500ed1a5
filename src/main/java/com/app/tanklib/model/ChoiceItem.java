package com.app.tanklib.model;

import java.io.Serializable;

/**
 * One entry of a choice list: the code sent to the server and the text shown.
 */
public class ChoiceItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public String index;
	public String itemName;

	public ChoiceItem() {
	}

	public ChoiceItem(String index, String itemName) {
		this.index = index;
		this.itemName = itemName;
	}
}
