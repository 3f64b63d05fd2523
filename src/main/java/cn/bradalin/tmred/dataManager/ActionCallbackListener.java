/*
 * Adapts the untyped ResultCallback to typed results. The final varargs methods unpack the values
 * and forward them to the abstract typed methods, so subclasses implement only those two.
 */
package cn.bradalin.tmred.dataManager;

/**
 * 按类型取结果的 ResultCallback：成功时交出第一个结果（没有时为 null），
 * 失败时交出错误码（第一个值不是整数时为 -1）和说明（第二个值）。
 */
public abstract class ActionCallbackListener<T> implements ResultCallback {

    public abstract void onSuccess(T result);

    public abstract void onFailure(int errorEvent, String message);

    @SuppressWarnings("unchecked")
    @Override
    public final void onSuccess(Object... objects) {
        // The cast is unchecked: a first value of another type is not caught here.
        T result = objects != null && objects.length > 0 ? (T) objects[0] : null;
        onSuccess(result);
    }

    @Override
    public final void onFailure(Object... objects) {
        int errorEvent = objects != null && objects.length > 0 && objects[0] instanceof Integer ? (Integer) objects[0] : -1;
        String message = objects != null && objects.length > 1 && objects[1] != null ? String.valueOf(objects[1]) : null;
        onFailure(errorEvent, message);
    }
}
