/*
 * Holds four string arrays for cities: names, codes, pinyin and letters. They are stored and
 * returned by reference with no length checks, so callers must keep matching indexes consistent
 * themselves.
 */
package com.rendalin.lingtong.ui.offline;

public class CityLists {

	private String[] names;
	private String[] codes;
	private String[] pinyins;
	private String[] letters;
	
	public String[] getNames() {
		return names;
	}
	
	public void setNames(String[] names) {
		this.names = names;
	}
	
	public String[] getCodes() {
		return codes;
	}
	
	public void setCodes(String[] codes) {
		this.codes = codes;
	}
	
	public String[] getPinyins() {
		return pinyins;
	}
	
	public void setPinyins(String[] pinyins) {
		this.pinyins = pinyins;
	}
	
	public String[] getLetters() {
		return letters;
	}
	
	public void setLetters(String[] letters) {
		this.letters = letters;
	}
}
