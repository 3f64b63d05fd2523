package cn.bradalin.tmred.dataManager;

/**
 * ResultCallback 的另一个名字，供按此名写的回调实现。
 */
public interface DataCallback extends ResultCallback {
}
