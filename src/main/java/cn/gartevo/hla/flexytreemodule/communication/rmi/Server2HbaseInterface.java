/*
 * Remote contract that HbaseSlave binds and HbaseMaster looks up: one sentence and its operators
 * go in, and a result list comes back over RMI.
 */
package cn.gartevo.hla.flexytreemodule.communication.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.LinkedList;

public interface Server2HbaseInterface extends Remote {
    /**
     * 客户端调用该方法
     * @param sqlQuString
     * @param operators
     * @return
     * @throws java.rmi.RemoteException
     */
    public LinkedList server2HbaseQuery(String sqlQuString, LinkedList operators)
            throws RemoteException;


}
