/*
 * Creates the HBase table SMALL through TableCreation, dropping any table already under that name.
 */
package cn.gartevo.hla.hbaseaccess;

import java.io.IOException;

public class SmallTable {
  public static void main(String[] args) throws IOException, Exception {
    // create a table in Hbase
    String tableName = "SMALL";
    TableCreation tableCreate = new TableCreation(tableName);
    tableCreate.createTableInHbase();
  }
}
