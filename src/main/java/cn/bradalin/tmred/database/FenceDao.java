/*
 * Keeps saved geofences in the fence table through the database handle inherited from BaseDao, and
 * hands them back with the "家" and "学校" fences pulled to the front. loadFences places rows as it
 * reads them, then adds a blank placeholder for either named fence that is missing, so the result
 * always holds both names. Save, insert, update, delete and clear map fence beans to positional
 * SQL through FenceBean.toArray and toArrayLastId.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;

import cn.bradalin.tmred.bean.FenceBean;

import java.util.LinkedList;
import java.util.List;

public class FenceDao extends BaseDao {

    private static FenceDao instance = null;

    private FenceDao() {

    }

    public static FenceDao getInstance() {
        if (instance == null) {
            instance = new FenceDao();
        }
        return instance;
    }

    /**
     * For example, rows A, 学校, 家 are placed as [A], then [学校, A], then [家, 学校, A]; a 学校 read after
     * 家 goes to index 1 instead.
     */
    public List<FenceBean> loadFences() {
        LinkedList<FenceBean> fences = null;
        boolean hasHome = false;
        boolean hasSchool = false;
        if (database != null && database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from fence", null);
            if (cursor != null && cursor.getCount() > 0) {
                fences = new LinkedList<FenceBean>();
                FenceBean fence = null;
                while (cursor.moveToNext()) {
                    fence = new FenceBean(cursor);
                    if ("家".equals(fence.getName())) {
                        fences.addFirst(fence);
                    } else if ("学校".equals(fence.getName())) {
                        if (hasHome) {
                            fences.add(1, fence);
                        } else {
                            fences.addFirst(fence);
                        }
                    } else {
                        fences.add(fence);
                    }
                    if (!hasHome && "家".equals(fence.getName())) {
                        hasHome = true;
                    }
                    if (!hasSchool && "学校".equals(fence.getName())) {
                        hasSchool = true;
                    }
                }
            }
            cursor.close();
        }

        // With no rows, or no open database, the result is two blank fences named 家 and 学校;
        // otherwise a missing 家 is added at the front and a missing 学校 at index 1.
        if (fences == null || fences.size() <= 0) {
            fences = new LinkedList<FenceBean>();
            FenceBean home = new FenceBean();
            home.setName("家");
            FenceBean school = new FenceBean();
            school.setName("学校");
            fences.add(home);
            fences.add(school);
        } else {
            if (!hasHome) {
                FenceBean home = new FenceBean();
                home.setName("家");
                fences.addFirst(home);
            }
            if (!hasSchool) {
                FenceBean school = new FenceBean();
                school.setName("学校");
                fences.add(1, school);
            }
        }
        return fences;
    }

    /**
     * Deletes every fence row.
     */
    public void clearFences() {
        if (database == null || !database.isOpen()) return;
        database.execSQL("delete from fence");
    }

    /**
     * Fences whose id is 0 are skipped, so none of them reach the table.
     */
    public void saveFences(List<FenceBean> fences) {
        if (database == null || !database.isOpen()) return;
        for (FenceBean fence : fences) {
            if (fence.getId() != 0) {
                database.execSQL("insert into fence values (?,?,?,?,?,?,?,?,?)", fence.toArray());
            }
        }
    }

    public void insertFence(FenceBean fence) {
        if (database == null || !database.isOpen()) return;
        if (fence.getId() != 0) {
            database.execSQL("insert into fence values (?,?,?,?,?,?,?,?,?)", fence.toArray());
        }
    }

    public void updateFence(FenceBean fence) {
        if (database == null || !database.isOpen()) return;
        // The bound array must hold the eight new values in this SET order, followed by the id for
        // the where clause.
        database.execSQL("update fence set longitude=?,latitude=?,range=?,name=?," +
                        "address=?,caption=?,snapshot=?,tag=? where _id = ?",
                fence.toArrayLastId());
    }

    public void deleteFence(FenceBean fence) {
        if (database == null || !database.isOpen()) return;
        database.execSQL("delete from fence where _id = ?", new String[]{fence.getId() + ""});
    }

}
