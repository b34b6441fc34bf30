/*
 * Holds one chat message as the app stores and shows it: sender and receiver ids, display names,
 * avatar, body, creation time, read state, type and a playback flag. DBCursorToInfo fills an
 * instance from the current row of a database cursor. XMLSerializerWriter.requestChatMsg reads
 * userid, target, type and content back out to build the outgoing XML. The static constants hold
 * read and send status codes as strings.
 */
package com.velritec.milk.utils.XmppUtil;

import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.Serializable;

public class XmppMsgInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Status codes are strings, not ints. The values 0, 1 and 2 describe read state, and 50, 100,
     * 200, 400 and 401 describe the send outcome.
     */
    public static String UNREADMSG = "0"; // 未读
    public static String READMSG = "1"; // 已读
    public static String BOTHMSG = "2"; // 未读已读全部消息参数
    public static String SENDINGMSG = "50"; // 正在发送消息中
    public static String SENDMSGFINISH_NOREAD = "100"; // 消息已发出，且未读
    public static String SENDMSGFINISH_READ = "200"; // 消息已发出，且已读
    public static String SENDMSGFAIL_NOLOGIN = "401"; // 消息未发出，找不到界面进行登陆操作
    public static String SENDMSGFAIL_NOPARAM = "400"; // 消息未发出，参数不全
    private String picture; // 头像
    private String username; // 昵称
    private String targetname;
    private String content; // 消息内容
    private String crtime; // 创建时间
    private String target; // 接收者
    private String userid; // 发送者
    /**
     * id is a string read from the id column and is separate from the integer _id read from the
     * _id column.
     */
    private String id;
    private String isRead;
    /**
     * Not filled by DBCursorToInfo; it is set only through setCount.
     */
    private int count;
    private int _id;
    private String suffix; // 音频格式/图片格式
    /**
     * Kept only for callers of getBitmap and setBitmap. The cursor mapping and toString never
     * touch it.
     */
    @Deprecated
    private Bitmap bitmap; // 图片
    private boolean isPlaying;// 是否在播放

    /**
     * Boxed, so an instance that has not been loaded holds null rather than 0. Code that compares
     * it to an int literal unboxes it and fails on null.
     */
    private Integer type; // 1为文本类型，2为图片类型，3为音频类型

    /**
     * Copies each known column only when the cursor's projection contains it, since getColumnIndex
     * returns -1 for a missing column. Fields whose column is absent keep their earlier values, so
     * queries with different column sets can fill the same instance. The cursor must already sit
     * on a row. suffix, count, bitmap and isPlaying are not set here.
     */
    public void DBCursorToInfo(Cursor c) {
        if (c.getColumnIndex("userid") != -1) {
            setUserid(c.getString(c.getColumnIndex("userid")));
        }
        if (c.getColumnIndex("target") != -1) {
            setTarget(c.getString(c.getColumnIndex("target")));
        }
        if (c.getColumnIndex("username") != -1) {
            setUsername(c.getString(c.getColumnIndex("username")));
        }
        if (c.getColumnIndex("picture") != -1) {
            setPicture(c.getString(c.getColumnIndex("picture")));
        }
        if (c.getColumnIndex("content") != -1) {
            setContent(c.getString(c.getColumnIndex("content")));
        }
        if (c.getColumnIndex("crtime") != -1) {
            setCrtime(c.getString(c.getColumnIndex("crtime")));
        }
        if (c.getColumnIndex("isread") != -1) {
            setIsRead(c.getString(c.getColumnIndex("isread")));
        }
        if (c.getColumnIndex("type") != -1) {
            // Read with getInt and boxed, so an SQL NULL in this column becomes 0 rather than a
            // null Integer.
            setType(c.getInt(c.getColumnIndex("type")));
        }
        if (c.getColumnIndex("id") != -1) {
            setId(c.getString(c.getColumnIndex("id")));
        }
        if (c.getColumnIndex("_id") != -1) {
            set_id(c.getInt(c.getColumnIndex("_id")));
        }
        if (c.getColumnIndex("targetname") != -1) {
            setTargetname(c.getString(c.getColumnIndex("targetname")));
        }
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public String getTargetname() {
        return targetname;
    }

    public void setTargetname(String targetname) {
        this.targetname = targetname;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCrtime() {
        return crtime;
    }

    public void setCrtime(String crtime) {
        this.crtime = crtime;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /**
     * Lists only userid, username, picture, content, crtime and type. Target, read state and ids
     * are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("userid=" + userid).append(",username=" + username).append(",picture=" + picture).append(",content=" + content).append(",crtime=" + crtime)
                .append(",type=" + type);
        return sb.toString();
    }
}
