/*
 * Runs each paired sentence on an HBase-side server over RMI, one thread per sentence, and
 * collects the answers in sentence order.
 */
package cn.gartevo.hla.flexytreemodule.communication;

import java.util.LinkedList;

public class SendSQLGetResult_Hbase extends BaseSendSqlGetResult {

    public SendSQLGetResult_Hbase(LinkedList childNode, LinkedList sql, LinkedList leafOperators) throws InterruptedException {
        super(childNode, sql, leafOperators);
    }

    /**
     * 将数组发送到目的地并获取返回结果
     */
    @Override
    protected void sendToSearch() {
        SendSqlToHbaseThread threads[] = new SendSqlToHbaseThread[sendParameter.length];
        for (int i = 0; i < sendParameter.length; i++) {
            // Splitting on " @ " recovers the sentence and address joined in
            // constructSendParameter, so sentences must not contain that separator.
            threads[i] = new SendSqlToHbaseThread(sendParameter[i].split(" @ ")[0],leafOperators,sendParameter[i].split(" @ ")[1]);
            threads[i].start();
        }

        //等待多线程完成
        for (int i = 0; i < sendParameter.length; i++) {
            try {
                threads[i].join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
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
        LinkedList operate = new LinkedList();

        String[] test2={"select1","select2","select3","select4","select5"};

        try {
            new SendSQLGetResult_Hbase(childNode, test, operate);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }
}
