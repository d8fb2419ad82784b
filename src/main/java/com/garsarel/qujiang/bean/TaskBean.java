/*
 * Task record shared by the task, record and feedback lists. It is Serializable, so
 * TaskListActivity can pass a whole one in the "task" extra.
 */
package com.garsarel.qujiang.bean;

import java.io.Serializable;

public class TaskBean implements Serializable {

    /**
     * Values of type. TaskListActivity's title switch and getTypeName both map each value to the
     * same fixed name.
     */
    public static final int TASK_TYPE_SMOKE     = 1;
    public static final int TASK_TYPE_WC        = 2;
    public static final int TASK_TYPE_SECURITY  = 3;

    /**
     * Values of jpush_step, kept separate from the type values even though both sets start at 1.
     */
    public static final int JPUSH_STEP_TASK     = 1;
    public static final int JPUSH_STEP_FEEDBACK = 2;

    public int taskid;//任务id
    public int type;//1： 烟头革命 2：厕所革命 3：旅游安全管理
    public int sid;//景点id
    public String scenic_name;//景点名
    public String manage_name;//负责人
    public String manage_phone;//负责人电话
    public String create_time;//派遣时间
    public String end_time;//截至时间
    public int status;
    public String commit_time;//巡查时间
    public String inspector_name;//巡查员姓名
    public int uid;
    public int fb_taskid;//反馈任务id
    public int jpush_step;//1：点击后跳转到任务列表界面  2：点击后跳转到反馈界面

    /**
     * Returns an empty string for any type other than the three constants, for example 0.
     */
    public String getTypeName() {
        String typeName = "";
        switch (type) {
            case TASK_TYPE_SMOKE:
                typeName = "烟头革命";
                break;
            case TASK_TYPE_WC:
                typeName = "厕所革命";
                break;
            case TASK_TYPE_SECURITY:
                typeName = "旅游安全管理";
                break;
        }
        return typeName;
    }

}
