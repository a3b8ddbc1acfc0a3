/*
 * Client side of the HBase query path: finds the server that HbaseSlave bound on the given host
 * and asks it to run one sentence with its operators.
 */
package cn.gartevo.hla.flexytreemodule.communication.rmi;

import java.rmi.Naming;
import java.util.LinkedList;

public class HbaseMaster {
    public  static LinkedList atomSqlQuery(String atomSqlString, LinkedList operators, String slaveIP){
        LinkedList atomQueResult = new LinkedList();
        Server2HbaseInterface atomSqlQue;
        try {
            StringBuffer remoteObjName = new StringBuffer();
            // Builds //host:1099/atomSqlQue-host, the exact name HbaseSlave binds, with the host
            // address repeated as the name suffix.
            remoteObjName.append("//");
            remoteObjName.append(slaveIP);
            remoteObjName.append(":1099/atomSqlQue-");
            remoteObjName.append(slaveIP);
            atomSqlQue = (Server2HbaseInterface)Naming.lookup(remoteObjName.toString());

            atomQueResult.addAll(atomSqlQue.server2HbaseQuery(atomSqlString, operators));
        }
        catch (Exception e) {
            System.out.println("HbaseMaster exception: " + e);
            // Lookup, cast and remote failures all become an unchecked exception, which the worker
            // thread stores.
            throw new RuntimeException("HbaseMaster exception: " + e, e);
        }
        return atomQueResult;
    }

    public static void main(String argv[]) {
        System.out.println("This is hbase master ");
        LinkedList atomQueResult = new LinkedList();

        System.out.println(atomQueResult.size());

        for (int i = 0; i < atomQueResult.size(); i++) {
            System.out.println(atomQueResult.get(i));
        }
    }
}
