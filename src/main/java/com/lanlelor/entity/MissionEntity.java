/*
 * Describes a mission: its content, a need_feedback int, open_time and box_name strings, and two
 * lists. target_info holds TargetEntity objects and mission_detail holds MissionItemEntity parts.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

public class MissionEntity {

	private String content;
	private int need_feedback;
	private String open_time;
	private String box_name;
	/**
	 * Both lists start as null, not empty, so a caller reading them before a setter runs must
	 * check for null.
	 */
	private ArrayList<TargetEntity> target_info;
	private ArrayList<MissionItemEntity> mission_detail;
	
	
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getNeed_feedback() {
		return need_feedback;
	}
	public void setNeed_feedback(int need_feedback) {
		this.need_feedback = need_feedback;
	}
	public String getOpen_time() {
		return open_time;
	}
	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}
	public String getBox_name() {
		return box_name;
	}
	public void setBox_name(String box_name) {
		this.box_name = box_name;
	}
	public ArrayList<TargetEntity> getTarget_info() {
		return target_info;
	}
	public void setTarget_info(ArrayList<TargetEntity> target_info) {
		this.target_info = target_info;
	}
	public ArrayList<MissionItemEntity> getMission_detail() {
		return mission_detail;
	}
	public void setMission_detail(ArrayList<MissionItemEntity> mission_detail) {
		this.mission_detail = mission_detail;
	}
	
	
}
