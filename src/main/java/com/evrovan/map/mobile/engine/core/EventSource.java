/*
 * Keeps a set of listeners and hands each one to a caller-supplied callback; the copy-on-write set
 * ignores duplicates and lets listeners add or remove themselves during a dispatch.
 */
package com.evrovan.map.mobile.engine.core;

import java.util.concurrent.CopyOnWriteArraySet;

public class EventSource<T> {
	protected CopyOnWriteArraySet<T> listeners = new CopyOnWriteArraySet<T>();

	public void addListener(T l) {
		listeners.add(l);
	}

	public void removeListener(T l) {
		listeners.remove(l);
	}

	protected void trigerEvent(Triger<T> triger) {
		for (T tmp : listeners) {
			triger.triger(tmp);
		}
	}

	public interface Triger<T> {
		public void triger(T tmp);
	}
}
