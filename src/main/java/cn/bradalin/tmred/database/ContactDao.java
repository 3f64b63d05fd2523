/*
 * Reads and writes rows of the contact table, with every query and most writes scoped by a timoId
 * column, through one lazily created shared instance. Each method that touches the database first
 * checks that the inherited database handle is non-null and open (existsByNumber through
 * existsForQuery); otherwise writes do nothing and queries return an empty list, null or false.
 * Writes bind positional SQL whose parameter order must match the arrays built by ContactBean's
 * toArrayT2, toArray and toUpdateArray, and every writer except insertContact catches and only
 * logs or prints its exceptions. Reads turn each cursor row into a ContactBean through its cursor
 * constructor, and the existence checks match a number against the phone, shortnumf and shortnums
 * columns.
 */
package cn.bradalin.tmred.database;

import android.database.Cursor;
import android.text.TextUtils;

import cn.bradalin.tmred.bean.ContactBean;
import cn.bradalin.tmred.utils.LogUtils;
import cn.bradalin.tmred.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactDao extends BaseDao {

	/**
	 * Shared instance handed out by getInstance; stays null until the first call.
	 */
	private static ContactDao instance = null;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ContactDao getInstance() {
		if (instance == null) {
			instance = new ContactDao();
		}
		return instance;
	}

	/**
	 * Private so that getInstance is the only way to obtain a ContactDao.
	 */
	private ContactDao(){
	}

	/**
	 * 批量插入联系人
	 *
	 * @param contactBeans
	 */
	public void insertContacts(String timoId, List<ContactBean> contactBeans) {
		// Inserts one row per bean with no surrounding transaction. An exception from one insert
		// is logged and the loop moves on, so earlier rows stay written and later ones are still
		// tried. The list itself must be non-null.
		if (database != null && database.isOpen()) {
			for (ContactBean contactBean : contactBeans) {
				try {
					insertContact(timoId, contactBean);
				} catch (Exception e) {
					LogUtils.d("ContactDao",e.getMessage());
				}
			}
		}
	}

	/**
	 * 插入联系人
	 *
	 * @param contactBean
	 */
	public void insertContact(String timoId, ContactBean contactBean) {
		// A null bean or a closed database makes this a no-op. It does not catch, so a failure
		// such as an _id that already exists under the primary key reaches the caller.
		if (contactBean != null && database != null && database.isOpen()) {
			String sql = "insert into contact (_id,roleName,phone,ring,idx,amrUrl,timoId,synced,photo,shortnumf,shortnums, portrait_id,auto_answer) " +
					"values (?,?,?,?,?,?,?,?,?,?,?,?,?)";
			// toArrayT2 must supply exactly 13 values in the column order above, so the timoId
			// value belongs in the seventh position.
			database.execSQL(sql, contactBean.toArrayT2(timoId));
		}
	}

	/**
	 * 删除指定timoId下的所有联系人
	 *
	 * @param timoId
	 */
	public void deleteByTimoId(String timoId) {
		// Removes every contact row under the given timoId and leaves rows of other timoIds
		// untouched; failures are only printed.
		if (database != null && database.isOpen()) {
			try {
				String sql = "delete from contact where timoId = ?";
				database.execSQL(sql, new String[]{timoId});
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
	}

	public void replaceContact(String timoId, ContactBean contactBean) {
		if (database != null && database.isOpen()) {
			try {
				// REPLACE deletes any row that conflicts on the _id primary key and inserts the
				// new one, so ring, amrUrl and synced, absent from this list, come back empty
				// instead of keeping old values. toArray must yield 16 values in this column
				// order.
				String sql = "replace into contact (_id,roleName,phone,idx,gender,name,timoId,contact_type,created_at,photo,role_type,portrait_url,portrait_id,shortnumf,shortnums,auto_answer) " +
						"values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
				database.execSQL(sql, contactBean.toArray(timoId));
			} catch (Exception e) {
				LogUtils.d("ContactDao", e.getMessage());
			}
		}
	}

	/**
	 * Each bean is replaced on its own, and replaceContact already catches and logs its failures,
	 * so one bad bean does not stop the loop.
	 */
	public void replaceContacts(String timoId, List<ContactBean> contactBeans) {
		if (database != null && database.isOpen()) {
			for (ContactBean contactBean : contactBeans) {
				try {
					replaceContact(timoId, contactBean);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void deleteContact(ContactBean contactBean) {
		if (database != null && database.isOpen()) {
			try {
				// Matches on _id alone, across all timoIds. user_id becomes a string through the +
				// "" concatenation, and a null bean throws inside the try and is only printed.
				String sql = "delete from contact where _id = ?";
				database.execSQL(sql, new String[]{contactBean.user_id + ""});
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * The first placeholder can also change the row's _id. auto_answer, ring, amrUrl and synced
	 * are not in the set list and keep their stored values.
	 */
	public void updateContact(ContactBean contactBean, String timoId) {
		if (database != null && database.isOpen()) {
			try {
				// The trailing _id placeholder matches the row to update, so toUpdateArray must
				// end with the matching id after timoId, 16 values in all.
				String sql = "update contact set _id=?,roleName=?,phone=?,idx=?,gender=?,name=?,contact_type=?,created_at=?,photo=?,role_type=?,portrait_url=?,portrait_id=?,shortnumf=?,shortnums=?,timoId=? where _id = ?";
				database.execSQL(sql, contactBean.toUpdateArray(timoId));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	public void updateContactIndexes(List<ContactBean> contactBeans, String timoId) {
		if (database != null && database.isOpen()) {
			try {
				// One transaction makes the whole reorder commit together instead of one write per
				// row.
				database.beginTransaction();
				try {
					// Each contact's idx becomes its list position as a string. For beans with
					// user_id 7 then 3, row 7 gets idx "0" and row 3 gets "1". Only rows under
					// timoId are touched.
					String sql = "update contact set idx=? where _id = ? and timoId = ?";
					// A null or empty list commits an empty transaction and changes nothing.
					if (contactBeans != null && contactBeans.size() > 0) {
						for (int i = 0; i < contactBeans.size(); i++) {
							database.execSQL(sql, new String[]{i + "", contactBeans.get(i).user_id + "" , timoId});
						}
					}
					database.setTransactionSuccessful();
				} finally {
					// endTransaction runs on every path, so a failed execSQL rolls the reorder back.
					database.endTransaction();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 查询指定timoId下的联系人，按idx排序
	 *
	 * @param timoId
	 */
	public List<ContactBean> queryContactsByTimoId(String timoId) {
		// Starts as an empty list, so callers get an empty list and never null when the database
		// is closed or no row matches.
		List<ContactBean> contacts = new ArrayList<ContactBean>();
		if (database != null && database.isOpen()) {
			// Rows come back ordered by the idx column that updateContactIndexes writes.
			String sql = "select * from contact where timoId = ? order by idx";
			Cursor cursor = database.rawQuery(sql, new String[]{timoId});
			if (cursor != null && cursor.getCount() > 0) {
				contacts = new ArrayList<ContactBean>();
				while (cursor.moveToNext()) {
					ContactBean bean = new ContactBean(cursor);
					contacts.add(bean);
				}
			}
			cursor.close();
		}
		return contacts;
	}

	/**
	 * Finds the contact whose phone equals phone under timoId and returns true when comingSlot
	 * equals its shortnumf or shortnums. With a stored shortnumf of "12" and comingSlot "12", the
	 * result is true.
	 */
	public boolean matchesShortNumber(String phone, String comingSlot, String timoId) {
		boolean result = false;
		// An empty phone or comingSlot skips the query and leaves the result false.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(comingSlot)) {

		}
		else if (database != null && database.isOpen()) {
			String sql = "select shortnumf,shortnums from contact where phone = ? and timoId = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{phone, timoId});
			if (cursor != null && cursor.getCount() > 0) {
				// Only the first matching row is examined.
				if (cursor.moveToNext()) {
					String f = cursor.getString(0);
					String s = cursor.getString(1);

					// comingSlot is non-empty here, so equals against a null column value just
					// returns false.
					if (comingSlot.equals(f) || comingSlot.equals(s)) {
						result = true;
					}
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * 查询所有的联系人
     */
	public List<ContactBean> queryAllContacts(String timoId) {
		// Same row mapping as queryContactsByTimoId but with no order by, so row order is whatever
		// SQLite returns.
		List<ContactBean> results = new ArrayList<ContactBean>();
		if (database != null && database.isOpen()) {
			String sql = "select * from contact where timoId = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{timoId});
			if (cursor != null && cursor.getCount() > 0) {
				results = new ArrayList<ContactBean>();
				while (cursor.moveToNext()) {
					ContactBean bean = new ContactBean(cursor);
					results.add(bean);
				}
			}
			cursor.close();
		}
		return results;
	}

	/**
	 * 根据角色名称判断联系人是否存在
	 * @param roleName
     */
	public boolean existsRoleName(String roleName, String timoId) {
		boolean exists = false;
		if (database != null && database.isOpen()) {
			// Exact match on roleName within one timoId; any matching row counts.
			String sql = "select * from contact where roleName = ? and timoId = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{roleName, timoId});
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}

	/**
	 * 根据号码判断联系人是否存在
     */
	public boolean existsOtherContactById(String number, String timoId, long ownerId) {
		boolean exists = false;
		if (database != null && database.isOpen()) {
			// A row matches when number equals any of its three number columns. Rows whose _id
			// equals ownerId are excluded, so a contact does not match itself. For ownerId 5, row
			// 5 holding the number is ignored, while row 8 holding it makes the result true.
			String sql = "select * from contact where (shortnumf = ? or shortnums = ? or phone = ?) " +
					"and timoId = ? and _id != ?";
			Cursor cursor = database.rawQuery(sql,
					new String[]{number, number, number, timoId, ownerId + ""});
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}

	/**
	 * 判断联系人是否存在
	 */
	public boolean existsByNumber(String number, String timoId) {
		// The open-database check happens inside existsForQuery.
		String sql = "select * from contact where (shortnumf = ? or shortnums = ? or phone = ?) and timoId = ?";
		return existsForQuery(sql, new String[]{number, number, number, timoId});
	}

	/**
	 * 根据号码判断联系人是否存在
	 */
	public boolean existsOtherContactByRing(String number, String timoId, long ring) {
		boolean exists = false;
		if (database != null && database.isOpen()) {
			// Same number match as existsOtherContactById, but rows are excluded by ring instead
			// of _id. ring is compared against the string form of the long.
			String sql = "select * from contact where (shortnumf = ? or shortnums = ? or phone = ?) " +
					"and timoId = ? and ring != ?";
			Cursor cursor = database.rawQuery(sql,
					new String[]{number, number, number, timoId, ring + ""});
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}

	/**
	 * 根据号码判断联系人是否存在
	 */
	public boolean existsByNumberInTimo(String timoId, String number) {
		boolean exists = false;
		if (database != null && database.isOpen()) {
			// Same test as existsByNumber, with the timoId parameter first.
			String sql = "select * from contact where timoId = ? and (shortnumf = ? or shortnums = ? or phone = ?)";
			Cursor cursor = database.rawQuery(sql, new String[]{timoId, number, number, number});
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}

	/**
	 * 根据号码查询联系人
	 *
	 * @param shoudName 号码
     */
	public ContactBean queryContactByPhone(String timoId, String shoudName) {
		ContactBean result = null;
		if (database != null && database.isOpen()) {
			// Only the first matching row is returned; null when there is none or the database is
			// closed.
			String sql = "select * from contact where timoId = ? and phone = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{timoId, shoudName});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = new ContactBean(cursor);
			}
			cursor.close();
		}
		return result;
	}

	/**
	 * Counts beans whose contact_type is 1 without touching the database; a null or empty list
	 * gives 0.
	 */
	public static int countCommonContacts(List<ContactBean> contacts) {
		int result = 0;
		if (contacts != null && contacts.size() > 0) {
			for (ContactBean contactBean : contacts) {
				if (contactBean.contact_type == 1) {
					result++;
				}
			}
		}
		return result;
	}

	public void deleteAllContacts() {
		if (database != null && database.isOpen()) {
			try {
				// No where clause, so rows of every timoId are removed.
				String sql = "delete from contact ";
				database.execSQL(sql);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 是否存在短号码
	 *
	 * @param comingSlot 来电号
     */
	public boolean hasShortNumber(String comingSlot, String timoId) {
		boolean result = false;
		// The incoming number is matched against the phone column, not the short numbers. The
		// result is true when the first matching contact has a non-blank short number.
		if (TextUtils.isEmpty(comingSlot)) {
		} else if (database != null && database.isOpen()) {
			String sql = "select shortnumf,shortnums from contact where phone = ? and timoId = ?";
			Cursor cursor = database.rawQuery(sql, new String[]{comingSlot, timoId});
			if (cursor != null && cursor.getCount() > 0) {
				if (cursor.moveToNext()) {
					String f = cursor.getString(0);
					String s = cursor.getString(1);

					result = !Utils.isBlank(f) || !Utils.isBlank(s);
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * return if exists result for a given query
     */
	public boolean existsForQuery(String sql, String[] args) {
		// Runs any caller-supplied select, whose args must line up with its placeholders. Only the
		// row count is checked, so the selected columns do not matter.
		boolean exists = false;
		if (database != null && database.isOpen()) {
			Cursor cursor = database.rawQuery(sql, args);
			if (cursor != null && cursor.getCount() > 0) {
				exists = true;
			}
			cursor.close();
		}
		return exists;
	}

}
