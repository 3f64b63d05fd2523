/*
 * Represents one balance or data-usage query record, built from a database row or filled directly.
 * type holds one of the TYPE_* message states and queryType one of the QUERY_TYPE_* kinds. The
 * Cursor constructor reads columns by name from the current row.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;

import java.io.Serializable;

public class QueryChargeBean implements Serializable {

    public String content;
    public String overtime;
    public int type;
    public long stamp;
    public String userId;
    public String babyId;



    // 查询类型
    // 0 表示话费
    // 1 表示流量
    // 2 表示自定义
    public static final int QUERY_TYPE_CHARGE = 0;
    public static final int QUERY_TYPE_FLOW = 1;
    public static final int QUERY_TYPE_CUSTOM = 2;
    /**
     * No constant uses 3, so code that maps queryType values must not assume the constants are
     * consecutive.
     */
    public static final int QUERY_TYPE_UNKNOWN = 4;
    // 状态
    // 0 短信收件箱
    // 1 短信发件箱
    // 2 通知
    // 3 超时
    public static final int TYPE_RECEIVER = 0;
    public static final int TYPE_SEND = 1;
    public static final int TYPE_NOTICE = 2;
    public static final int TYPE_TIMEOUT = 3;
    /**
     * Compared against the QUERY_TYPE_* constants, while type is compared against TYPE_*. The two
     * sets share the values 0 to 2, so testing the wrong field still matches silently.
     */
    public int queryType;



    public QueryChargeBean() {
    }

    /**
     * Column names differ from some fields: user_id fills userId, baby_id fills babyId, and
     * query_type fills queryType.
     */
    public QueryChargeBean(Cursor cursor) {
        stamp = cursor.getLong(cursor.getColumnIndex("stamp"));
        content = cursor.getString(cursor.getColumnIndex("content"));
        userId =  cursor.getString(cursor.getColumnIndex("user_id"));
        babyId = cursor.getString(cursor.getColumnIndex("baby_id"));
        type = cursor.getInt(cursor.getColumnIndex("type"));
        queryType = cursor.getInt(cursor.getColumnIndex("query_type"));
        overtime = cursor.getString(cursor.getColumnIndex("overtime"));

    }

}
