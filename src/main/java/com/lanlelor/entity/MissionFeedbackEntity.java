/*
 * Groups three MissionFeedbackEntity2 objects under yfk, wfk and yyw, the same names
 * FeedbackInfoEntity uses for its int values. Each is null until set.
 */
package com.lanlelor.entity;

public class MissionFeedbackEntity {

	private MissionFeedbackEntity2 yfk;
	private MissionFeedbackEntity2 wfk;
	private MissionFeedbackEntity2 yyw;
	
	
	public MissionFeedbackEntity2 getYfk() {
		return yfk;
	}
	public void setYfk(MissionFeedbackEntity2 yfk) {
		this.yfk = yfk;
	}
	public MissionFeedbackEntity2 getWfk() {
		return wfk;
	}
	public void setWfk(MissionFeedbackEntity2 wfk) {
		this.wfk = wfk;
	}
	public MissionFeedbackEntity2 getYyw() {
		return yyw;
	}
	public void setYyw(MissionFeedbackEntity2 yyw) {
		this.yyw = yyw;
	}
	
	
}
