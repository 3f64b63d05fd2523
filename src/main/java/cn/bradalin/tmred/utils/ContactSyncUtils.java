/*
 * Adds or updates a contact in the system contacts provider through the app's ContentResolver.
 * saveContact first looks for an existing contact by phone label (the type argument), then by
 * number through the phone filter URI. It then either updates the name, phone and photo rows or
 * inserts a new raw contact with name, phone and optional photo rows. A successful run ends by
 * recording the flag through PreferenceStore.setSystemContact. All queries and updates go through
 * the Data table, selected by contact id and MIME type.
 */
package cn.bradalin.tmred.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import cn.bradalin.tmred.app.AppContextLike;

import java.io.ByteArrayOutputStream;

/**
 * 系统通讯录联系人的新增与更新
 */
public class ContactSyncUtils {

    /**
     * 
     * @param phone 手机号码
     * @param name 名称
     * @param bitmap 头像,可以为null
     * @param type 手机号的类型，手机、工作、办公室 等
     */
    public static void saveContact(String phone, String name, Bitmap bitmap,String type) throws Exception{
        // A value of 0 means "not found". The label lookup is tried first, and the number lookup
        // runs only if it finds nothing.
        long contactID = 0;
        if(!TextUtils.isEmpty(type)){
            // Despite its name, this method matches on the phone row's LABEL column, not on the
            // number.
            contactID = findContactIdByPhone(type);
        }
        if (contactID == 0) {
            //通过手机号码查找联系人ID
            contactID = findContactIdByFilter(phone);
        }
        // If a contact is found and the name is not blank, name, phone and photo are all updated.
        // If the name is blank, only the photo is replaced and the number is left unchanged.
        if (contactID > 0) {
            if (!Utils.isBlank(name)) {
                updateContact(contactID, name, phone, bitmap,type);
            } else if (bitmap != null) {
                updateContactPhoto(contactID, bitmap);
            }

        } else {
            // Inserts a new contact when no existing one matches, even if the name is blank.
            insertContact(phone, name, bitmap,type);
        }
        // Reached only when no exception was thrown above.
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.setSystemContact(true);
    }

    /**
     * 通过type查找联系人
     * 
     * @param type
     * @return
     */
    public static long findContactIdByPhone(String type) throws Exception {
        long contactID = 0;
        ContentResolver cr = AppContextLike.getContext().getContentResolver();
        // Selects phone-type Data rows whose label equals type, with the label bound as a query
        // argument. Only the first row's contact id is used.
        Cursor pCur = cr.query(ContactsContract.Data.CONTENT_URI, new String[] {
            ContactsContract.Data.CONTACT_ID
        }, ContactsContract.CommonDataKinds.Phone.LABEL + " = ? AND mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'",
            new String[] {
                type
            }, null);
        // An empty result leaves contactID at 0.
        if (pCur.moveToFirst()) {
            contactID = pCur.getLong(0);
        }
        pCur.close();
        return contactID;
    }

