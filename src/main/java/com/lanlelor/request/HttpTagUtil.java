/*
 * Integer tags that identify which request a service is making. A service stores one, hands it to
 * the HTTP client and gets it back in the completion callback, so a shared listener can tell the
 * responses apart. Every value below is distinct, but the constants are not in numeric order, so
 * check the whole list before adding one.
 */
package com.lanlelor.request;

/**
 * @Description:获取网络请求tag
 */
public class HttpTagUtil {
    // 获取APP升级
    public static final int CHECK_APP_UPDATE = 1;
    // 获取注册验证码
    public static final int GET_REG_CODE = 2;
    // 注册手机
    public static final int REGISTER_MOBILE = 3;
    // 登录
    public static final int LOGIN_BY_MOBILE = 5;

    // 获取重置密码的验证码
    public static final int GET_RESET_CODE = 9;
    // 重置密码
    public static final int RESET_PASSWORD = 16;
    // 创建班级
    public static final int CREATE_CLASS = 17;
    // 加入班级
    public static final int JOIN_CLASS = 18;
    // 获取我的班级
    public static final int GET_MY_CLASS = 19;

    // 获取班级成员
    public static final int GET_CLASS_MEMBER = 20;
    // 获取七牛上传token
    public static final int GET_QINIU_TOKEN = 22;
    // 获取群发对象
    public static final int GET_TARGET = 24;
    // 发布任务
    public static final int PUBLISH_MISSION = 32;
    //获取附件
    public static final int GET_FUJIAN=37;
    // 获取消息箱列表
    public static final int GET_FILEBOX_LIST = 40;

    // 获取收到的文件
    public static final int GET_FILEBOX_RECEIVED_LIST = 41;

    // 获取任务详情
    public static final int GET_MISSION_DETAIL = 53;

    // 获取单线聊天窗口内容
    public static final int GET_CHAT_CONTENT = 57;
    // 获取改提交的文件列表
    public static final int GET_SUBMITED_FILE_LIST = 50;

    // 获取发布任务的，单个人的详细信息
    public static final int GET_MEMBER_DETAIL = 96;
    /**
     * No description accompanies this tag, and the identifier is kept exactly as spelled because
     * callers refer to it by name.
     */
    public static final int ADD_MMEO = 98;
    // 删除预定任务
    public static final int DELETE_FIXED_MISSION = 104;
    // 删除班级
    public static final int DELETE_CLASS = 112;

    //移除班级成员
    public static final int REMOVE_CLASS_MEMBER = 114;
    // 获取环信昵称
    public static final int GET_HX_NICK = 121;
    //校验信息
    public static final int CHECK_INFO = 70;
    //完善资料
    public static final int COMPLETE_INFO = 72;
    // 获取班级任务列表
    public static final int GET_CLASS_MISSION_LIST = 83;
    // 获取首页任务列表
    public static final int GET_HOME_MISSION_LIST = 34;
    // 获取预定发布的任务列表
    public static final int GET_FIXED_LIST = 101;
    // 修改班级名字
    public static final int MODIFY_CLASS_NAME_INFO = 82;
    /**
     * Tags from here to SEARCH_CHAT_OBJECT carry no description; 55 and 56 sit between the 53 and
     * 57 defined further up, and 54 is still free.
     */
    public static final int SET_ASSISTANT = 129;
    public static final int REGIST_NUMBER = 131;
    public static final int GET_CHAT_LIST = 55;
    public static final int SEARCH_CHAT_LIST = 56;
    public static final int SEND_MSG = 65;
    public static final int SEARCH_CHAT_OBJECT = 68;
    //修改信息
    public static final int MODIFY_INFO = 80;
    //反馈点赞
    public static final int MISSION_PRAISE_ACTION = 85;
    //作业提交
    public static final int MISSION_FEEDBACK = 87;
    //修改密码
    public static final int MODIFY_PASSWORD = 88;
    /**
     * The range 133 to 152 is used sparsely here (133, 135, 137, 146, 149, 150 and 152), which
     * leaves numbers such as 134 or 138 to 145 free.
     */
    public static final int USERNAME_NUMBER = 133;
    public static final int USERSIGN_NUMBER = 135;
    public static final int GET_MEMBER_NUM = 137;
    public static final int CANCLE_NEW_STATUS = 146;
    public static final int GET_SUNREAD_NUM = 149;
    public static final int REGISTPASSWORD_NUMBER = 150;
    public static final int OPENFING_NUMBER = 152;
    /**
     * 262 is listed before the 256 to 261 tags that follow, so read the whole 256 to 274 group
     * when checking for a collision.
     */
    public static final int BROAD_CAST = 262;
    //编辑班内班号设置
    public static final int EDIT_CLASS_NUMBER = 264;
    //编辑班级头像
    public static final int CLASS_HEAD = 265;

    public static final int PRIMARYSHOOL_NUMBER = 256;
    //点击学校资料详情
    public static final int SCHOOL_INFROM = 259;
    //点击邮箱
    public static final int MAILBOX_NUMBER = 260;
    //获取我的学校
    public static final int GET_MY_SCHOOL = 258;
    //所在班级
    public static final int PLACE_CLASS = 261;
    /**
     * 272 to 274 follow after a gap, and no constant here uses 266 to 271.
     */
    public static final int TEAM_TEACHER = 272;
    //移交班长
    public static final int TRANSFER_CLASS = 273;
    //退出学校
    public static final int QUIT_SCHOOL = 274;

}
