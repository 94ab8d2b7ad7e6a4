/*
 * Runs the launched app and plays the game's side of its shared memory. Host.request writes four
 * ints into slot 1 and waits until the app has cleared that slot, and the answer is then read from
 * slot 2. The billing stub GameInterface is told what to answer before a request and reset to a
 * failed payment after each test, so every test starts unpaid.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Process;

import cn.cmgame.billing.api.BillingResult;
import cn.cmgame.billing.api.GameInterface;

import dfw.ifast.dfwface;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameRequestsTest {

	/**
	 * This is a recharge request as the game writes it; on success the same four ints come back in
	 * slot 2.
	 */
	static final int[] RECHARGE = {1, 5, 2, 3};

	@After
	public void unpaid() {
		GameInterface.answer(0, null, true, BillingResult.FAILED);
	}

	@Test
	public void aRechargeRequestIsAnsweredByTheBillingOrRefusedWhenClosed() throws Exception {
		Host.mount(100);
		Host.start();
		assertTrue(Host.request(RECHARGE));
		// While the stub fails, the answer's first value is -1 and the rest are zero.
		assertArrayEquals(new int[] {-1, 0, 0, 0}, Host.slot(2));

		GameInterface.answer(0, null, true, BillingResult.SUCCESS);
		assertTrue(Host.request(RECHARGE));
		assertArrayEquals(RECHARGE, Host.slot(2));

		// Setting gamechongzhi to close refuses recharges: the answer is -2 and the expected
		// notice is shown as a toast.
		dfwface.mUpdateManager.gamechongzhi = "close";
		assertTrue(Host.request(RECHARGE));
		assertEquals(-2, Host.slot(2)[0]);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("系统维护"));
	}

	@Test
	public void menuRequestsRunAndClearTheSlots() throws Exception {
		Host.mount(100);
		card0320 app = Host.start();
		// Slot 2 is filled with nines first, so the all-zero array afterwards proves the menu
		// request cleared it.
		dfwface.writememory(new int[] {9, 9, 9, 9}, 2);
		// Request 10001 opens an SMS share whose body is card0320.
		assertTrue(Host.request(1, 10001, 0, 0));
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals("smsto:", share.getDataString());
		assertEquals("card0320", share.getStringExtra("sms_body"));
		assertArrayEquals(new int[4], Host.slot(2));

		// Request 1002 turns the game sound off, and 1001 kills the process.
		Host.request(1, 1002, 0, 0);
		assertFalse(Cocos2dxHelper.gamesound);
		Host.request(1, 1001, 0, 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// With gamechongzhi set to aiyx, request 1000 opens the browser at play.cn; with it empty,
		// only a toast appears.
		dfwface.mUpdateManager.gamechongzhi = "aiyx";
		Host.request(1, 1000, 0, 0);
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals("http://www.play.cn", web.getDataString());
		assertEquals("com.android.browser", web.getComponent().getPackageName());

		dfwface.mUpdateManager.gamechongzhi = "";
		Host.request(1, 1000, 0, 0);
		assertEquals("弹网页", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payResultMessagesAnswerTheGame() throws Exception {
		Host.mount(100);
		Host.start();
		Host.request(RECHARGE);
		Handler handler = dfwface.mUpdateManager.handler;
		// A pay result is posted straight to the update manager's handler as a JSON-like string.
		// Return code 0 copies the pending request into slot 2, and 30002 answers -2.
		handler.obtainMessage(card0320.PAY_RESULT, "{returnCode:'0',errMsg:'success',amount:'5',sign:'s',"
				+ "orderID:'o',requestId:'r',userName:'u',time:'t'}").sendToTarget();
		Host.idle();
		assertArrayEquals(RECHARGE, Host.slot(2));

		handler.obtainMessage(card0320.PAY_RESULT, "{returnCode:'30002'}").sendToTarget();
		Host.idle();
		assertEquals(-2, Host.slot(2)[0]);
	}
}
