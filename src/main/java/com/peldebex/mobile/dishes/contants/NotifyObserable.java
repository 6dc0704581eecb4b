package com.peldebex.mobile.dishes.contants;

import java.util.Observable;

/**
 * An Observable that always reaches its observers: Observable skips them unless setChanged() ran,
 * so every notify marks the change first (Observable's notifyObservers() comes here too).
 */
public class NotifyObserable extends Observable {

	@Override
	public void notifyObservers(Object data) {
		// This is needed on every call, because Observable clears the flag again before notifying.
		setChanged();
		super.notifyObservers(data);
	}
}
