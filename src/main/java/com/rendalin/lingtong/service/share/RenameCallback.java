/*
 * Callback receiving an old name and a new name through onRename.
 */
package com.rendalin.lingtong.service.share;

public interface RenameCallback {
	
	void onRename(String oldName, String newName);

}
