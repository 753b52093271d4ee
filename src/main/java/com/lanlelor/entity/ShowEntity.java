/*
 * Holds one item for the local picture and video picker adapters: ids, paths, orientation, type
 * and selection flags, all read and written through plain accessors. It is Parcelable.
 * writeToParcel and the Parcel constructor move a fixed subset of fields in one shared order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.lanlelor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地图片、视频选择界面adapter公共实体类
 */
public class ShowEntity implements Parcelable {
	private int imageId;// 本地数据库id
	private long aid;// 云初试化生成的唯一标识
	private String file_name;// 文件名称 如 jpg  png
	private String file_path;// 文件路径
	private String upload_time;// 上传时间 时间戳
	private String imagePath;
	private String create_time;
	private String length;
	private String fileboxName;

	private int folder_id = 0;// 0 为公用，非零即为所选文件夹id
	private int file_type = 0;// 0是图片，1是视频,2是文件

	/**
	 * isSelected and isSelect are two separate flags with their own accessors. Setting one leaves
	 * the other unchanged, and neither is written to a Parcel.
	 */
	private boolean isSelected, isSelect;// 选中状态
	private int orientation;
	/**
	 * type is a separate field from file_type and uses its own codes. Of the two, only type is
	 * carried through a Parcel.
	 */
	private int type;// 0 图片、2 录音(3gp)、3 收纳盒

	public ShowEntity() {
		super();
	}

	/**
	 * Fields not taken here stay at their Java defaults, which are null for the strings and 0 for
	 * aid, folder_id and file_type.
	 */
	public ShowEntity(int imageId, String imagePath, int orientation,
					  boolean isSelected, int type) {
		super();
		this.imageId = imageId;
		this.imagePath = imagePath;
		this.orientation = orientation;
		this.isSelected = isSelected;
		this.type = type;
	}

	/**
	 * Same as the five-argument constructor, and also stores the creation time and length strings
	 * as given.
	 */
	public ShowEntity(int imageId, String imagePath, int orientation,
					  boolean isSelected, int type, String create_time, String length) {
		super();
		this.imageId = imageId;
		this.imagePath = imagePath;
		this.orientation = orientation;
		this.isSelected = isSelected;
		this.type = type;
		this.create_time = create_time;
		this.length = length;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getFileboxName() {
		return fileboxName;
	}

	public void setFileboxName(String fileboxName) {
		this.fileboxName = fileboxName;
	}

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public int getFile_type() {
		return file_type;
	}

	public void setFile_type(int file_type) {
		this.file_type = file_type;
	}

	public int getFolder_id() {
		return folder_id;
	}

	public void setFolder_id(int folder_id) {
		this.folder_id = folder_id;
	}

	public String getFile_name() {
		return file_name;
	}

	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getUpload_time() {
		return upload_time;
	}

	public void setUpload_time(String upload_time) {
		this.upload_time = upload_time;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * Returns the same CREATOR object as the static field, for callers that want it through a
	 * method.
	 */
	public static Parcelable.Creator<ShowEntity> getCreator() {
		return CREATOR;
	}

	/**
	 * The Parcelable contract looks up a static field with exactly this name. createFromParcel
	 * delegates to the Parcel constructor, so all reading stays in one place.
	 */
	public static final Parcelable.Creator<ShowEntity> CREATOR = new Parcelable.Creator<ShowEntity>() {
		/**
		 * from parcel to instance
		 */
		@Override
		public ShowEntity createFromParcel(Parcel in) {
			return new ShowEntity(in);
		}

		/**
		 * from instance to new array
		 */
		@Override
		public ShowEntity[] newArray(int size) {
			return new ShowEntity[size];
		}
	};

	@Override
	public int describeContents() {
		// 0 means the flattened form holds no special objects such as file descriptors.
		return 0;
	}

	// from instance to parcel
	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes seven fields in this order, and the Parcel constructor must read the same types
		// in the same order, or every later field is misread. aid, file_name, file_path,
		// upload_time, folder_id, file_type and both selection flags are not written, so a copy
		// rebuilt from a Parcel has them at their defaults.
		out.writeInt(imageId);
		out.writeString(imagePath);
		out.writeInt(orientation);
		out.writeInt(type);
		out.writeString(create_time);
		out.writeString(length);
		out.writeString(fileboxName);

	}

	// from parcel to instance
	public ShowEntity(Parcel in){
		// Reads back exactly what writeToParcel wrote: int, string, int, int, then three strings.
		imageId = in.readInt();
		imagePath = in.readString();
		orientation = in.readInt();
		type = in.readInt();
		create_time = in.readString();
		length = in.readString();
		fileboxName = in.readString();

	}

}
