/*
 * Starts a server process that makes a Server2Hbase object reachable over RMI. The name is built
 * from this machine's address, so HbaseMaster can find it.
 */
package cn.gartevo.hla.flexytreemodule.communication.rmi;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;

public class HbaseSlave {
    public static void main(String args[]) {
        String hostIp = new String();

        try {
            InetAddress address = InetAddress.getLocalHost();
            hostIp = address.getHostAddress();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        try {
            // Starts a registry inside this process on the standard RMI port. If the port is
            // taken, the catch below only prints the error and nothing is bound.
            LocateRegistry.createRegistry(1099);
            StringBuffer initMsg = new StringBuffer("Hello, I am hbase slave on ");
            initMsg.append(hostIp);
            System.out.println("initMsg :" + initMsg.toString());
            Server2HbaseInterface queryHbase = new Server2Hbase(initMsg.toString());
            StringBuffer remoteObjName = new StringBuffer();
            remoteObjName.append("//");
            remoteObjName.append(hostIp);
            remoteObjName.append(":1099/atomSqlQue-");
            remoteObjName.append(hostIp);
            System.out.println("remoteObjName on Host " + hostIp + " : "
                    + remoteObjName.toString());
            // rebind replaces any earlier binding of this name. The exported object keeps the
            // process serving after main returns.
            Naming.rebind(remoteObjName.toString(), queryHbase);
            System.out.println("hbase slave is ready.");
        } catch (Exception e) {
            System.out.println("RemoteComm Server failed: " + e);
        }
    }

}
