/*
 * Serializable choice entry whose identity is its index code alone: equals and hashCode ignore
 * itemName, so list and hash-set lookups match by code, and two items with a null index are equal.
 */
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

	/**
	 * An item to look up by code (indexOf/contains compare the code only).
	 */
	public ChoiceItem(String index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChoiceItem)) {
			return false;
		}
		// new ChoiceItem("2", "x") equals new ChoiceItem("2"), so list.indexOf(new
		// ChoiceItem("2")) finds the full entry.
		return index == null ? ((ChoiceItem) o).index == null : index.equals(((ChoiceItem) o).index);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: equal codes give equal hashes, and a null code hashes to 0.
		return index == null ? 0 : index.hashCode();
	}
}
