/*
 * Holds one list entry: its mid, direction, class_name, content, two time strings, role and
 * author, and feedback and praise values. It also holds a FeedbackInfoEntity named feedback_count
 * and a list of MissionItemEntity sub-missions. need_feedback, have_feedback, have_praise and
 * feedback_type are ints here, as in MissionDetailEntity, so values can be copied between them
 * without conversion.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

public class PublishedListEntity {

	private long mid;
	private String direction;
	private String class_name;
	private String content;
	private String create_time;
	/**
	 * create_time and time are separate strings, and nothing links them. Neither is parsed here.
	 */
	private String time;
	private int need_feedback;
	private FeedbackInfoEntity feedback_count;
	/**
	 * The stored list is returned directly, so callers that add or remove items change this
	 * entity. It is null until set.
	 */
	private ArrayList<MissionItemEntity> sub_mission;
	private int praise_count;
	private int have_feedback;
	private int have_praise;
	/**
	 * The field is named isPlaned, but its accessors are isPlaned/setPlaned. Bean-style tools
	 * therefore see a property named planed, while field-based mappers use isPlaned.
	 */
	private boolean isPlaned;
	private String role;
	private String author;
	private int feedback_type;
	
	public long getMid() {
		return mid;
	}
	public void setMid(long mid) {
		this.mid = mid;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public int getNeed_feedback() {
		return need_feedback;
	}
	public void setNeed_feedback(int need_feedback) {
		this.need_feedback = need_feedback;
	}
	public FeedbackInfoEntity getFeedback_count() {
		return feedback_count;
	}
	public void setFeedback_count(FeedbackInfoEntity feedback_count) {
		this.feedback_count = feedback_count;
	}
	public ArrayList<MissionItemEntity> getSub_mission() {
		return sub_mission;
	}
	public void setSub_mission(ArrayList<MissionItemEntity> sub_mission) {
		this.sub_mission = sub_mission;
	}
	public int getPraise_count() {
		return praise_count;
	}
	public void setPraise_count(int praise_count) {
		this.praise_count = praise_count;
	}
	public int getHave_feedback() {
		return have_feedback;
	}
	public void setHave_feedback(int have_feedback) {
		this.have_feedback = have_feedback;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getHave_praise() {
		return have_praise;
	}
	public void setHave_praise(int have_praise) {
		this.have_praise = have_praise;
	}
	public boolean isPlaned() {
		return isPlaned;
	}
	public void setPlaned(boolean isPlaned) {
		this.isPlaned = isPlaned;
	}
	public String getRole() {
		return role;
	}
	public void setRole(String role) {
		this.role = role;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getFeedback_type() {
		return feedback_type;
	}
	public void setFeedback_type(int feedback_type) {
		this.feedback_type = feedback_type;
	}
	
	
	
}
