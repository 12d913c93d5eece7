/*
 * Callback that receives a RecordSelection through its single onSelect method.
 */
package com.rendalin.lingtong.ui.record;

public interface RecordSelectionListener {

	public void onSelect(RecordSelection selection);
}
