/*
 * Gives the app one shared access point to its local SQLite data and to a few member records kept
 * outside it. A lazily built singleton obtains a DatabaseHelper once. The generic insertData,
 * deleteData, updateData and queryData wrappers each fetch the writable database from that helper
 * and return 0, false or null when it is not open. The typed methods turn chat, position and
 * apply-request beans into ContentValues, or read cursors back into beans, through those wrappers
 * on the chat_info, position_info, chat_collection_info and apply_info tables. Member lookup,
 * member edits and device status skip SQLite and go through MemberDeviceUtils and PreferenceStore
 * instead.
 */
package cn.bradalin.tmred.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.bradalin.tmred.app.AppContextLike;
import cn.bradalin.tmred.bean.ChatMsgBean;
import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.bean.RemoveOrApplyRequestBean;
import cn.bradalin.tmred.bean.UserInfo;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.MemberDeviceUtils;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import com.google.gson.Gson;

import java.util.ArrayList;

public class DatabaseOperator {
    private static final String TAG = "DatabaseOperator";
    /**
     * Volatile so that a thread which sees a non-null instance in getInstance's unlocked first
     * check also sees the fully constructed object.
     */
    private static volatile DatabaseOperator instance = null;
    /**
     * Set once by openDatabase and reused by all four generic wrappers; openDatabase leaves it
     * null when DatabaseHelper.getInstance throws.
     */
    private DatabaseHelper dbHelper = null;

    private DatabaseOperator() {
        openDatabase();
    }

