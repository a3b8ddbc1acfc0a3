package cn.gartevo.hla.flexytreemodule.communication.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.LinkedList;

/**
 * Bound by TreeSlave on port 1098 and looked up by TreeMaster. All list elements must be
 * Serializable to cross RMI.
 */
public interface Server2ServerInterface extends Remote {
    /**
     *
     * @param sqlQuString sql
     * @param interOperators     中间服务器处理方式
     * @param leafOperators      叶子服务器处理方式
     * @param leafChild     子节点 ip
     * @param splitSize     每个叶子服务器包含多少个孩子
     * @return              结果
     * @throws RemoteException 异常
     */
    public LinkedList server2serverQuery(String sqlQuString, LinkedList interOperators, LinkedList leafOperators, LinkedList leafChild, int splitSize)
            throws RemoteException;
}
