/*
 * Reuses TransferClassAdapter's teacher row for the candidate list, with the CollaborativeTeacher
 * screen serving as the Context.
 */
package com.lanlelor.adapter;

import com.lanlelor.entity.TeamTeacherItems;
import com.obvator.avd.CollaborativeTeacher;

import java.util.ArrayList;

/**
 * 可设为协作老师的成员，行与班级老师列表相同
 */
public class CollaborativeTeacherAdapter extends TransferClassAdapter {

	public CollaborativeTeacherAdapter(CollaborativeTeacher context, ArrayList<TeamTeacherItems> data) {
		super(context, data);
	}
}
