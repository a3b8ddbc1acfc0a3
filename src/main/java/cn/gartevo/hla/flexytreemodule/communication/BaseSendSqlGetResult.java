/*
 * Fans a list of SQL sentences out to child servers and gathers the answers into one list.
 * Constructing a subclass does the whole job. The constructor stores its inputs.
 * constructSendParameter then pairs each sentence with a child address, round-robin. Finally the
 * subclass's sendToSearch fills result before the constructor returns, and getSearchResult reads
 * it afterwards.
 */
package cn.gartevo.hla.flexytreemodule.communication;

import java.util.LinkedList;

public abstract class BaseSendSqlGetResult {
    LinkedList childNode = new LinkedList();
    public LinkedList sendSQLSentence;
    public LinkedList interOperators = new LinkedList();
    public LinkedList leafOperators = new LinkedList();
    public String[] sendParameter;

    /**
     * The field initializer runs before the constructor body, so this list already exists when the
     * constructor calls sendToSearch.
     */
    LinkedList result = new LinkedList();

    public LinkedList[] leafServer_ChildIps;
    public int splitSize;

    public BaseSendSqlGetResult(LinkedList childNode, LinkedList sqlSentence, LinkedList leafOperators) throws InterruptedException {

        this.childNode = childNode;
        this.sendSQLSentence = sqlSentence;
        this.leafOperators = leafOperators;
        constructSendParameter(childNode);
        sendToSearch();
    }

    public BaseSendSqlGetResult(LinkedList childNode, LinkedList sqlSentence, LinkedList interOperators, LinkedList leafOperators, LinkedList[] leafServer_ChildIps, int splitSize) throws InterruptedException {

        this.childNode = childNode;
        this.sendSQLSentence = sqlSentence;
        this.interOperators = interOperators;
        this.leafOperators = leafOperators;
        this.leafServer_ChildIps = leafServer_ChildIps;
        this.splitSize = splitSize;
        constructSendParameter(childNode);
        sendToSearch();
    }

    /**
     * 构建发送的字符串
     * @param childNode
     */
    public void constructSendParameter(LinkedList childNode) {
        int sqlLNumber = sendSQLSentence.size();
        int ipNumber = childNode.size();
        sendParameter = new String[sqlLNumber];
        int a = 0;
        for (int i = 0; i < sqlLNumber; i++) {
            // Round-robin: with 5 sentences and 2 addresses, sentences 0, 2 and 4 get address 0,
            // and sentences 1 and 3 get address 1. If childNode is empty and there is any
            // sentence, this line throws ArithmeticException.
            a = i % ipNumber;
            sendParameter[i] = sendSQLSentence.get(i) + " @ " + childNode.get(a);
        }
    }


    /**
     * 将数组发送到目的地并获取返回结果
     */
    protected abstract void sendToSearch();

    public LinkedList getSearchResult() {
        return result;
    }
}
