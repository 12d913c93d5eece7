/*
 * Serializable record of a province: code, name, letter, spelling and its OfflineCity list.
 * Serializing it also writes the city list, which works because OfflineCity is Serializable,
 * provided the List implementation is too.
 */
package com.rendalin.lingtong.ui.offline;

import java.io.Serializable;
import java.util.List;

public class OfflineProvince implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private int code;
	private String name;
	private String letter;
	private String spell;
	/**
	 * Kept by reference and null until setCities, so code that iterates it needs a null check.
	 */
	private List<OfflineCity> cities;
	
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
	
	public String getLetter() {
		return letter;
	}
	
	public void setLetter(String letter) {
		this.letter = letter;
	}
	
	public String getSpell() {
		return spell;
	}
	
	public void setSpell(String spell) {
		this.spell = spell;
	}
	
	public List<OfflineCity> getCities() {
		return cities;
	}
	
	public void setCities(List<OfflineCity> cities) {
		this.cities = cities;
	}
}
