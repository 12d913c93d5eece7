/*
 * Groups a list of OfflineTask entries under a name; the list is kept by reference and is null
 * until set.
 */
package com.rendalin.lingtong.ui.offline;

import java.util.List;

public class OfflineGroup {
	
	private String name;
	private List<OfflineTask> tasks;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public List<OfflineTask> getTasks() {
		return tasks;
	}
	
	public void setTasks(List<OfflineTask> tasks) {
		this.tasks = tasks;
	}
}
