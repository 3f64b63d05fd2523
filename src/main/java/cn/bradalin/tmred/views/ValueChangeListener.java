package cn.bradalin.tmred.views;

/**
 * The listener interface for receiving valueChange events.
 */
public interface ValueChangeListener {

	/**
	 * On value changed.
	 */
	public void onValueChanged(boolean on, int value);
}
