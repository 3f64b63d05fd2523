/*
 * Serializable filter of modules, date and level, with a one-line text form.
 */
package cn.bradalin.tmred.videocall.bean;

import cn.bradalin.tmred.videocall.base.BaseSeriableBean;

public class LogPattern extends BaseSeriableBean{

    public String modules;
    public String date;
    public int level;

    @Override
    public String toString(){
        return "level:" + level + ",date:" + date + ",modules:" + modules;
    }
}
