/*
 * Carries a user's step-goal profile between Android components as a Parcelable. The profile holds
 * height, weight, BMI status, the target, bounds and current value for steps, and a list of
 * DynamicBean entries. writeToParcel writes the fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in that same sequence with matching types. A field
 * added on one side must be added at the same position on the other, or every later value is read
 * into the wrong field.
 */
package cn.bradalin.tmred.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ProfileBean implements Parcelable {

    public int need_profile;

    public String user_id;

    public String title;
    //身高
    public float height;
    //体重
    public float weight;
    //是否达标
    public int reached;
    //目标步数
    public int target_step;

    public String bmi_status;

    public int min_step;
    public int max_step;
    public int current_step;

    public List<DynamicBean> dynamic;

    /**
     * The read order is user_id, need_profile, title, bmi_status, height, weight, target_step,
     * current_step, reached, max_step and min_step, then the dynamic list. This mirrors
     * writeToParcel exactly.
     */
    public static final Creator<ProfileBean> CREATOR = new Creator<ProfileBean>() {
        @Override
        public ProfileBean createFromParcel(Parcel source) {
            ProfileBean profileBean = new ProfileBean();
            profileBean.user_id = source.readString();
            profileBean.need_profile = source.readInt();
            profileBean.title = source.readString();
            profileBean.bmi_status = source.readString();
            profileBean.height = source.readFloat();
            profileBean.weight = source.readFloat();
            profileBean.target_step = source.readInt();
            profileBean.current_step = source.readInt();
            profileBean.reached = source.readInt();
            profileBean.max_step = source.readInt();
            profileBean.min_step = source.readInt();
            // Passes DynamicBean's class loader so the list elements written by writeList can be
            // rebuilt as their own class.
            profileBean.dynamic = source.readArrayList(DynamicBean.class.getClassLoader());
            return profileBean;
        }

        @Override
        public ProfileBean[] newArray(int size) {
            return new ProfileBean[size];
        }
    };

    public static Creator<ProfileBean> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user_id);
        dest.writeInt(need_profile);
        dest.writeString(title);
        dest.writeString(bmi_status);
        dest.writeFloat(height);
        dest.writeFloat(weight);
        dest.writeInt(target_step);
        dest.writeInt(current_step);
        dest.writeInt(reached);
        dest.writeInt(max_step);
        dest.writeInt(min_step);
        dest.writeList(dynamic);
    }

    /**
     * Returns the text instead of printing it. It covers only title, bmi_status, height, weight
     * and target_step, one "name : value" line each; for example, height 1.5f gives "height :
     * 1.5".
     */
    public String println() {
        StringBuffer sb = new StringBuffer();
        sb.append("title : ").append(title).append("\n");
        sb.append("bmi_status : ").append(bmi_status).append("\n");
        sb.append("height : ").append(height).append("\n");
        sb.append("weight : ").append(weight).append("\n");
        sb.append("target_step : ").append(target_step).append("\n");
        return sb.toString();
    }
}
