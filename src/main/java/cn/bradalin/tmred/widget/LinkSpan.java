package cn.bradalin.tmred.widget;

public class LinkSpan {
}
