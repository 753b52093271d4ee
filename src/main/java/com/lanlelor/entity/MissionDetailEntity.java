/*
 * Holds the full detail of one mission: mid, content, class_name and create_time, and lists of
 * audio and picture strings. It also holds attachments, a FileBoxEntity, int fields about feedback
 * and praise, a MissionFeedbackEntity, and a list of MissionFeedbackEntity3 entries in
 * praise_info. The Gson annotation on feedback marks the class for Gson, which by default matches
 * JSON keys to field names, so the snake_case names act as the keys.
 */
package com.lanlelor.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MissionDetailEntity {

	private long mid;
	private String content;
	private String class_name;
	private String create_time;
	/**
	 * Audio and pictures are plain strings. mission_audio_length is a separate String, so nothing
	 * ties its value to the number of audio entries.
	 */
	private ArrayList<String> mission_audio;
	private ArrayList<String> mission_pic;
	private ArrayList<MissionAttachmentEntity> mission_attachment;
	private FileBoxEntity mission_box;
	/**
	 * need_feedback, have_feedback, feedback_type and have_praise are ints rather than booleans.
	 * Each reads 0 when its key is absent from the input or no setter has run.
	 */
	private int need_feedback;
	private int have_feedback;
	private int feedback_type;
	private int have_praise;
	/**
	 * Gson reads and writes this field under the key feedback_info. The Java field name can change
	 * freely, but the annotation value must match the JSON key.
	 */
	@SerializedName("feedback_info")
	private MissionFeedbackEntity feedback;
	private ArrayList<MissionFeedbackEntity3> praise_info;
	private String mission_audio_length;
	
	public long getMid() {
		return mid;
	}
	public void setMid(long mid) {
		this.mid = mid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getClass_name() {
		return class_name;
	}
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public ArrayList<String> getMission_audio() {
		return mission_audio;
	}
	public void setMission_audio(ArrayList<String> mission_audio) {
		this.mission_audio = mission_audio;
	}
	public ArrayList<String> getMission_pic() {
		return mission_pic;
	}
	public void setMission_pic(ArrayList<String> mission_pic) {
		this.mission_pic = mission_pic;
	}
	
	
	public ArrayList<MissionAttachmentEntity> getMission_attachment() {
		return mission_attachment;
	}
	public void setMission_attachment(
			ArrayList<MissionAttachmentEntity> mission_attachment) {
		this.mission_attachment = mission_attachment;
	}
	public FileBoxEntity getMission_box() {
		return mission_box;
	}
	public void setMission_box(FileBoxEntity mission_box) {
		this.mission_box = mission_box;
	}
	public int getHave_praise() {
		return have_praise;
	}
	public void setHave_praise(int have_praise) {
		this.have_praise = have_praise;
	}
	public int getHave_feedback() {
		return have_feedback;
	}
	public void setHave_feedback(int have_feedback) {
		this.have_feedback = have_feedback;
	}
	public MissionFeedbackEntity getFeedback() {
		return feedback;
	}
	public void setFeedback(MissionFeedbackEntity feedback) {
		this.feedback = feedback;
	}
	public ArrayList<MissionFeedbackEntity3> getPraise_info() {
		return praise_info;
	}
	public void setPraise_info(ArrayList<MissionFeedbackEntity3> praise_info) {
		this.praise_info = praise_info;
	}
	public int getFeedback_type() {
		return feedback_type;
	}
	public void setFeedback_type(int feedback_type) {
		this.feedback_type = feedback_type;
	}
	public String getMission_audio_length() {
		return mission_audio_length;
	}
	public void setMission_audio_length(String mission_audio_length) {
		this.mission_audio_length = mission_audio_length;
	}
	public int getNeed_feedback() {
		return need_feedback;
	}
	public void setNeed_feedback(int need_feedback) {
		this.need_feedback = need_feedback;
	}
	
}
