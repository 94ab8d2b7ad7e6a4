/*
 * Checks the static array, lookup and rectangle helpers of common using small literal arrays. The
 * tests cover three groups: conversion and zero removal, max/min and sorting chosen by a mode
 * constant, and index, membership and point-in-rectangle lookups.
 */
package com.tordenor.binfen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dfw.ifast.common;

import org.junit.Test;

public class CommonTest {

	@Test
	public void byteAndIntArraysConvertAndLoseTheirZeros() {
		// Bytes widen to ints with their sign kept, so -2 stays -2.
		assertArrayEquals(new int[] {1, -2, 0}, common.convertByteAryToIntAry(new byte[] {1, -2, 0}));
		// Ints narrow to their low byte: 300 is 256 + 44, so it becomes 44.
		assertArrayEquals(new byte[] {1, 44}, common.convertIntAryToByteAry(new int[] {1, 300}));
		// The result keeps the second array's values that are absent from the first: 2 is in
		// {1,2,3}, so only 4 remains.
		assertArrayEquals(new byte[] {4}, common.deleteArrayInArray(new byte[] {1, 2, 3}, new byte[] {2, 4}));
		assertArrayEquals(new byte[] {1, 2}, common.deleteZeroInArray(new byte[] {0, 1, 0, 2}));
		assertEquals(2, common.getByteAryLengthWithoutZero(new byte[] {0, 1, 0, 2}));
	}

	@Test
	public void maxMinAndSortFollowTheMode() {
		byte[] bytes = {3, -1, 7};
		assertEquals(7, common.getMaxAndMinInArray(bytes, common.GET_MAX));
		assertEquals(-1, common.getMaxAndMinInArray(bytes, common.GET_MIN));
		// GET_MAX sorts descending and GET_MIN ascending, giving {7,3,-1} and {-1,3,7}.
		assertArrayEquals(new byte[] {7, 3, -1}, common.sortMaxAndMinInArray(bytes, common.GET_MAX));
		assertArrayEquals(new byte[] {-1, 3, 7}, common.sortMaxAndMinInArray(bytes, common.GET_MIN));

		int[] ints = {0, 4, 2};
		// With true the int variant skips zeros, so the minimum of {0,4,2} is 2; with false the 0
		// counts.
		assertEquals(4, common.getMaxAndMinInArray(ints, common.GET_MAX, true));
		assertEquals(2, common.getMaxAndMinInArray(ints, common.GET_MIN, true));
		assertEquals(0, common.getMaxAndMinInArray(ints, common.GET_MIN, false));
	}

	@Test
	public void lookupsFindValuesAndPoints() {
		assertEquals(1, common.getNumIndexInByteAry(new byte[] {5, 6}, (byte) 6));
		assertEquals(-1, common.getNumIndexInByteAry(new byte[] {5, 6}, (byte) 9));
		assertEquals(-1, common.getNumIndexInIntAry(new int[] {5, 6}, 9));
		assertTrue(common.isNumInByteAry(new byte[] {5, 6}, (byte) 5));
		assertFalse(common.isNumInIntAry(new int[] {5, 6}, 7));
		assertTrue(common.isStringInAry("b", new String[] {"a", "b"}));
		// With the rectangle from 0,0 to 10,10, the corner (10,10) counts as inside, while x = 11
		// falls outside.
		assertTrue(common.isPointInRect(10, 10, 0, 0, 10, 10));
		assertFalse(common.isPointInRect(11, 5, 0, 0, 10, 10));
	}
}
