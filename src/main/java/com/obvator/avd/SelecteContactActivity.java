/*
 * Overrides only getActivityName, returning its class name, and adds no other behavior.
 */
package com.obvator.avd;

import com.lanlelor.init.BaseActivity;

public class SelecteContactActivity extends BaseActivity {

	@Override
	protected String getActivityName() {
		return "SelecteContactActivity";
	}
}
