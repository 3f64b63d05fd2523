/*
 * Holds a last known position with a movement status. toString gives a readable form, and toJson
 * uses Gson to emit every instance field by name.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class HomePosition implements Serializable {
    /**
     * Values for status; as static fields they are left out of the Gson output.
     */
    public static final int UNKNOWN = 0;
    public static final int FAST_WALK = 1;
    public static final int SLOW_WALK = 2;
    public static final int STAND = 3;

    public double lat;
    public double lon;
    public int status;
    public String location;
    /**
     * location_time and pedometer_time are stored separately, so position and status may come from
     * different moments.
     */
    public long location_time;
    public long pedometer_time;

    @Override
    public String toString() {
        return "HomePosition{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", status=" + status +
                ", location='" + location + '\'' +
                ", location_time=" + location_time +
                ", pedometer_time=" + pedometer_time +
                '}';
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
