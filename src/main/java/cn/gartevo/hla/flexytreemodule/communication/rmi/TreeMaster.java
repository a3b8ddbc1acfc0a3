/*
 * Client side of the tree query path. It looks up the intermediate server that TreeSlave bound on
 * the given host. It then passes that server one sentence, both operator lists, the server's leaf
 * children and splitSize.
 */
package cn.gartevo.hla.flexytreemodule.communication.rmi;

import java.rmi.Naming;
import java.util.LinkedList;

public class TreeMaster {
    public  static LinkedList atomSqlProcessQuery(String atomSqlString, LinkedList interOperators, LinkedList leafOperators, String slaveIP, LinkedList leafServer_ChildIps, int splitSize){
        LinkedList atomQueResult = new LinkedList();
        Server2ServerInterface atomSqlQue;
        try {
            StringBuffer remoteObjName = new StringBuffer();
            remoteObjName.append("//");
            remoteObjName.append(slaveIP);
            // Port 1098, not 1099, matches the registry TreeSlave creates, so a tree server and an
            // HBase server can run on the same host.
            remoteObjName.append(":1098/atomSqlQue-");
            remoteObjName.append(slaveIP);
            atomSqlQue = (Server2ServerInterface)Naming.lookup(remoteObjName.toString());

            atomQueResult.addAll(atomSqlQue.server2serverQuery(atomSqlString, interOperators, leafOperators, leafServer_ChildIps, splitSize));

        }
        catch (Exception e) {
            System.out.println("TreeMaster exception: " + e);
            e.printStackTrace();
            // Any failure is printed, then rethrown unchecked so that SendSqlInTreeThread can
            // store it.
            throw new RuntimeException("TreeMaster exception: " + e, e);
        }
        return atomQueResult;
    }

    public static void main(String argv[]) {
        System.out.println("This is tree master ");
        LinkedList atomQueResult = new LinkedList();

        LinkedList sqls = new LinkedList();
        LinkedList ips = new LinkedList();
        LinkedList leafChild = new LinkedList();

        leafChild.add("10.5.0.170");
        leafChild.add("10.5.0.176");

        sqls.add("select l from GPS where GPSID(10002 10003 10004 10006 10008)");

        ips.add("10.5.0.175");

        LinkedList op = new LinkedList();
        op.add("count(GPSID)");
    }
}
