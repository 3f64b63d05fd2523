/*
 * Three public int fields with no behaviour, each 0 until assigned.
 */
package cn.bradalin.tmred.bean;

public class AutoSwitchBean {

    public int on;
    public int off;
    //是否生效
    public int open;
}
