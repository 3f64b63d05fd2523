/*
 * Holds one family member's last known position together with display data. It is filled either
 * field by field or from one database row through the Cursor constructor. That constructor reads a
 * fixed subset of columns and derives the display string update from stamp. toArray flattens
 * roughly the same subset back into strings in a fixed order. clone builds a new instance by hand
 * and copies all 28 declared fields, so it stays in step with the class only if new fields are
 * added there too.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;

import cn.bradalin.tmred.utils.Utils;

import java.io.Serializable;
import java.text.ParseException;
import java.util.List;

public class PositionBean implements Serializable {

    /**
     * A fixed id keeps the serialized form's version stable across class edits that Java
     * serialization treats as compatible.
     */
    private static final long serialVersionUID = 1L;

    public String user_id;
    public String family_id;
    public String loginuserid;
    public String usericon;
    public String username;
    public String longitude;
    public String latitude;
    /**
     * Neither this nor longitudeOriginal is read by the Cursor constructor or written by toArray.
     * They carry values only through direct assignment and clone.
     */
    public String latitudeOriginal;
    public String longitudeOriginal;

    public long stamp;
    /**
     * Starts as "" rather than null, and setUpdate maps null to "". The Cursor constructor also
     * leaves it "" when formatting fails, so readers normally see a string.
     */
    public String update = "";

    public String addressInfo;
    public int binded;

    public boolean isOnline;
    public int range;
    public String type;        //最后一次定位的类型
    public String timo_id;
    public int distance;

    public double speed;
    public double bearing;

    public int mode;

    public String fixLongitude;
    public String fixLatitude;

    public List<String> wifis;

    public int recovery;
    public long pedometer_time;
    public int status;
    public String location;

    public PositionBean() {

    }

    /**
     * Reads only the cursor's current row, so the caller must position the cursor first. Columns
     * are found by name, so their order in the query does not matter. The names differ from the
     * fields: chaticon fills usericon, chatname fills username, and insertstamp fills stamp.
     */
    public PositionBean(Cursor cursor) {
        user_id = cursor.getString(cursor.getColumnIndex("userid"));
        family_id = cursor.getString(cursor.getColumnIndex("familyid"));
        loginuserid = cursor.getString(cursor.getColumnIndex("loginuserid"));
        usericon = cursor.getString(cursor.getColumnIndex("chaticon"));
        username = cursor.getString(cursor.getColumnIndex("chatname"));
        stamp = cursor.getLong(cursor.getColumnIndex("insertstamp"));
        range = cursor.getInt(cursor.getColumnIndex("range"));
        distance = cursor.getInt(cursor.getColumnIndex("distance"));
        longitude = cursor.getString(cursor.getColumnIndex("longitude"));
        latitude = cursor.getString(cursor.getColumnIndex("latitude"));
        // update is derived from stamp, so stamp must be assigned first; if formatMessageTime throws
        // ParseException, update stays "".
        try {
            update = Utils.formatMessageTime(stamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The column holds an int, and only exactly 1 maps to true. Any other value, such as 0, 2
        // or -1, gives false.
        isOnline = cursor.getInt(cursor.getColumnIndex("isonline")) == 1;
        recovery = cursor.getInt(cursor.getColumnIndex("recovery"));
    }

    public String[] toArray() {
        // Returns 14 strings: user_id, family_id, loginuserid, usericon, username, stamp, stamp
        // again, range, distance, longitude, latitude, update, online flag and recovery. For
        // example, stamp 42 fills slots six and seven with "42", and isOnline true becomes "1".
        // Null String fields stay null in the array. Any code binding this array to columns
        // depends on this exact order.
        return new String[]{user_id, family_id, loginuserid, usericon, username, stamp + "", stamp + "", range + "", distance + "", longitude, latitude, update, (isOnline ? 1 : 0) + "", recovery + ""};
    }

    public String getLoginuserid() {
        return loginuserid;
    }

    public void setLoginuserid(String loginuserid) {
        this.loginuserid = loginuserid;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }


    public int getRange() {
        return range;
    }


    public void setRange(int range) {
        this.range = range;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    public String getFamily_id() {
        return family_id;
    }

    public void setFamily_id(String familyId) {
        this.family_id = familyId;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String userId) {
        this.user_id = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimo_id() {
        return timo_id;
    }

    public void setTimo_id(String timoId) {
        this.timo_id = timoId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public int getBinded() {
        return binded;
    }

    public void setBinded(int binded) {
        this.binded = binded;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }


    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {

        // Maps null to "", so callers can use the result of getUpdate without a null check.
        this.update = (null == update) ? "" : update;
    }


    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getFixLongitude() {
        return fixLongitude;
    }

    public void setFixLongitude(String fixLongitude) {
        this.fixLongitude = fixLongitude;
    }

    public String getFixLatitude() {
        return fixLatitude;
    }

    public void setFixLatitude(String fixLatitude) {
        this.fixLatitude = fixLatitude;
    }

    public List<String> getWifis() {
        return wifis;
    }

    public void setWifis(List<String> wifis) {
        this.wifis = wifis;
    }

    public int getRecovery() {
        return recovery;
    }

    public void setRecovery(int recovery) {
        this.recovery = recovery;
    }

    public long getPedometerTime() {
        return pedometer_time;
    }

    public void setPedometerTime(long pedometer_time) {
        this.pedometer_time = pedometer_time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public PositionBean clone() {
        PositionBean positionBean = new PositionBean();
        positionBean.user_id = this.user_id;
        positionBean.addressInfo = this.addressInfo;
        positionBean.binded = this.binded;
        positionBean.distance = this.distance;
        positionBean.family_id = this.family_id;
        positionBean.isOnline = this.isOnline;
        positionBean.latitude = this.latitude;
        positionBean.loginuserid = this.loginuserid;
        positionBean.longitude = this.longitude;
        positionBean.range = this.range;
        positionBean.stamp = this.stamp;
        positionBean.timo_id = this.timo_id;
        positionBean.type = this.type;
        positionBean.update = this.update;
        positionBean.usericon = this.usericon;
        positionBean.username = this.username;
        positionBean.speed = this.speed;
        positionBean.bearing = this.bearing;
        positionBean.mode = this.mode;
        positionBean.fixLatitude = this.fixLatitude;
        positionBean.fixLongitude = this.fixLongitude;
        positionBean.wifis = this.wifis;
        positionBean.longitudeOriginal = this.longitudeOriginal;
        positionBean.latitudeOriginal = this.latitudeOriginal;
        positionBean.recovery = this.recovery;
        positionBean.pedometer_time = this.pedometer_time;
        positionBean.status = this.status;
        positionBean.location = this.location;

        return positionBean;
    }
}
