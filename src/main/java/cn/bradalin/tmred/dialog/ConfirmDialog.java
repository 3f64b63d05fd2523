/*
 * A holder that cannot be instantiated. Its empty nested interface only renames
 * DialogUtils.ConfirmCallback, so its implementations are accepted wherever that callback is.
 */
package cn.bradalin.tmred.dialog;

/**
 * Home of the confirm callback as some screens name it; it is the callback of the
 * {@link DialogUtils} confirm dialogs.
 */
public final class ConfirmDialog {

    public interface ConfirmCallback extends DialogUtils.ConfirmCallback {
    }

    private ConfirmDialog() {
    }
}
