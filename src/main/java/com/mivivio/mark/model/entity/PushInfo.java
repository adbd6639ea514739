/*
 * A stored push notification; every field starts at 0 or an empty string, so a newly built
 * instance has no null fields, and the read status is a string.
 */
package com.mivivio.mark.model.entity;

import java.io.Serializable;

public class PushInfo implements Serializable {
    public int _id = 0;

    public String push_logo = "";   // 通知来自的Logo（即应用图标）
    public String push_title = "";  // 通知标题
    public String push_content = ""; // 通知内容
    public String push_time = "";   // 通知时间
    public String push_uid = "";
    public String push_order_num = "";
    public String push_order_status = "";
    public String push_read_status = ""; // 通知是否已读
    public String push_music_type = "";
}
