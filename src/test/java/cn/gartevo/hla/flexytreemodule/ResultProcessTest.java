/*
 * Runs the result-processing chain on small in-memory rows, each a GPSID followed by x,y points.
 * It also checks how GenerateTreeArchitecture groups the nodes listed in the test settings. The
 * layout test rewrites that node list before each layout and restores four entries afterwards,
 * because other tests read the same file.
 */
package cn.gartevo.hla.flexytreemodule;

import static org.junit.Assert.assertEquals;

import cn.gartevo.hla.TestHome;
import cn.gartevo.hla.flexytreemodule.searchresultprocess.SearchResultProcessUtil;
import cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess.CalculateDistance;
import cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess.Count;
import cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess.Join;
import cn.gartevo.hla.flexytreemodule.searchresultprocess.mathprocess.Topk;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;

import org.junit.Test;

/**
 * Result processing and the layout of the serving tree.
 */
public class ResultProcessTest {

	private static LinkedList rows() {
		LinkedList rows = new LinkedList();
		// In row a, two points 3,4 apart give a track of length 5; row b adds 10 and 1 for 11, and
		// the single point of c gives 0.
		rows.add(new LinkedList(Arrays.asList("a", "0,0", "3,4")));
		rows.add(new LinkedList(Arrays.asList("b", "0,0", "6,8", "6,9")));
		rows.add(new LinkedList(Arrays.asList("c", "1,1")));
		return rows;
	}

	private static LinkedList ops(String... ops) {
		return new LinkedList(Arrays.asList(ops));
	}

	@Test
	public void searchResultProcessAppliesTheOperator() {
		LinkedList rows = rows();
		// With no operator the rows come back unchanged.
		assertEquals(rows, new SearchResultProcessUtil(ops(), rows).getResult());
		assertEquals(Arrays.asList(3), new SearchResultProcessUtil(ops("count(GPSID)"), rows()).getResult());
		assertEquals(Arrays.asList("a moves : 5.0", "b moves : 11.0", "c moves : 0.0"),
				new SearchResultProcessUtil(ops("DISTANCE"), rows()).getResult());
		// Distances are computed first, then the two longest are kept, longest first.
		assertEquals(Arrays.asList("b moves : 11.0", "a moves : 5.0"),
				new SearchResultProcessUtil(ops("Topk(DISTANCE % 2)"), rows()).getResult());
		LinkedList lines = new LinkedList(Arrays.asList("a moves : 5.0", "d moves : 7.5", "b moves : 11.0"));
		// Lines that already carry a distance are ranked by the number after the colon, so a k of
		// 1 keeps only the longest.
		assertEquals(Arrays.asList("b moves : 11.0"), new SearchResultProcessUtil(ops("Topk % 1)"), lines).getResult());
		// k not below the count gives every line, longest first
		assertEquals(Arrays.asList("b moves : 11.0", "d moves : 7.5", "a moves : 5.0"),
				new SearchResultProcessUtil(ops("Topk % 5)"), lines).getResult());
	}

	@Test
	public void mathProcessHelpers() {
		assertEquals(Arrays.asList("a moves : 5.0", "b moves : 11.0", "c moves : 0.0"), new CalculateDistance(rows()).disProedResult);
		LinkedList lines = new LinkedList(Arrays.asList("x : 2", "y : 30", "z : 4"));
		// The comparator puts larger numbers first and compares values, not text, so 30 comes
		// before 4.
		Collections.sort(lines, new Topk());
		assertEquals(Arrays.asList("y : 30", "z : 4", "x : 2"), lines);
		// Count gives the number of distinct values: 1, 2, 1, 3 counts as 3.
		assertEquals(3, new Count(new LinkedList(Arrays.asList("1", "2", "1", "3"))).getResult());
		assertEquals("10002,10003", new Join("10002,10003,10009", "10001,10002,10003").getIntersectionResult());
		// A range in the first list covers 10001, and the result follows the second list's order.
		assertEquals("10001,10004", new Join("10004,10001-10002", "10001,10004,10005").getIntersectionResult());
		// When no id is shared, the result is the marker && rather than an empty string.
		assertEquals("&&", new Join("10000,10002", "10001").getIntersectionResult());
		// whole ids only, and an id in two ranges once
		assertEquals("10001", new Join("10001,10002", "1000,10001").getIntersectionResult());
		assertEquals("10001", new Join("10000-10002,10001-10003", "10001").getIntersectionResult());
	}

	@Test
	public void treeIsLaidOutFromTheNodeList() throws Exception {
		TestHome.get();
		try {
			TestHome.writeNodes(3);
			GenerateTreeArchitecture two = new GenerateTreeArchitecture(2, 2, 10);
			// rootServer_ChildIps is a static field, so each check reads it right after the
			// construction it belongs to.
			assertEquals(Arrays.asList(2, 10), Arrays.asList(GenerateTreeArchitecture.rootServer_ChildIps.size(), two.rootSplitSize));
			TestHome.writeNodes(10);
			GenerateTreeArchitecture three = new GenerateTreeArchitecture(3, 10, 2);
			// 10 nodes: groups of 3, the one left over in the last group
			assertEquals(Arrays.asList(3, 3, 4), Arrays.asList(three.leafServer_child[0].size(),
					three.leafServer_child[1].size(), three.leafServer_child[2].size()));
			assertEquals(3, GenerateTreeArchitecture.rootServer_ChildIps.size());
			assertEquals(Arrays.asList(2, 6), Arrays.asList(three.interSplitSize, three.rootSplitSize));
			TestHome.writeNodes(6);
			three = new GenerateTreeArchitecture(3, 6, 2);
			// Six nodes split as 2 and 4, not 3 and 3.
			assertEquals(Arrays.asList(2, 4), Arrays.asList(three.leafServer_child[0].size(), three.leafServer_child[1].size()));
		} finally {
			// Four entries matches the test.xml that TestHome copies.
			TestHome.writeNodes(4);
		}
	}
}
