/*
 * Checks the query analysis stages against fixed SQL strings. It covers semantic simplification
 * and operator extraction, and legitimacy checks run through the query program in a child JVM. It
 * also covers splitting on or, the estimates of GPSID count, leaf size, node count and tree level,
 * how operators are shared over root, intermediate and leaf levels, and the split of a GPSID
 * clause into pieces. Each test relies on the home that TestHome prepares once before the class.
 * One test changes the shared IdxConf minimum split size and sets it back to 10 itself.
 */
package cn.gartevo.hla.taskanalysismodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.gartevo.hla.TestHome;
import cn.gartevo.hla.rtree.IdxConf;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.AnalysisUtil;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.semanticanalysis.JudgeLegitimate;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.semanticanalysis.SemanticAnalysisUtil;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis.MessageScaleEstimate;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis.SplitSizeEstimate;
import cn.gartevo.hla.taskanalysismodule.sqlanalysismodule.taskcomplexitycanalysis.TreeLevelAnalysis;
import cn.gartevo.hla.taskanalysismodule.sqlparse.ParseWithOr;
import cn.gartevo.hla.taskanalysismodule.sqlparse.SingleSqlParseUtil;
import cn.gartevo.hla.userinterfacemodule.UserInterfaceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Query analysis: semantics, legitimacy, complexity and the split by GPSID.
 */
public class AnalysisTest {
	/**
	 * Shared where clause of 26 GPSIDs, 10000 to 10025 inclusive, over a time range; tests prefix
	 * a select part to it.
	 */
	static final String WHERE = " from GPS where GPSID(10000-10025) and TIME(20091221000000-20091224000000)";

	@BeforeClass
	public static void home() throws Exception {
		TestHome.get();
	}

	@Test
	public void semanticAnalysisSimplifiesTheSqlAndFindsTheOperators() {
		// Each row holds the input select, the expected simplified select and the expected
		// operator list. count and Topk are reduced to their column, a plain DISTANCE is both kept
		// and listed, and SITE yields no operator.
		String[][] cases = {
				{ "select count(GPSID)", "select GPSID", "[count(GPSID)]" },
				{ "select Topk(DISTANCE % 10)", "select DISTANCE", "[Topk(DISTANCE % 10)]" },
				{ "select DISTANCE", "select DISTANCE", "[DISTANCE]" },
				{ "select SITE", "select SITE", "[]" } };
		for (String[] c : cases) {
			SemanticAnalysisUtil semantic = new SemanticAnalysisUtil(c[0] + WHERE);
			assertEquals(c[1] + WHERE, semantic.simpledSql);
			assertEquals(c[2], semantic.operators.toString());
		}
	}