    /**
     * 更具手机号查找联系人
     * 
     * @param phone 手机号码
     * @return
     */
    public static long findContactIdByFilter(String phone) throws Exception {
        long contactID = 0;
        // The number is appended directly to the filter path, and the provider does the matching.
        // The first matching row's contact id is returned.
        Uri queryUri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phone);
        ContentResolver cr = AppContextLike.getContext().getContentResolver();
        Cursor pCur = cr.query(queryUri, new String[] {
                "contact_id"
            }, null, null, null);
        if (pCur.moveToFirst()) {
            contactID = pCur.getLong(0);
        }
        pCur.close();
        return contactID;
    }

    public static void insertContact(String phone, String name, Bitmap bitmap,String type) {
        Uri rawContact = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver contentResolver = AppContextLike.getContext().getContentResolver();

        // Inserting an empty raw contact produces a new row id. parseId takes it from the returned
        // URI, and every data row below refers to it.
        long contact_id = ContentUris.parseId(contentResolver.insert(rawContact,
            new ContentValues()));
        LogUtils.d("contact_id", "insert contact_id====" + contact_id);
        String uriString = "content://com.android.contacts/data";
        Uri uri = Uri.parse(uriString);

        ContentValues values = new ContentValues();
        // Name row: only the given-name column is filled.
        values.put(Data.RAW_CONTACT_ID, contact_id);
        values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.GIVEN_NAME, name);//联系人名字
        contentResolver.insert(uri, values);

        // 向联系人Phone表中添加数据
        values.clear();
        values.put(Data.RAW_CONTACT_ID, contact_id);
        values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        // The phone row's TYPE is stored as a string value. Its LABEL holds type, which is what
        // findContactIdByPhone matches later.
        values.put(Phone.TYPE, String.valueOf(2));
        values.put(Phone.NUMBER, phone);
        values.put(ContactsContract.CommonDataKinds.Phone.LABEL, type);
        contentResolver.insert(uri, values);
        // The values are cleared between inserts so keys from one row do not carry into the next.
        values.clear();
        if(bitmap!=null){
            // The photo is encoded as PNG bytes and inserted as a photo row. IS_SUPER_PRIMARY 1
            // marks it as the contact's primary photo.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] image = baos.toByteArray();
            values.put(Data.RAW_CONTACT_ID, contact_id);
            values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            values.put(ContactsContract.CommonDataKinds.Photo.IS_SUPER_PRIMARY, 1);
            values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, image);
            contentResolver.insert(uri, values);
        }
    }

    /**
     * Updates only the phone row that carries the given label, or else the row matching the
     * number, so the contact's other numbers are kept.
     */
    public static void updateContactPhone(String contactId, String phone, String type) throws Exception {
        String uriString = "content://com.android.contacts/data";
        Uri uri = Uri.parse(uriString);

        ContentResolver contentResolver = AppContextLike.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(Phone.NUMBER, phone);
        values.put(ContactsContract.CommonDataKinds.Phone.LABEL, type);
        // Returns the _ID of a single Data row, or 0 if none matches.
        long rowId = findPhoneRowId(contentResolver, contactId + "", phone, type);
        // When no matching row exists, nothing is written and no new phone row is inserted.
        if (rowId > 0) {
            contentResolver.update(uri, values, Data._ID + "=?",
                new String[] {
                  Long.toString(rowId)
                });
        }
    }

    /**
     * Looks first for the contact's phone row with the given label. If type is empty or nothing
     * matches, it falls back to the filter lookup limited to the same contact id. Either way it
     * returns the first row's _ID, or 0.
     */
    private static long findPhoneRowId(ContentResolver cr, String contactId, String phone, String type) {
        long rowId = 0;
        Cursor c;
        if (!TextUtils.isEmpty(type)) {
            c = cr.query(Data.CONTENT_URI, new String[] { Data._ID },
                Data.CONTACT_ID + "=? and " + Data.MIMETYPE + "=? and " + Phone.LABEL + "=?",
                new String[] { contactId, Phone.CONTENT_ITEM_TYPE, type }, null);
            if (c.moveToFirst()) {
                rowId = c.getLong(0);
            }
            c.close();
        }
        if (rowId == 0) {
            c = cr.query(Uri.parse("content://com.android.contacts/data/phones/filter/" + phone),
                new String[] { Data._ID }, Data.CONTACT_ID + "=?", new String[] { contactId }, null);
            if (c.moveToFirst()) {
                rowId = c.getLong(0);
            }
            c.close();
        }
        return rowId;
    }

    /**
     * Updates the name, then the phone, then the photo, each as a separate provider call with no
     * shared transaction.
     */
    public static void updateContact(long contact_id, String name, String phone, Bitmap bitmap, String type) throws Exception {
        LogUtils.d("contact_id", "update contact_id====" + contact_id);
        String uriString = "content://com.android.contacts/data";
        Uri uri = Uri.parse(uriString);

        ContentResolver contentResolver = AppContextLike.getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(StructuredName.GIVEN_NAME, name);
        // Updates every structured-name row belonging to the contact id, across all of its raw
        // contacts.
        contentResolver.update(uri, values, "contact_id=? and " + Data.MIMETYPE + "=?",
            new String[] {
              Long.toString(contact_id), StructuredName.CONTENT_ITEM_TYPE
            });

        // An empty phone leaves the existing number rows as they are.
        if (!TextUtils.isEmpty(phone)) {
            updateContactPhone(String.valueOf(contact_id), phone, type);
        }
        if (bitmap != null) {
            updateContactPhoto(contact_id, bitmap);
        }
    }

    /**
     * Only updates existing photo rows, so a contact with no photo row is left without a photo.
     */
    public static void updateContactPhoto(long contact_id, Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] image = baos.toByteArray();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Photo.PHOTO, image);
        String[] args = {
                Long.toString(contact_id), Photo.CONTENT_ITEM_TYPE
        };
        // Replaces the PHOTO bytes in every photo-type row of the contact.
        AppContextLike.getContext().getContentResolver().update(ContactsContract.Data.CONTENT_URI, contentValues,
                ContactsContract.Data.CONTACT_ID + "=? and " + Photo.MIMETYPE + "=?", args);
    }

}
