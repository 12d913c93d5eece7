/*
 * Serializable record of one city for offline use: an int code, a name, a spelling and a selection
 * flag. The constructor clears selected explicitly, which matches the boolean default, so new
 * instances start unselected.
 */
package com.rendalin.lingtong.ui.offline;

import java.io.Serializable;

public class OfflineCity implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public OfflineCity(){
		selected = false;
	}
	
	/**
	 * Reads 0 until setCode is called.
	 */
	private int code;
	private String name;
	private String spell;
	private boolean selected;
	
	public int getCode() {
		return code;
	}
	
	public void setCode(int code) {
		this.code = code;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSpell() {
		return spell;
	}
	
	public void setSpell(String spell) {
		this.spell = spell;
	}

	public boolean isSelected() {
		return selected;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
