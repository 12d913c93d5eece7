/*
 * Mutable selection state handed to RecordSelectionListener: two independent flags, both starting
 * false, and a position.
 */
package com.rendalin.lingtong.ui.record;

public class RecordSelection {

	private boolean termSelected;
	private boolean phoneSelected;
	
	/**
	 * Starts at -1, outside any zero-based index, until setPosition is called.
	 */
	private int position = -1;

	public boolean isTermSelected() {
		return termSelected;
	}

	public void setTermSelected(boolean termSelected) {
		this.termSelected = termSelected;
	}

	public boolean isPhoneSelected() {
		return phoneSelected;
	}

	public void setPhoneSelected(boolean phoneSelected) {
		this.phoneSelected = phoneSelected;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
