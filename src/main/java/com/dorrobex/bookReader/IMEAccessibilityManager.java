/*
 * Reports whether touch exploration is on, caching the system AccessibilityManager from the first
 * Context passed in. It returns true only when accessibility and touch exploration are both
 * enabled.
 */
package com.dorrobex.bookReader;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public class IMEAccessibilityManager {
	
	private static AccessibilityManager mAccessibilityManager = null;
	
	public static boolean isTouchExplorationEnabled(Context context) {
		if(mAccessibilityManager == null) {
			mAccessibilityManager = (AccessibilityManager)context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		}
		
		return mAccessibilityManager.isEnabled() && mAccessibilityManager != null
				? mAccessibilityManager.isTouchExplorationEnabled() : false;
	}
}
