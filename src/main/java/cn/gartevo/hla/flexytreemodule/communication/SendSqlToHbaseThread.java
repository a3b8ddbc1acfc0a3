/*
 * A worker thread that sends one sentence and its operators to HbaseMaster.atomSqlQuery. It keeps
 * either the returned rows or the RuntimeException for the caller to read after join.
 */
package cn.gartevo.hla.flexytreemodule.communication;

import cn.gartevo.hla.flexytreemodule.communication.rmi.HbaseMaster;

import java.util.LinkedList;

public class SendSqlToHbaseThread extends Thread{
    public String sentence;
    public String ip;
    LinkedList atomQueResult=new LinkedList();
    public RuntimeException error;
    public LinkedList operators =new LinkedList();

    /**
     * 多线程中处理单个sql的构造函数
     * @param sentence 单个sql语句
     * @param ip 目的机器的ip
     */
    public SendSqlToHbaseThread(String sentence, LinkedList operators, String ip) {
        this.sentence = sentence;
        this.operators = operators;
        this.ip = ip;
    }

    /**
     * 得到结果
     * @return 结果
     */
    public LinkedList getResult() {
        return atomQueResult;
    }

    @Override
    public void run() {
        try {
            // Only RuntimeException is caught. HbaseMaster wraps every failure in one, so on
            // failure error is set and the result list stays empty.
            atomQueResult.addAll(HbaseMaster.atomSqlQuery(sentence, operators,ip));
        } catch (RuntimeException e) {
            error = e;
        }
    }
}
