/*
 * Stores the ids and counters carried by a push message as one row of the umPushEntity table, with
 * each field bound to a column by the framework's annotations. It is also Serializable, so the
 * same object can be passed around as a plain value. Its only behavior is getting and setting
 * fields.
 */
package com.lanlelor.entity;

import java.io.Serializable;

import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Property;
import org.kymjs.aframe.database.annotate.Table;

/**
 * 友盟推送实体类 对应数据库 umPushEntity 表
 */
@Table(name = "umPushEntity")
public class UMPushEntity implements Serializable {
    /**
     * time is annotated as the id column, so this string, not a generated number, is what
     * identifies a row. Set it before the entity is stored.
     */
    @Id(column = "time")
    private String time;
    @Property(column = "token")
    private String token;
        /**
         * The student-side class id and the teacher feedback class id are separate columns, and
         * each is set on its own.
         */
        @Property(column = "studentClient_missionClassId")
        private long studentClient_missionClassId;// 班级id
        @Property(column = "teacherClient_feedback_classId")
        private long teacherClient_feedback_classId;// 班级id
        @Property(column = "teacherClient_feedback_missionId")
        private long teacherClient_feedback_missionId;// 公告id
        @Property(column = "student_class_num")
        private int student_class_num;// 班级未读取公告数
        @Property(column = "teacher_class_num")
        private int teacher_class_num;// 班级教师 家庭圈 更新数

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

        public long getStudentClient_missionClassId() {
            return studentClient_missionClassId;
        }

        /**
         * Stores the class id as given. The parameter has a different name from the field, so the
         * assignment needs no this prefix.
         */
        public void setStudentClient_missionClassId(long student_classId) {
            studentClient_missionClassId = student_classId;
        }

        public long getTeacherClient_feedback_classId() {
            return teacherClient_feedback_classId;
        }

        public void setTeacherClient_feedback_classId(long teacherClient_feedback_classId) {
            this.teacherClient_feedback_classId = teacherClient_feedback_classId;
        }

        public long getTeacherClient_feedback_missionId() {
            return teacherClient_feedback_missionId;
        }

        public void setTeacherClient_feedback_missionId(long teacherClient_feedback_missionId) {
            this.teacherClient_feedback_missionId = teacherClient_feedback_missionId;
        }

    public int getStudent_class_num() {
        return student_class_num;
    }

    public void setStudent_class_num(int student_class_num) {
        this.student_class_num = student_class_num;
    }

    public int getTeacher_class_num() {
        return teacher_class_num;
    }

    public void setTeacher_class_num(int teacher_class_num) {
        this.teacher_class_num = teacher_class_num;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
