/*
 * Records which optional watch features are supported, one public int per feature, read and
 * written either directly or through the matching getter and setter. With no Gson annotations,
 * default Gson maps JSON keys to the snake_case field names unchanged, such as
 * sliced_classroom_mode.
 */
package cn.bradalin.tmred.bean;

public class TimoFeatureSupportBean extends BasePageDataBean {

    public int auto_answer_call;

    public int scene_holiday_switch;

    public int cloud_image;

    public int sliced_classroom_mode;

    public void setSliced_classroom_mode(int sliced_classroom_mode) {
        this.sliced_classroom_mode = sliced_classroom_mode;
    }

    public int getSliced_classroom_mode() {
        return sliced_classroom_mode;
    }

    public int getAuto_answer_call() {
        return auto_answer_call;
    }

    public void setAuto_answer_call(int auto_answer_call) {
        this.auto_answer_call = auto_answer_call;
    }

    public int getScene_holiday_switch() {
        return scene_holiday_switch;
    }

    public void setScene_holiday_switch(int scene_holiday_switch) {
        this.scene_holiday_switch = scene_holiday_switch;
    }

    public int getCloud_image() {
        return cloud_image;
    }

    public void setCloud_image(int cloud_image) {
        this.cloud_image = cloud_image;
    }

}
