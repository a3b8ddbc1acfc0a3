/*
 * Removes one table's region rows from the HBase catalog table. main scans the catalog starting at
 * the row key equal to the table name. For each row visited, Cleaner deletes it when its key
 * begins with that name and a comma.
 */
package cn.gartevo.hla.hbaseaccess;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.client.Delete;
import org.apache.hadoop.hbase.client.HTable;
import org.apache.hadoop.hbase.client.MetaScanner;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;

public class CleanFromMeta {
	public static class Cleaner implements MetaScanner.MetaScannerVisitor {

		public HTable meta = null;
		public String tableName = "";

		public Cleaner(Configuration conf, String tableName) throws IOException {
			this.meta = new HTable(conf, ".META.");
			this.tableName = tableName;
		}

		public boolean processRow(Result rowResult) throws IOException {

			String r = new String(rowResult.getRow());
			// The trailing comma limits matches to this table's own rows: with name GPS, a row key
			// such as GPS,,123 is deleted but GPS2,,123 is not.
			if (r.startsWith(tableName + ",")) {
				Delete d = new Delete(rowResult.getRow());
				this.meta.delete(d);
			}
			// Returning true keeps the scan going, so every catalog row from the start key onward
			// is checked, not just the first match.
			return true;
		}
	}

	public static void main(String[] args) throws IOException {
		String tname = "GPS";

		Configuration conf = HBaseConfiguration.create();
		MetaScanner.metaScan(conf, new Cleaner(conf, tname), Bytes.toBytes(tname));
	}
}
