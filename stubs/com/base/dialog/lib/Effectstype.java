// Stand-in for NiftyDialogEffects' Effectstype (com.base.dialog.lib): the dialog's show effect.
package com.base.dialog.lib;

public enum Effectstype {
	/** the dialog fades in */
	Fadein
}
