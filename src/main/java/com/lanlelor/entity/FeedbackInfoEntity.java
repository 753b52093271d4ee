/*
 * Holds three int values, yfk, wfk and yyw, each defaulting to 0 and exposed through a plain
 * getter and setter.
 */
package com.lanlelor.entity;

public class FeedbackInfoEntity {

	private int yfk;
	private int wfk;
	private int yyw;
	
	public int getYfk() {
		return yfk;
	}
	public void setYfk(int yfk) {
		this.yfk = yfk;
	}
	public int getWfk() {
		return wfk;
	}
	public void setWfk(int wfk) {
		this.wfk = wfk;
	}
	public int getYyw() {
		return yyw;
	}
	public void setYyw(int yyw) {
		this.yyw = yyw;
	}
	
	
}
