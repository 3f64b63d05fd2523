/*
 * Records charge queries per user and baby in the query_charge table through the database handle
 * inherited from BaseDao. insertQueryCharge adds one row, queryCharges returns that pair's rows
 * oldest first, and deleteQueryCharges removes all of them. Success is only logged, never returned
 * to the caller.
 */
package cn.bradalin.tmred.database;

import android.content.ContentValues;
import android.database.Cursor;

import cn.bradalin.tmred.bean.QueryChargeBean;
import cn.bradalin.tmred.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收费查询记录
 */
public class QueryChargeDao extends BaseDao {

    private static QueryChargeDao instance;

    private QueryChargeDao() {

    }

    /**
     * Lazy and unsynchronized, so the first call should come from a single thread.
     */
    public static QueryChargeDao getInstance() {
        if (instance == null) {
            instance = new QueryChargeDao();
        }
        return instance;
    }

    public void insertQueryCharge(QueryChargeBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("user_id", bean.userId);
        cv.put("baby_id", bean.babyId);
        cv.put("content", bean.content);
        cv.put("type", bean.type);
        cv.put("query_type", bean.queryType);
        cv.put("stamp", bean.stamp);
        cv.put("overtime", bean.overtime);
        if (database.insert("query_charge", null, cv) > 0) {
            LogUtils.log("insert query success");
        }
    }

    public List<QueryChargeBean> queryCharges(String userId, String babyId) {
        // A null column list selects every column, each row becomes a bean through
        // QueryChargeBean's cursor constructor, and "stamp asc" puts the oldest record first.
        Cursor cursor = database.query("query_charge", null,
                "user_id = ? AND baby_id = ? ", new String[]{userId, babyId}, null, null, "stamp asc");
        List<QueryChargeBean> list = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new QueryChargeBean(cursor));
            }
            cursor.close();
        }
        return list;
    }

    public void deleteQueryCharges(String userId, String babyId) {
        // Removes every record for this user and baby pair; the deleted count is only used for the
        // log.
        int clear = database.delete("query_charge",
                "user_id = ? AND baby_id = ? ", new String[]{userId, babyId});
        if (clear > 0) {
            LogUtils.log("clear success");
        }
    }
}
