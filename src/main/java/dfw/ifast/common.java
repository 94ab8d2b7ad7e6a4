/*
 * Static helpers for small byte and int arrays: widening and narrowing conversions, zero removal,
 * linear membership and index searches, max/min scans, and an exchange sort on a copy. The methods
 * keep no state and do not depend on each other, except that deleteArrayInArray finishes through
 * deleteZeroInArray. GET_MAX and GET_MIN pick the direction for the max/min and sort methods, and
 * any other mode value falls through to a default result. Zero is treated as an empty slot by the
 * zero-removal and skip-zero helpers.
 */
package dfw.ifast;

public class common {
	/**
	 * Mode flags for the max/min and sort methods; they are compared with ==, so only these two
	 * values select a direction.
	 */
	public final static byte GET_MAX = 1;
	public final static byte GET_MIN = 2;
	
	/**
	 * Widens each byte with sign extension, so a byte of -1 becomes the int -1 rather than 255.
	 */
	public static int[] convertByteAryToIntAry(byte[] args) {
	   int[] bs = new int[args.length];
	   for (int i = 0; i < args.length; i++) {
		   bs[i] = args[i];
	   }
	   return bs;
	}
	
	/**
	 * Narrows each int by keeping its low 8 bits, so 300 becomes 44 and 255 becomes -1.
	 */
	public static byte[] convertIntAryToByteAry(int[] args) {
	   byte[] bs = new byte[args.length];
	   for (int i = 0; i < args.length; i++) {
		   bs[i] = (byte)args[i];
	   }
	   return bs;
	}

	/**
	 * 删除一个数组在另一数组中出现的所有的同样的值
	 */
	public static byte[] deleteArrayInArray(byte[] args, byte[] del) {
		// Works on copies, so neither input changes. Each del value that also appears in args is
		// zeroed, then the zeros are dropped, so the result is del minus args: args {1,2} and del
		// {2,3,0} give {0,3,0} and then {3}. Zeros already in del are dropped as well.
		byte[] bs1 = new byte[args.length];
		byte[] bs2 = new byte[del.length];
		System.arraycopy(args, 0, bs1, 0, args.length);
		System.arraycopy(del, 0, bs2, 0, del.length);
		for (int i = 0; i < bs2.length; i++) {
			for(int j = 0; j < bs1.length; j++) {
				if(bs2[i] == bs1[j]) {
					bs2[i] = 0;
				}
			}
		}
		return deleteZeroInArray(bs2);
	}
	
	/**
	 * Two passes: the first counts non-zero values to size the result exactly, the second copies
	 * them in order; an all-zero or empty input yields an empty array.
	 */
	public static byte[] deleteZeroInArray(byte[] args) {
		int len = 0;
		for (int i = 0; i < args.length; i++) {
			if (args[i] != 0)
				len++;
		}
		byte[] bs = new byte[len];
		int count = 0;
		for (int j = 0; j < args.length; j++) {
			if (args[j] != 0) {
				bs[count++] = args[j];
			}
		}
		return bs;
	}
	
	/**
	 * Same count as the first pass of deleteZeroInArray, without building the array.
	 */
	public static int getByteAryLengthWithoutZero(byte[] args) {
		int len = 0;
		for (int i = 0; i < args.length; i++) {
			if (args[i] != 0)
				len++;
		}
		return len;
	}
	
	/**
	 * 找数组中的最大值和最小值
	 */
	public static byte getMaxAndMinInArray(byte[] args, byte mode) {
		// Any mode other than GET_MAX or GET_MIN returns this 1 unchanged. Both branches read
		// args[0] first, so an empty array throws ArrayIndexOutOfBoundsException.
		byte res = 1;
		if (mode == GET_MAX) {
			res = args[0];
			for (int i = 1; i < args.length; i++) {
				if (res < args[i]) {
					res = args[i];
				}
			}
			return res;
		} else if (mode == GET_MIN) {
			res = args[0];
			for (int i = 1; i < args.length; i++) {
				if (res > args[i]) {
					res = args[i];
				}
			}
		}
		return res;	
	}
	
