/*
 * A Serializable schedule entry holding a type, a state and a time as plain ints, with a fixed
 * serialVersionUID.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;

public class ScheduleBean implements Serializable {
    public int type;
    public int state;
    public int time;

    private static final long serialVersionUID = 1L;
}
