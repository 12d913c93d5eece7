/*
 * Switch listener whose callback does nothing, so toggling its switch changes no fragment state.
 */
package com.rendalin.lingtong.ui.fragment;

class EmptySwitchListener implements
		com.rendalin.lingtong.ui.view.SwitchView.OnSwitchChangeListener {

	final DownloadCompleteMapFragment outer;

	@Override
	public void onSwitchChanged(boolean isOpen) {
		// switch changes are ignored here
	}

	EmptySwitchListener(DownloadCompleteMapFragment outerInstance) {
		this.outer = outerInstance;
	}

}
