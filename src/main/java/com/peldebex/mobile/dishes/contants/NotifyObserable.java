package com.peldebex.mobile.dishes.contants;

import java.util.Observable;

/**
 * An Observable that always reaches its observers: Observable skips them unless setChanged() ran,
 * so every notify marks the change first.
 */
public class NotifyObserable extends Observable {

	@Override
	public void notifyObservers() {
		notifyObservers(null);
	}

	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
}