	public static int getMaxAndMinInArray(int[] args, byte mode, boolean isSkipZero) {
		// As in the byte overload, an unknown mode yields 1 and an empty array throws; isSkipZero
		// only affects GET_MIN.
		int res = 1;
		if (mode == GET_MAX) {
			res = args[0];
			for (int i = 1; i < args.length; i++) {
				if (res < args[i]) {
					res = args[i];
				}
			}
			return res;
		} else if (mode == GET_MIN) {
			res = args[0];
			if (isSkipZero) {
				for (int i = 1; i < args.length; i++) {
					// A zero result is replaced by the next non-zero value and zero entries are
					// never taken, so {0,5,3} goes 0 → 5 → 3; if every entry is zero the result
					// stays 0. A non-zero args[0] is kept as the starting value.
					if ((res > args[i] || res == 0) && args[i] != 0) {
						res = args[i];
					}
				}
			} else {
				for (int i = 1; i < args.length; i++) {
					if (res > args[i]) {
						res = args[i];
					}
				}
			}
		}
		return res;			
	}
	
	/**
	 * 找到相同数在数组里的索引
	 */
	public static int getNumIndexInByteAry(byte[] args, byte num) {
		// Returns the first matching index, or -1 when absent, including for an empty array.
		for (int i = 0; i < args.length; i++) {
			if (num == args[i]) {
				return i;
			}
		}
		return -1;
	}
	
	public static int getNumIndexInIntAry(int[] args, int num) {
		for (int i = 0; i < args.length; i++) {
			if (num == args[i]) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 找点是否在区域里
	 */
	public static boolean isPointInRect(int x, int y, int rectX, int rectY,
			int rectX2, int rectY2) {
		// Both edges are inclusive and the test needs rectX <= rectX2 and rectY <= rectY2; with
		// reversed corners no point matches.
		return x >= rectX && x <= rectX2 && y >= rectY && y <= rectY2;
	}
	
	public static boolean isNumInByteAry(byte[] args, byte num) {
		for (int i = 0; i < args.length; i++) {
			if (num == args[i]) {
				return true;
			}
		}			
		return false;
	}
	
	public static boolean isNumInIntAry(int[] args, int num) {
		for (int i = 0; i < args.length; i++) {
			if (num == args[i]) {
				return true;
			}
		}			
		return false;
	}
	
	public static boolean isStringInAry(String args, String[] strs) {
		for (int i = 0; i < strs.length; i++) {
			// args is the string searched for; a null args throws NullPointerException, while null
			// entries in strs simply fail to match.
			if (args.equals(strs[i])) {
				return true;
			}
		}			
		return false;	
	}
	
	/**		
	 * 排序数组(GET_MAX 时0号存放最大值, GET_MIN 时0号存放最小值)
	 */
	public static byte[] sortMaxAndMinInArray(byte[] args, byte mode) {
    	// Sorts a copy so the caller's array is untouched; an unknown mode returns the copy
    	// unsorted.
    	byte[] tmp = new byte[args.length];
    	for (int k = 0; k < tmp.length; k++) {
    		tmp[k] = args[k];
    	}
    	if (mode == GET_MAX) {
    		// Exchange sort: after pass i, slot i holds the largest remaining value, giving
    		// descending order; {2,7,5} becomes {7,2,5} and then {7,5,2}. It takes O(n²)
    		// comparisons.
    		for (int i = 0; i < args.length - 1; i++) {
    			for (int j = i + 1; j < args.length; j++) {
        			if (tmp[i] < tmp[j]){  	      		    
        				byte t = tmp[i];
                		tmp[i] = tmp[j];
        				tmp[j] = t;
        				}
    			}
    		}
    		return tmp;
        } else if (mode == GET_MIN) {
    		// Mirror of the GET_MAX loop with the comparison reversed, giving ascending order.
    		for (int i = 0; i < args.length - 1; i++) {
    			for (int j = i + 1; j < args.length; j++) {
        			if (tmp[i] > tmp[j]){
        				byte t = tmp[i];
        				tmp[i] = tmp[j];
        				tmp[j] = t;
        				}
    			}
    		}
    	}
    	return tmp;
    }

	public byte[] splitInt(int args) {
		byte[] bs = new byte[4];
		
		return bs;	
	}

}
