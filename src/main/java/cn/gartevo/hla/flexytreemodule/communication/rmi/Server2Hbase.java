/*
 * Remote object that serves one query sentence at a time. It hands the sentence and operators to a
 * new LeafServer and returns that server's processed result.
 */
package cn.gartevo.hla.flexytreemodule.communication.rmi;

import cn.gartevo.hla.flexytreemodule.generateservernode.LeafServer;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.LinkedList;

public class Server2Hbase extends UnicastRemoteObject implements
        Server2HbaseInterface {
    private String message;

    /**
     * The superclass constructor exports the object, which is why creation can throw
     * RemoteException.
     */
    public Server2Hbase(String msg) throws RemoteException {
        message = msg;
    }

    /**
     * Each query rewrites the one writerResult.txt (SqlQuery.Query): one request at a time.
     */
    @Override
    public synchronized LinkedList server2HbaseQuery(String sqlQuString, LinkedList operators) throws RemoteException{
        final LeafServer leafServer = new LeafServer("", sqlQuString, operators);
        return leafServer.getProcessResult();
    }

    public static void main(String args[]) {
    }

}
