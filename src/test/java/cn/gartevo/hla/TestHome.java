package cn.gartevo.hla;

import cn.gartevo.hla.rtree.IdxConf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * A home folder for the tests: a copy of the shipped Hadaway settings whose test.xml names this
 * machine four times; user.home points at it and the index and result go into it.
 */
public class TestHome {
	public static File home;

	public static synchronized File get() throws Exception {
		// One home per JVM; later calls return it unchanged.
		if (home != null)
			return home;
		home = Files.createTempDirectory("home").toFile();
		Path dir = new File(home, "Hadaway/testForGps").toPath();
		Files.createDirectories(dir);
		for (String f : new String[] { "index.ini", "test.xml", "testForGps/gps.txt" })
			Files.copy(Paths.get("Hadaway", f), dir.getParent().resolve(f), StandardCopyOption.REPLACE_EXISTING);
		// Set before the IdxConf calls below.
		System.setProperty("user.home", home.getPath());
		IdxConf.getConf().m_IdxSource = home + "/Hadaway/rtree.idx";
		IdxConf.getConf().resultPath = home + "/Hadaway/result.txt";
		return home;
	}

	/**
	 * get must have run first, since home names the folder.
	 */
	public static void writeNodes(int n) throws Exception {
		StringBuilder xml = new StringBuilder("<configuration>\n");
		for (int i = 0; i < n; i++)
			xml.append("  <property><slave>127.0.0.1</slave></property>\n");
		Files.write(new File(home, "Hadaway/test.xml").toPath(), xml.append("</configuration>\n").toString().getBytes());
	}
}
