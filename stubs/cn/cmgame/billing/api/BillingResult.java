/*
 * Stand-in for the China Mobile game SDK's billing result codes.
 */
package cn.cmgame.billing.api;

public class BillingResult {

	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
}
