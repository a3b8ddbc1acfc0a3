/*
 * A worker thread that runs one sentence through TreeMaster.atomSqlProcessQuery. It keeps either
 * the answer or the failure, and the starting thread reads both only after join.
 */
package cn.gartevo.hla.flexytreemodule.communication;

import cn.gartevo.hla.flexytreemodule.communication.rmi.TreeMaster;

import java.util.LinkedList;

public class SendSqlInTreeThread extends Thread{
    public String sentence;
    public LinkedList operators = new LinkedList();
    public String ip;
    public LinkedList leafServer_ChildIps;
    LinkedList atomQueResult=new LinkedList();
    /**
     * Storing the exception here keeps it from silently ending the thread. join makes this write
     * visible to the caller, which rethrows it.
     */
    public RuntimeException error;
    public int splitSize;
    public LinkedList interOperators = new LinkedList();
    public LinkedList leafOperators = new LinkedList();

    /**
     * 多线程中处理单个sql的构造函数
     * @param sentence 单个sql语句
     * @param ip 目的机器的ip
     */
    public SendSqlInTreeThread(String sentence, LinkedList interOperators, LinkedList leafOperators, String ip, LinkedList leafServer_ChildIps, int splitSize) {
        this.sentence = sentence;
        this.ip = ip;
        this.interOperators = interOperators;
        this.leafOperators = leafOperators;
        this.leafServer_ChildIps = leafServer_ChildIps;
        this.splitSize = splitSize;
    }

    /**
     * 得到结果
     * @return 结果
     */
    public LinkedList getResult() {
        // Stays empty if the query failed; read it only after join.
        return atomQueResult;
    }

    @Override
    public void run() {
        try {
            atomQueResult.addAll(TreeMaster.atomSqlProcessQuery(sentence,interOperators,leafOperators,ip,leafServer_ChildIps,splitSize));
        } catch (RuntimeException e) {
            error = e;
        }
    }
}
