package cn.bradalin.tmred.views;

public class MultiTouchSnapshot {
}
