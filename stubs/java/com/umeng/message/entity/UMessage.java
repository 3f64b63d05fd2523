// Stand-in for com.umeng.message.entity.UMessage of Umeng push (not served): a pushed message.
package com.umeng.message.entity;

public class UMessage {

    public String msg_id;
    public int builder_id;
    public String title;
    public String text;
    public String ticker;
    public String custom;
}
