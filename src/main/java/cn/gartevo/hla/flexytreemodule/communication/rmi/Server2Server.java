/*
 * Remote object for an intermediate node. Each call builds an IntermediateServer from the
 * sentence, both operator lists, the leaf children and splitSize, and returns its processed
 * result.
 */
package cn.gartevo.hla.flexytreemodule.communication.rmi;

import cn.gartevo.hla.flexytreemodule.generateservernode.IntermediateServer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedList;

public class Server2Server extends UnicastRemoteObject implements
        Server2ServerInterface {
    private String message;

    /**
     * Exporting happens in the superclass constructor, so creating this object can throw
     * RemoteException.
     */
    public Server2Server(String msg) throws RemoteException {
        message = msg;
    }

    /**
     * The parse state (SingleSqlParseUtil) is static: one request at a time.
     */
    @Override
    public synchronized LinkedList server2serverQuery(String sqlQuString, LinkedList interOperators, LinkedList leafOperators, LinkedList leafChild, int splitSize) throws RemoteException{
        IntermediateServer intermediateServer = new IntermediateServer("", leafChild, sqlQuString, interOperators, leafOperators, splitSize);
        System.out.println("This is a test for server to server");
        return intermediateServer.getProcessResult();
    }

    public static void main(String args[]) {
    }

}
