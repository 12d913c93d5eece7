/*
 * Holds a list of BindInfoNew entries, stored in items but read and written through the bindList
 * accessors.
 */
package com.torneto.service.net.type;

import java.util.List;

public class BindListNew {
	private List<BindInfoNew> items;

	public List<BindInfoNew> getBindList() {
		return items;
	}
	public void setBindList(List<BindInfoNew> bindList) {
		this.items = bindList;
	}
	@Override
	public String toString() {
		// Throws NullPointerException when no list has been set.
		return items.toString();
	}

}
