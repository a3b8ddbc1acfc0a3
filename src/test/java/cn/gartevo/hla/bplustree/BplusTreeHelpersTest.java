/*
 * Checks pure helpers of the B+ tree package with fixed inputs: buckets of unique random numbers,
 * ordered insertion into a key array, integer bounds of doubles and random lower-case strings.
 */
package cn.gartevo.hla.bplustree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

/**
 * The B+ tree helpers.
 */
public class BplusTreeHelpersTest {

	@Test
	public void unduplicateNumbersAreDistinctAndInRange() {
		HashSet[] buckets = UnduplicateNumbers.getUnduplicateNumbers(1000L, 500, 7);
		HashSet all = new HashSet();
		int sizes = 0;
		for (int i = 0; i < buckets.length; i++) {
			sizes += buckets[i].size();
			for (Object n : buckets[i])
				assertTrue((Long) n >= 0 && (Long) n < 1000 && (Long) n % 7 == i);
			all.addAll(buckets[i]);
		}
		// A sum of 500 together with a union of 500 shows that no number appears twice, within a
		// bucket or across buckets.
		assertEquals(500, sizes);
		assertEquals(500, all.size());
	}

	@Test
	public void sequenceInsertKeepsTheKeysInOrder() {
		long[] keys = { 1, 3, 5, 0, 0 };
		// The third argument is the index of the last filled slot, so 6 goes after 5 at index 3.
		assertEquals(3, NumDataSequenceInsert.sequenceInsert(keys, 6, 2));
		assertArrayEquals(new long[] { 1, 3, 5, 6, 0 }, keys);
		assertEquals(1, NumDataSequenceInsert.sequenceInsert(keys, 2, 3));
		assertArrayEquals(new long[] { 1, 2, 3, 5, 6 }, keys);
		// With all five slots filled there is no room, so the insert is refused with -1.
		assertEquals(-1, NumDataSequenceInsert.sequenceInsert(keys, 4, 4));
		Object[] o = { "a", "c", null };
		assertEquals(1, NumDataSequenceInsert.positionInsert(o, 1, 1, "b"));
		assertArrayEquals(new Object[] { "a", "b", "c" }, o);
	}

	@Test
	public void boundsAndRandomStrings() {
		assertEquals(4L, NumericalBound.getBound(0, 3.2));
		// Mode 0 rounds up and mode 1 rounds down, but a negative value in mode 1 gives 0 rather
		// than -3.
		assertEquals(3L, NumericalBound.getBound(0, 3.0));
		assertEquals(3L, NumericalBound.getBound(1, 3.7));
		assertEquals(0L, NumericalBound.getBound(1, -2.5));
		for (int i = 0; i < 50; i++)
			assertTrue(RandomStringCreator.randomString().matches("[a-z]{0,9}"));
	}
}
