/*
 * Full detail of one task, including location, comment, video, cover image, image list and
 * questions.
 */
package com.garsarel.qujiang.bean;

import java.util.ArrayList;
import java.util.List;

public class TaskInfo {

    /**
     * taskid is a String here, whereas TaskBean stores it as an int.
     */
    public String taskid;
    public int type;
    public int uid;
    public int sid;
    public int status;
    public String location;
    public String comment;
    public String video;
    public String video_cover;
    public List<Question> questions;
    public ArrayList<String> images;
    public String manage_name;//负责人
    public String manage_phone;//负责人电话
    public String dispatch_name;
    public String scenic_name;//景点名
    public int fb_taskid;//反馈任务id


}
