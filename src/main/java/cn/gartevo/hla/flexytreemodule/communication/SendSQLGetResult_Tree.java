/*
 * Works like the HBase variant, but sends each sentence to an intermediate server. That server
 * also receives both operator lists, its own leaf children and splitSize. One thread runs per
 * sentence, and answers are gathered in sentence order.
 */
package cn.gartevo.hla.flexytreemodule.communication;

import java.util.LinkedList;

public class SendSQLGetResult_Tree extends BaseSendSqlGetResult {

    public SendSQLGetResult_Tree(LinkedList childNode, LinkedList sql, LinkedList interOperators, LinkedList leafOperators, LinkedList[] leafServer_ChildIps, int splitSize) throws InterruptedException {
        super(childNode, sql, interOperators, leafOperators, leafServer_ChildIps, splitSize);
    }



    /**
     * 将数组发送到目的地并获取返回结果
     */
    @Override
    protected void sendToSearch() {

        SendSqlInTreeThread threads[] = new SendSqlInTreeThread[sendParameter.length];
        int a = 0;
        for (int i = 0; i < sendParameter.length; i++) {
            // This is the same index constructSendParameter used for the address, so each sentence
            // carries the leaf-child list of the server it goes to. leafServer_ChildIps needs an
            // entry for each child index in use.
            a = i % childNode.size();
            threads[i] = new SendSqlInTreeThread(sendParameter[i].split(" @ ")[0],interOperators,leafOperators,sendParameter[i].split(" @ ")[1],leafServer_ChildIps[a],splitSize);
            threads[i].start();
        }
        //等待多线程完成
        for (int i = 0; i < sendParameter.length; i++) {
            try {
                threads[i].join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A failed thread's exception is rethrown after its join, and results from later
            // threads are not added.
            if (threads[i].error != null)
                throw threads[i].error;
            result.addAll(threads[i].getResult());
        }
    }

    public static  void main(String[] args){
        LinkedList childNode = new LinkedList();

        childNode.add("10.5.0.175");

        LinkedList test = new LinkedList();
        test.add("select1");
        test.add("select2");

        String[] test2={"select1","select2","select3","select4","select5"};

    }
}
