/*
 * A user's step record against a target, with reached and need_upload flags, read from a row
 * through CursorReader. toArray writes the six values in the same order the constructor reads
 * them: userid, target, step, reached, need_upload, stamp.
 */
package cn.bradalin.tmred.bean;

import android.database.Cursor;

import cn.bradalin.tmred.utils.CursorReader;

public class StepHistoryBean {

	public String userid;
    public int target;
	public int step;
	public int reached;
	public int need_upload;
	public long stamp;

	public StepHistoryBean() {

	}
	
	public StepHistoryBean(Cursor cursor) {
        CursorReader r = new CursorReader(cursor);

        this.userid = r.getString("userid");
		this.target = r.getInt("target");
		this.step = r.getInt("step");
		this.reached = r.getInt("reached");
		this.need_upload = r.getInt("need_upload");
        this.stamp = r.getLong("stamp");
	}

    /**
     * Numbers become decimal strings; for example, step 5000 and target 8000 give "8000" in slot
     * two and "5000" in slot three.
     */
    public String[]toArray(){
        return new String[]{userid,target + "",step + "",reached + "",need_upload + "",stamp + ""};

    }
}
