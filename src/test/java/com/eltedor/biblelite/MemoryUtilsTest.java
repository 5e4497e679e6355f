/*
 * Checks that MemoryUtils.shuffle leaves its argument unchanged and returns the same cards. The
 * check runs twenty times because the order is random.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;
import org.junit.Test;

public class MemoryUtilsTest {

	@Test
	public void shuffleReturnsACopyWithTheSameCards() {
		int[] cards = { 1, 1, 2, 2, 3, 3, 4, 4, 5 };
		for (int run = 0; run < 20; run++) {
			int[] shuffled = MemoryUtils.shuffle(cards);
			// The input must still be in its original order after every call.
			assertArrayEquals(new int[] { 1, 1, 2, 2, 3, 3, 4, 4, 5 }, cards);
			Arrays.sort(shuffled);
			assertArrayEquals(cards, shuffled);
		}
	}
}
