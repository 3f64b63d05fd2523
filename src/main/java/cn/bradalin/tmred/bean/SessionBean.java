/*
 * Represents one chat session list entry, loaded from a row through CursorReader and written back
 * through toArray. members is stored as one comma-separated string, and getMemberList splits it
 * into a list. getLoginuserid fills a blank loginuserid from PreferenceStore, and toArray goes
 * through it. As a result, saving a session that had no user id stores the current user's id.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;

import cn.bradalin.tmred.utils.CursorReader;
import cn.bradalin.tmred.utils.PreferenceStore;
import cn.bradalin.tmred.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String fromid;
    public String chat_id;
    public String loginuserid;
    public int unreadnum;
    public long stamp;
    public String content;
    /**
     * An Integer rather than an int. It is null on a bean built with the no-argument constructor,
     * and toArray then writes the text "null".
     */
    public Integer type;
    public int sendstate;
    public String name;
    public String photo;
    public String role_name;
    public int role_type;
    private String members;
    public int chattype;
    /**
     * Defaults to 1 and is neither read from the cursor nor written by toArray.
     */
    public int authorized = 1;
    public String chat_data_id;

    public SessionBean() {
    }

    public SessionBean(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);
        this.fromid = r.getString("fromid");
        this.chat_id = r.getString("chat_id");
        this.unreadnum = r.getInt("unreadnum");
        this.stamp = r.getLong("stamp");
        this.content = r.getString("content");
        this.type = r.getInt("type");
        this.sendstate = r.getInt("sendstate");
        this.members = r.getString("members");
        this.loginuserid = r.getString("loginuserid");
        this.chattype = r.getInt("chattype");
        this.chat_data_id = r.getString("chat_data_id");
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    /**
     * Returns null, not an empty list, when members is blank. Otherwise it splits on commas: "a,b"
     * gives [a, b], "a,,b" keeps an empty middle entry, and "a,b," drops the trailing empty entry.
     */
    public List<String> getMemberList() {
        List<String> memberList = null;
        if (!Utils.isBlank(members)) {
            memberList = new ArrayList<>();
            String[] strs = members.split(",");
            for (String s : strs) {
                memberList.add(s);
            }
        }
        return memberList;
    }

    /**
     * The fallback value is written into the field, so later calls keep returning it even if the
     * stored user id changes afterwards.
     */
    public String getLoginuserid() {
        // fall back to the current user when no id was stored
        if (Utils.isBlank(loginuserid)) {
            loginuserid = PreferenceStore.getInstance().getUserId();
        }
        return loginuserid;
    }

    public void setLoginuserid(String loginuserid) {
        this.loginuserid = loginuserid;
    }

    public String[] toArray() {
        // Returns 11 strings: fromid, chat_id, login user id, unreadnum, stamp, content, type,
        // sendstate, chattype, members and chat_data_id. name, photo, role_name, role_type and
        // authorized are not included, and a null members becomes the text "null".
        return new String[]{fromid, chat_id, getLoginuserid(), unreadnum + "", stamp + "", content, type + "", sendstate + "", chattype + "", members + "", chat_data_id};
    }

}
