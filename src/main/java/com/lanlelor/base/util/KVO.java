/*
 * Keyed, in-process event bus. Observers are listed per key, and fire calls them synchronously in
 * registration order.
 */
package com.lanlelor.base.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内事件：fire按注册顺序同步通知该key的观察者（包括发出者自己）
 */
public class KVO {
	private Map<String, List<Observer>> observers = new HashMap<String, List<Observer>>();

	public static interface Observer {
		void onEvent(String event, Object... args);
	}

	public void registerObserver(String key, Observer o) {
		List<Observer> list = observers.get(key);
		if (list == null) {
			list = new ArrayList<Observer>();
			observers.put(key, list);
		}
		// Registering the same observer twice for a key keeps a single entry.
		if (!list.contains(o)) {
			list.add(o);
		}
	}

	public void removeObserver(String key, Observer o) {
		List<Observer> list = observers.get(key);
		if (list != null) {
			list.remove(o);
		}
	}

	public void fire(String key, Object... args) {
		List<Observer> list = observers.get(key);
		if (list == null) {
			return;
		}
		// Iterating over a copy lets observers register or remove themselves during fire. A
		// failing observer is logged, and the rest are still called.
		for (Observer o : new ArrayList<Observer>(list)) {
			try {
				o.onEvent(key, args);
			} catch (Exception e) {
				Log.e("KVO", key, e);
			}
		}
	}
}
