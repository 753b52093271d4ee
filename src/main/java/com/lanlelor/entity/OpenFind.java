/*
 * Holds two strings, open_status and transfer_url. Here open_status is text, although ClassEntity
 * keeps a field of the same name as an int.
 */
package com.lanlelor.entity;

public class OpenFind {

	private String open_status;
	private String transfer_url;
	
	public String getOpen_status() {
		return open_status;
	}
	public void setOpen_status(String open_status) {
		this.open_status = open_status;
	}
	public String getTransfer_url() {
		return transfer_url;
	}
	public void setTransfer_url(String transfer_url) {
		this.transfer_url = transfer_url;
	}
	
}
