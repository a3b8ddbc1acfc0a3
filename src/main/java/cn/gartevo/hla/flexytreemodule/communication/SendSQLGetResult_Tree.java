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

        SendSqlInTreeThread threadi[] = new SendSqlInTreeThread[sendParameter.length];
        int a = 0;
        for (int i = 0; i < sendParameter.length; i++) {
            a = i % childNode.size();
            threadi[i] = new SendSqlInTreeThread(sendParameter[i].split(" @ ")[0],interOperators,leafOperators,sendParameter[i].split(" @ ")[1],leafServer_ChildIps[a],splitSize);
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

        String[] test2={"select1","select2","select3","select4","select5"};

    }
}