	@Test
	public void unknownTableWordOrOperationIsRefused() throws Exception {
		ArrayList<String> site = new ArrayList<String>(Arrays.asList("SITE", "TIME", "RANGE"));
		ArrayList<String> operations = new ArrayList<String>(Arrays.asList("count", "Topk"));
		new JudgeLegitimate("GPS", site, operations);
		// Each row pairs a query with text its refusal must contain: an unknown table name, a word
		// outside the allowed words, or an operation outside the allowed operations.
		String[][] refused = { { "select SITE" + WHERE.replace("GPS ", "CARS "), "does not exist" }, { "select SPEED" + WHERE, "RANGE\nplease try to give the correct key word" },
				{ "select MERGE(GPSID)" + WHERE, "Topk\nplease try to give the correct operate" } };
		for (String[] r : refused) {
			// Runs the query program in its own JVM with the test home and class path, merging its
			// error stream into its output so any stack trace would appear in out.
			Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + TestHome.home, "-cp",
					System.getProperty("java.class.path"), UserInterfaceUtil.class.getName(), r[0]).redirectErrorStream(true).start();
			String out = new String(p.getInputStream().readAllBytes());
			assertTrue(out, out.contains(r[1]) && !out.contains("Exception"));
			// A refused query must end the child with exit status 1.
			assertEquals(1, p.waitFor());
		}
	}

	@Test
	public void orGivesOneQueryPerBranch() {
		// The branches are compared exactly, including the doubled spaces around where and the
		// trailing space on every branch but the last.
		assertEquals(Arrays.asList("select SITE from GPS  where  GPSID(1) ", "select SITE from GPS  where  GPSID(2)"),
				Arrays.asList(new ParseWithOr("select SITE from GPS where GPSID(1) or GPSID(2)").getParsedByOrResult()));
	}

	@Test
	public void depthFollowsTheGPSIDCountAndTheNodeCount() throws Exception {
		// Single IDs and inclusive ranges are counted together: 1 + (10100 - 10001 + 1) = 101, and
		// the TIME clause adds nothing.
		assertEquals(101, new MessageScaleEstimate("select SITE from GPS where TIME(1-2) and GPSID(10000,10001-10100)").numberOfGPSID);
		assertEquals(2, new MessageScaleEstimate("select SITE from GPS where GPSID(10000,10002)").numberOfGPSID);
		// With the minimum split at 10, the expectations read as follows. 10 GPSIDs stay on one
		// node with leaf size -1, and 26 become leaves of 10 on 3 nodes. 100 over at most 3 nodes
		// gives leaves of 34, which is 100 / 3 rounded up.
		SplitSizeEstimate one = new SplitSizeEstimate("", 10, 3);
		assertEquals(Arrays.asList(-1, 1), Arrays.asList(one.leafSize, one.neededNodeNumber));
		SplitSizeEstimate fits = new SplitSizeEstimate("", 26, 4);
		assertEquals(Arrays.asList(10, 3), Arrays.asList(fits.leafSize, fits.neededNodeNumber));
		SplitSizeEstimate spread = new SplitSizeEstimate("", 100, 3);
		assertEquals(Arrays.asList(34, 3), Arrays.asList(spread.leafSize, spread.neededNodeNumber));
		// The split size is shared config. At 5, eight GPSIDs become 2 leaves of 5, and the value
		// is put back to 10 before the assertions run.
		IdxConf.getConf().minimunGPSIDSplitSize = 5;
		SplitSizeEstimate configured = new SplitSizeEstimate("", 8, 4);
		IdxConf.getConf().minimunGPSIDSplitSize = 10;
		assertEquals(Arrays.asList(5, 2), Arrays.asList(configured.leafSize, configured.neededNodeNumber));
		// With the first argument at 9, raising the second from 8 to 9 adds a level.
		assertEquals(1, new TreeLevelAnalysis(4, 1).treeLevel);
		assertEquals(2, new TreeLevelAnalysis(9, 8).treeLevel);
		assertEquals(3, new TreeLevelAnalysis(9, 9).treeLevel);
	}

	@Test
	public void operatorsAreSharedOutOverTheLevels() throws Exception {
		// Two GPSIDs fit one node, so the tree has one level, no leaf split (-1), and Topk runs
		// only at the root.
		AnalysisUtil one = new AnalysisUtil("select Topk(DISTANCE % 2) from GPS where GPSID(10000,10002)");
		assertEquals(Arrays.asList(1, 1, -1), Arrays.asList(one.treeLevel, one.neededNodeNumber, one.leafSize));
		assertEquals("[Topk(DISTANCE % 2)] [] []", one.rootOperators + " " + one.interOperators + " " + one.leafOperators);
		// 26 GPSIDs give 3 leaves of 10 in two levels. Leaves get the full Topk, while the root
		// and intermediate lists hold the shortened form shown in the expected string.
		AnalysisUtil topk = new AnalysisUtil("select Topk(DISTANCE % 2)" + WHERE);
		assertEquals(Arrays.asList(2, 3, 10), Arrays.asList(topk.treeLevel, topk.neededNodeNumber, topk.leafSize));
		assertEquals("[Topk % 2)] [Topk % 2)] [Topk(DISTANCE % 2)]", topk.rootOperators + " " + topk.interOperators + " " + topk.leafOperators);
		// count is kept only at the root, while a plain column appears only at the leaves.
		AnalysisUtil count = new AnalysisUtil("select count(GPSID)" + WHERE);
		assertEquals("[count(GPSID)] [] []", count.rootOperators + " " + count.interOperators + " " + count.leafOperators);
		AnalysisUtil distance = new AnalysisUtil("select DISTANCE" + WHERE);
		assertEquals("[] [] [DISTANCE]", distance.rootOperators + " " + distance.interOperators + " " + distance.leafOperators);
	}

	@Test
	public void piecesCoverEveryGPSIDOnce() {
		// Only the constructor has to complete here; its pieces are not checked.
		new SingleSqlParseUtil("select SITE from GPS where GPSID(10000-10003)", 10);
		// With split size 10, the single 10030 plus the range 10000 to 10025, 27 GPSIDs in all,
		// come back as several pieces.
		List pieces = new SingleSqlParseUtil("select SITE from GPS where TIME(1-2) and GPSID(10030,10000-10025)", 10).getSplitedPieces();
		List<Integer> ids = new ArrayList<Integer>();
		for (Object piece : pieces) {
			// Every piece keeps the TIME clause ahead of its own GPSID list, written with the
			// parser's doubled spaces.
			assertTrue(piece.toString(), piece.toString().startsWith("select SITE from GPS  where TIME(1-2) and  GPSID("));
			// Keeps the text after GPSID( and drops closing parentheses, leaving a comma list of
			// single IDs and from-to ranges that the loop expands inclusively.
			String clause = piece.toString().split("GPSID\\(")[1].replace(")", "");
			for (String id : clause.split(","))
				if (id.contains("-"))
					for (int i = Integer.parseInt(id.split("-")[0]); i <= Integer.parseInt(id.split("-")[1]); i++)
						ids.add(i);
				else
					ids.add(Integer.parseInt(id));
		}
		List<Integer> expected = new ArrayList<Integer>();
		for (int i = 10000; i <= 10025; i++)
			expected.add(i);
		expected.add(10030);
		// Sorting lets the pieces come in any order, while a duplicate or a gap still fails the
		// comparison. So each GPSID must appear in exactly one piece.
		Collections.sort(ids);
		assertEquals(expected, ids);
	}
}
