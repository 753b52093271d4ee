/*
 * Holds one on/off flag, read through isOpen and written through setOpen.
 */
package com.lanlelor.entity;

/**
 * 聊天设置中的班级开关，本地使用
 */
public class ChatClassEntity {

	private boolean isOpen;
	
	public boolean isOpen() {
		return isOpen;
	}
	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
