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
        SendSqlToHbaseThread threadi[] = new SendSqlToHbaseThread[sendParameter.length];
        for (int i = 0; i < sendParameter.length; i++) {
            threadi[i] = new SendSqlToHbaseThread(sendParameter[i].split(" @ ")[0],leafOperators,sendParameter[i].split(" @ ")[1]);
            threadi[i].start();
        }

        //等待多线程完成
        for (int i = 0; i < sendParameter.length; i++) {
            try {
                threadi[i].join();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
            if (threadi[i].error != null)
                throw threadi[i].error;
            result.addAll(threadi[i].getResult());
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