    /**
     * Opens the database at start-up, so the first screen does not pay for it.
     */
    public static void init() {
        getInstance();
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the second check
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static DatabaseOperator getInstance() {
        if (instance == null) {
            synchronized (DatabaseOperator.class) {
                if (instance == null)
                    instance = new DatabaseOperator();
            }
        }
        return instance;
    }


    /**
     * Does nothing once dbHelper is set, so repeated calls reuse the same helper; a failure to get
     * it is logged and swallowed rather than thrown.
     */
    public void openDatabase() {
        try {
            if (dbHelper == null) {
                dbHelper = DatabaseHelper.getInstance(AppContextLike.getContext());
                LogUtils.debug(TAG, "open Database success");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "open Database fail", e);
        }
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, -1 when SQLite rejects the row, or 0 when
     * the database is null or closed, so callers must test for a value above 0. Unlike the other
     * wrappers, exceptions are not caught here and reach the caller.
     */
    public long insertData(String tableName, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long record = 0;
        if (db == null || !db.isOpen()) {
            return record;
        }
        record = db.insert(tableName, null, values);
        if (record > 0) {
            LogUtils.info(TAG, "insert data in " + tableName + " success");
        } else {
            LogUtils.debug(TAG, "insert data failed");
        }
        return record;
    }

    /**
     * Returns true only when at least one row matched and was removed, so deleting rows that do
     * not exist reports false just as an error does; exceptions are logged and also give false.
     */
    public boolean deleteData(String tableName, String whereClause,
                              String[] whereArgs) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db == null || !db.isOpen()) {
                return isSuccess;
            }
            long result = db.delete(tableName, whereClause, whereArgs);
            if (result > 0) {
                isSuccess = true;
                LogUtils.info(TAG, "delete data success");
            } else {
                LogUtils.debug(TAG, "delete data failed");
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "Database Operator deleteData" + e.getMessage(), e);
        }
        return isSuccess;
    }

    /**
     * Returns true only when at least one row changed; a where clause that matches nothing, a
     * closed database or a thrown exception all give false.
     */
    public boolean updateData(String tableName, ContentValues values,
                              String whereClause, String[] whereArgs) {
        boolean isSuccess = false;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                long result = db.update(tableName, values, whereClause,
                        whereArgs);
                if (result > 0) {
                    isSuccess = true;
                }
            }
            LogUtils.info(TAG, "updateData success");
        } catch (Exception e) {
            LogUtils.error(TAG, "updateData" + e.getMessage(), e);
        }
        return isSuccess;
    }

    /**
     * Returns a live cursor that the caller must close, or null when the database is unavailable
     * or the query throws, so every caller needs a null check. Reads also go through the writable
     * database.
     */
    public Cursor queryData(String tableName, String[] columns,
                            String selection, String[] selectionArgs, String groupBy,
                            String having, String orderBy, String limit) {
        Cursor result = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null && db.isOpen()) {
                result = db.query(tableName, columns, selection, selectionArgs,
                        groupBy, having, orderBy, limit);
            }
        } catch (Exception e) {
            LogUtils.error("Database Operator queryData", e.getMessage(), e);
        }
        return result;
    }

    /**
     * @param cb 消息实体
     */
    public void insertChatMsg(ChatMsgBean cb) {
        // Copies every field of the bean into one chat_info row; the two booleans become 1 or 0
        // and chattype is stored as its string form. The row id from insertData is discarded, so a
        // failed insert shows up only in the log.
        ContentValues values = new ContentValues();
        values.put("chatid", cb.getId());
        values.put("userid", cb.getUserid());
        values.put("length",
                cb.getLength());
        values.put("chattype", cb.getChattype()
                + "");
        values.put("insertstamp",
                cb.getInsertstamp());
        values.put("servicestamp",
                cb.getServicestamp());
        values.put("loginuserid",
                cb.getLoginuserid());
        values.put(
                "chatsendflag",
                cb.getChatsendflag());
        values.put("chaturl",
                cb.getUrl());
        values.put("chaticon",
                cb.getIcon());
        values.put("chatname",
                cb.getName());
        values.put("chatdate",
                cb.getDate());
        values.put("chattime",
                cb.getTime());
        values.put("chat_type",
                cb.getChat_type());
        values.put("content_type",
                cb.getContent_type());
        values.put("notice_type",
                cb.getNotice_type());
        if (cb.isReadflag()) {
            values.put("readflag", 1);
        } else {
            values.put("readflag", 0);
        }

        if (cb.isComMeg()) {
            values.put("iscommsg", 1);
        } else {
            values.put("iscommsg", 0);
        }
        values.put("familyid",
                cb.getFamilyid());
        values.put("content",
                cb.getContent());
        values.put("ext", cb.getExt());

        values.put("image_id", cb.getImage_id());
        values.put("small_url", cb.getSmall_url());
        values.put("large_url", cb.getLarge_url());
        values.put("width", cb.getWidth());
        values.put("height", cb.getHeight());
        values.put("image_size", cb.getImage_size());
        values.put("emotion_id", cb.getEmotion_id());
        values.put("emotion_tag", cb.getEmotion_tag());
        values.put("emotion_url", cb.getEmotion_url());

        values.put("to_id", cb.getToId());
        values.put("chatStyle", cb.getChatStyle());

        values.put("video_id", cb.getVideoId());
        values.put("video_url", cb.getVideoUrl());
        values.put("video_cover_url", cb.getVideoCoverUrl());
        values.put("video_size", cb.getVideoSize());
        values.put("video_length", cb.getVideoLength());
        insertData("chat_info", values);
    }

    /**
     * @param pb 位置信息实体
     * @return 插入位置信息的ID
     */
    public long insertPosition(PositionBean pb) {
        // loginuserid comes from the stored current user id, not from the bean, so the row is
        // filed under whoever is signed in. Returns insertData's row id, where 0 or -1 means
        // nothing was inserted.
        ContentValues values = new ContentValues();
        values.put("userid", pb.getUser_id());
        values.put("familyid", pb.getFamily_id());
        values.put("loginuserid", PreferenceStore.getInstance().getUserId());
        values.put("chaticon", pb.getUsericon());
        values.put("chatname", pb.getUsername());
        values.put("servicestamp", pb.getStamp());
        values.put("range", pb.getRange());
        values.put("longitude", pb.getLongitude());
        values.put("latitude", pb.getLatitude());
        values.put("updatedate", pb.getUpdate());
        if (pb.isOnline()) {
            values.put("isonline", 1);
        } else {
                values.put("isonline", 0);
        }
        values.put("recovery", pb.getRecovery());

        return insertData("position_info", values);
    }

    /**
     * @param pb 位置信息实体
     * @return 是否更新成功
     */
    public boolean updatePosition(String userId, PositionBean pb) {
        // Rows are matched by the userId argument alone, not by loginuserid or familyid, so every
        // position_info row for that member is rewritten. A null or empty icon leaves the stored
        // chaticon as it was instead of blanking it.
        ContentValues values = new ContentValues();
        values.put("userid", pb.getUser_id());
        values.put("familyid", pb.getFamily_id());
        values.put("loginuserid", PreferenceStore.getInstance().getUserId());
        if(pb.getUsericon()!=null && !"".equals(pb.getUsericon())) {
            values.put("chaticon", pb.getUsericon());
        }
        values.put("chatname", pb.getUsername());
        values.put("servicestamp", pb.getStamp());
        values.put("range", pb.getRange());
        values.put("longitude", pb.getLongitude());
        values.put("latitude", pb.getLatitude());
        values.put("updatedate", pb.getUpdate());
        if (pb.isOnline()) {
            values.put("isonline", 1);
        } else {
            values.put("isonline", 0);
        }
        values.put("recovery", pb.getRecovery());

        return updateData("position_info", values,
                "userid" + "=?", new String[]{userId});
    }

    public ArrayList<PositionBean> queryPositions(String loginUserId, String familyId) {
        String[] colums = new String[]{"userid",
                "familyid",
                "loginuserid",
                "chaticon",
                "chatname",
                "servicestamp",
                "range",
                "longitude",
                "latitude",
                "updatedate",
                "distance",
                "isonline",
                "recovery"
        };
        // Only rows for this signed-in user and family are read, ordered by servicestamp ascending
        // so the oldest update comes first.
        Cursor cursor = queryData("position_info", colums,
                "loginuserid" + "=? and " + "familyid" + "=?", new String[]{loginUserId, familyId}, null, null,
                "servicestamp", null);
        ArrayList<PositionBean> list = new ArrayList<PositionBean>();
        if (cursor == null) {
            return list;
        }
        PositionBean pb = null;
        // Cursor indexes follow the order of the colums array, from 0 for userid to 12 for
        // recovery.
        while (cursor.moveToNext()) {
            pb = new PositionBean();
            pb.setUser_id(cursor.getString(0));
            pb.setFamily_id(cursor.getString(1));
            pb.setLoginuserid(cursor.getString(2));
            pb.setUsericon(cursor.getString(3));
            pb.setUsername(cursor.getString(4));
            pb.setStamp(cursor.getLong(5));
            pb.setRange(cursor.getInt(6));
            pb.setLongitude(cursor.getString(7));
            pb.setLatitude(cursor.getString(8));
            pb.setUpdate(cursor.getString(9));
            // Recovery is read from its own column; online state itself
            // comes from MemberDeviceUtils, not from the row.
            pb.setDistance(cursor.getInt(10));
            pb.setRecovery(cursor.getInt(12));
            pb.setOnline(MemberDeviceUtils.getDeviceOnlineState(pb.getUser_id())==1);
            // The relative time of servicestamp becomes the "更新于" label stored as the bean's
            // address info.
            String stampStr = Utils.formatRelativeDate(pb.getStamp());
            pb.setAddressInfo("更新于" + stampStr);
            list.add(pb);
        }
        cursor.close();
        return list;
    }

    /**
     * True when any position_info row exists for userId, whatever its login user or family.
     */
    public boolean hasPosition(String userId) {
        String[] colums = new String[]{"userid"};
        Cursor cursor = queryData("position_info", colums, "userid" + "=?",
                new String[]{userId}, null, null, null, null);
        boolean isHas = false;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            isHas = true;
        }
        if (cursor != null) {
            cursor.close();
        }
        return isHas;
    }

    /**
     * @return 删除指定人的聊天记录
     */
    public boolean deleteChatMsgs(String loginUserId, String familyId) {
        boolean isSucess = deleteData("chat_info", "loginuserid"
                + "=? and " + "familyid" + "=?", new String[]{loginUserId, familyId});
        return isSucess;
    }

    /**
     * readflag is only ever written as 1, so passing false leaves the stored flag unchanged rather
     * than clearing it. A negative sendflag skips both the send flag and the URL, and the URL is
     * written only when it is not blank. With readFlag false and sendflag negative the values stay
     * empty, SQLiteDatabase.update throws on empty values, and updateData's catch turns that into
     * a logged failure.
     */
    public void updateChatSendFlag(ChatMsgBean cb, int sendflag, boolean readFlag) {
        ContentValues values = new ContentValues();
        if (readFlag) {
            values.put("readflag",
                    readFlag ? 1 : 0);
        }
        if (sendflag >= 0) {
            values.put("chatsendflag",
                    sendflag);
            if (!Utils.isBlank(cb.getUrl())) {
                values.put("chaturl", cb.getUrl());
            }
        }
        updateData("chat_info", values,
                "chatid" + "=?",
                new String[]{cb.getId()});
    }

    /**
     * @param chatId  收藏聊天id
     * @param content 收藏聊天content
     * @return 更新收藏
     */
    public boolean updateChatCollection(String chatId, String content) {
        // Replaces only the content column of the chat_collection_info row with this chat id; the
        // result is false when no such row exists.
        ContentValues values = new ContentValues();
        values.put("content", content);
        boolean isSucess = updateData("chat_collection_info", values,
                "chatid" + "=?",
                new String[]{chatId});
        return isSucess;
    }

    /**
     * 插入申请或移除数据
     */
    public void insertApplyRequest(RemoveOrApplyRequestBean aqb) {
        // 删除该条
        deleteApplyRequest(aqb.getApplybind_id());
        // The delete just above means that re-inserting a request with the same applybind_id
        // replaces the older row, so this path keeps one row per id.
        ContentValues values = new ContentValues();
        values.put("applybind_id",
                aqb.getApplybind_id());
        values.put("chat_type",
                aqb.getChat_type());
        values.put("content",
                aqb.getContent());
        values.put("familyid",
                aqb.getFamily_id());
        values.put("from_user_id",
                aqb.getFrom_user_id());
        values.put("from_user_name",
                aqb.getFrom_user_name());
        values.put("from_user_photo",
                aqb.getFrom_user_photo());
        values.put("notice_type",
                aqb.getNotice_type());
        values.put("role_name",
                aqb.getRole_name());
        values.put("stamp",
                aqb.getStamp());
        values.put("agree",
                aqb.getAgree());
        values.put("userid",
                aqb.getUser_id());
        insertData("apply_info", values);
    }

    //查询申请记录
    public ArrayList<RemoveOrApplyRequestBean> queryApplyRequests(String userId, String familyId) {
        String[] colums = new String[]{"applybind_id",
                "chat_type",
                "content",
                "familyid",
                "from_user_id",
                "from_user_name",
                "from_user_photo",
                "notice_type",
                "role_name",
                "stamp",
                "agree",
                "userid"
        };
        // Filtered by recipient user and family and ordered by stamp ascending, so the oldest
        // request comes first.
        Cursor cursor = queryData("apply_info", colums,
                "userid" + "=? and "
                        + "familyid" + "=?", new String[]{userId, familyId},
                null, null, "stamp", null);
        ArrayList<RemoveOrApplyRequestBean> list = new ArrayList<RemoveOrApplyRequestBean>();
        if (cursor != null) {
            RemoveOrApplyRequestBean bean = null;
            while (cursor.moveToNext()) {
                bean = new RemoveOrApplyRequestBean();
                bean.setApplybind_id(cursor.getString(0));
                bean.setChat_type(cursor.getString(1));
                bean.setContent(cursor.getString(2));
                bean.setFamily_id(cursor.getString(3));
                bean.setFrom_user_id(cursor.getString(4));
                bean.setFrom_user_name(cursor.getString(5));
                bean.setFrom_user_photo(cursor.getString(6));
                bean.setNotice_type(cursor.getString(7));
                bean.setRole_name(cursor.getString(8));
                bean.setStamp(cursor.getLong(9));
                bean.setAgree(cursor.getInt(10));
                bean.setUser_id(cursor.getString(11));
                list.add(bean);
            }
            cursor.close();
        }
        return list;
    }

    /**
     * 更新申请
     */
    public boolean updateApplyRequest(String applyBindId, int agree, String content) {
        // Sets agree and content on the row with this applybind_id; the result is false when no
        // row has that id.
        ContentValues values = new ContentValues();
        values.put("agree", agree);
        values.put("content", content);
        boolean isSucess = updateData("apply_info", values,
                "applybind_id" + "=?",
                new String[]{applyBindId});
        return isSucess;
    }

    /**
     * Returns the stamp of the row with this applybind_id, or 0 when there is none or the database
     * is unavailable, so a missing row looks the same as a stored stamp of 0.
     */
    public long queryApplyStamp(String applyBindId) {
        String[] colums = new String[]{"stamp"};
        Cursor cursor = queryData("apply_info", colums,
                "applybind_id" + "=?", new String[]{applyBindId}, null, null,
                "stamp", null);
        long stamp = 0;
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
            stamp = cursor.getLong(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        return stamp;
    }

    /**
     * 删除ID对应的申请
     */
    public boolean deleteApplyRequest(String maxBindID) {
        boolean isSucess = deleteData("apply_info",
                "applybind_id" + "=? ",
                new String[]{maxBindID});
        return isSucess;
    }

    /**
     * @param userId   当前用户ID
     * @param familyId 当前家庭ID
     * @return 清除申请
     */
    public boolean deleteApplyRequests(String userId, String familyId) {
        // Clears every apply_info row for this user and family; it also returns false when there
        // was nothing to delete.
        boolean isSucess = deleteData("apply_info",
                "userid" + "=? and "
                        + "familyid" + "=?",
                new String[]{userId, familyId});
        return isSucess;
    }

    /**
     * 本地成员信息里 userId 这位成员，没有时返回 null。
     */
    public DbMember getMemberById(String userId) {
        // Looks the member up through MemberDeviceUtils rather than in a table, and wraps it in a
        // new DbMember on each call.
        UserInfo.Member member = MemberDeviceUtils.findMemberByUserId(userId);
        return member == null ? null : new DbMember(member);
    }

    /**
     * 改写本地成员的电话和生日。
     */
    public void updateMemberInfo(DbMember dbMember, String phone, String birthday) {
        // Only assigns the two fields on the member object that dbMember wraps; no database or
        // preference write is made here.
        dbMember.member.phone = phone;
        dbMember.member.birthday = birthday;
    }

    /**
     * 保存一台设备的状态（按设备主人的 id，后存的覆盖先存的）。
     */
    public void addDeviceStatus(UserInfo.DeviceList deviceList) {
        // Stored as Gson JSON under a key built from the owner's id; for example, user_id "42"
        // gives the key "device_status_42".
        PreferenceStore.getInstance().saveString("device_status_" + deviceList.user_id, new Gson().toJson(deviceList));
    }
}
