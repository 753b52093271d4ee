package com.obvator.avd;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start: the host opens the launcher screen, and this follows the screens the app
 * opens by itself and prints the one it reaches (not part of the test run).
 */
public class LaunchApp extends AppTest {

	@Test
	public void launch() {
		Activity screen = start(SplashActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		System.out.println("Started: " + screen.getLocalClassName());
		screen = follow(nextStarted(screen));
		StringBuilder texts = new StringBuilder();
		collect(screen.getWindow().getDecorView(), texts);
		System.out.println("Reached: " + screen.getLocalClassName() + " showing" + texts);
	}

	private static void collect(View v, StringBuilder texts) {
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(" [").append(((TextView) v).getText()).append(']');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
