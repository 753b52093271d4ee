/*
 * Describes one part of a mission: a mission_type int with netPath, a length string, file_type,
 * content lines, title, send_count, total_receiver and description. MissionEntity and
 * PublishedListEntity hold lists of these, and fields left unset stay null or 0.
 */
package com.lanlelor.entity;

import java.util.ArrayList;

public class MissionItemEntity {

	private int mission_type;
	private String netPath;
	private String length;
	
	private String file_type;
	private ArrayList<String> content;
	private String title;
	private int send_count;
	private int total_receiver;
	private String description;
	
	
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	/**
	 * This explicit no-argument constructor must stay. Declaring the two-argument constructor
	 * removes the implicit default, so code calling new MissionItemEntity() would no longer
	 * compile without it.
	 */
	public MissionItemEntity()
	{
		
	}
	/**
	 * Sets only mission_type and netPath. Every other field keeps its default: null for references
	 * and 0 for the counts.
	 */
	public MissionItemEntity(int mission_type, String netPath)
	{
		this.mission_type = mission_type;
		this.netPath = netPath;
	}
	public int getMission_type() {
		return mission_type;
	}
	public void setMission_type(int mission_type) {
		this.mission_type = mission_type;
	}
	public String getNetPath() {
		return netPath;
	}
	public void setNetPath(String netPath) {
		this.netPath = netPath;
	}
	
	public String getFile_type() {
		return file_type;
	}
	public void setFile_type(String file_type) {
		this.file_type = file_type;
	}
	public ArrayList<String> getContent() {
		return content;
	}
	public void setContent(ArrayList<String> content) {
		this.content = content;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getSend_count() {
		return send_count;
	}
	public void setSend_count(int send_count) {
		this.send_count = send_count;
	}
	public int getTotal_receiver() {
		return total_receiver;
	}
	public void setTotal_receiver(int total_receiver) {
		this.total_receiver = total_receiver;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	
}
