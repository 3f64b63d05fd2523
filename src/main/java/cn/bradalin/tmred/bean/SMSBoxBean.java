/*
 * One SMS message row, read by column name through CursorReader and flattened back by toArray.
 * showTimeStamp and isTipsMessage are neither loaded nor written, so a bean built from a cursor
 * has both set to false until code sets them.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;

import cn.bradalin.tmred.utils.CursorReader;

import java.io.Serializable;

public class SMSBoxBean implements Serializable {

    public String phone;            // 手机号
    public long stamp;              // 时间戳
    public String user_id;          // 当前登录用户的id
    public String baby_id;          // 收发短信人的userId
    public String content;          // 短信内容
    public boolean showTimeStamp;   // 是否显示日期
    public boolean isTipsMessage;   // 是否为提醒更多消息

    public SMSBoxBean(){

    }

    public SMSBoxBean(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        phone = r.getString("phone");
        stamp = r.getLong("stamp");
        user_id = r.getString("user_id");
        baby_id = r.getString("baby_id");
        content = r.getString("content");
    }

    /**
     * The order here is user_id, baby_id, content, stamp, phone, which differs from the order the
     * constructor reads. Consumers must follow this array order, not the field order.
     */
    public String[] toArray() {
        return new String[]{user_id, baby_id, content, stamp + "", phone};
    }
}
