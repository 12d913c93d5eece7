/*
 * Plain holder for three strings about a city: name, short name and pinyin. All are null until
 * set, and none is checked for format.
 */
package com.rendalin.lingtong.ui.offline;

public class CityName {

	private String name;
	private String shortName;
	private String pinyin;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getShortName() {
		return shortName;
	}
	
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	
	public String getPinyin() {
		return pinyin;
	}
	
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
