/*
 * Stand-in for the Cocos2d-x engine's helper: only the sound switch that the shell sets.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

	public static boolean gamesound = true;
}
