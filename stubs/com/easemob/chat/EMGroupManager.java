// Stand-in for the Easemob SDK's EMGroupManager (the in-process IM has no groups).
package com.easemob.chat;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** No group is ever created here, so there is none to load. */
	public void loadAllGroups() {
	}
}
