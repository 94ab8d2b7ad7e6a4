/*
 * Stand-in for the Cocos2d-x engine's game view: a plain black view. key_back is the flag the
 * shell sets when the back key belongs to the billing SDK.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	public boolean key_back = false;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
	}
}
