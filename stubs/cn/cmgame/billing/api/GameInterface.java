/*
 * Stand-in for the China Mobile game SDK (billing and sign-in are not rebuilt here). It answers
 * not logged in, music on and unpaid, and confirms an exit; only a test's own call to answer()
 * sets other answers.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameInterface {

	public interface ILoginCallback {
		void onResult(int resultCode, String userId, Object info);
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object info);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	private static int loginCode = 0;
	private static String loginUser = null;
	private static boolean musicEnabled = true;
	private static int billingCode = BillingResult.FAILED;

	public static void answer(int loginResult, String userId, boolean music, int billingResult) {
		loginCode = loginResult;
		loginUser = userId;
		musicEnabled = music;
		billingCode = billingResult;
	}

	public static void initializeApp(Activity activity, String gameName, String providerName,
			String serviceTel, String appId, ILoginCallback callback) {
		callback.onResult(loginCode, loginUser, null);
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void doBilling(Activity activity, boolean isRepeated, boolean useSms,
			String billingIndex, String cpParam, IPayCallback callback) {
		callback.onResult(billingCode, billingIndex, null);
	}

	public static void exit(Activity activity, GameExitCallback callback) {
		callback.onConfirmExit();
	}

	public static void viewMoreGames(Activity activity) {
	}
}
