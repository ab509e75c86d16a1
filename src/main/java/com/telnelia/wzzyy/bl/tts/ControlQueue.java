/*
 * First-in, first-out queue over a LinkedList: enQueue adds at the tail, while deQueue and
 * QueuePeek work at the head.
 */
package com.telnelia.wzzyy.bl.tts;

import java.util.LinkedList;

/**
 * 用LinkedList来模拟链队列，表头为队头，removeFirst出队
 */
public class ControlQueue {
    private LinkedList list = new LinkedList();    //需要操作的对象

    //判断队列是否为空
    public boolean QueueEmpty() {
        return list.isEmpty();
    }

    //获取队列长度
    public int QueueLength() {
        return list.size();
    }

    //获取队头元素
    public Object QueuePeek() {
        // LinkedList.getFirst throws NoSuchElementException when the queue is empty.
        return list.getFirst();
    }

    //清空队列
    public void clear(){
        list.clear();
    }

    //出队
    public Object deQueue() {
        if (!list.isEmpty()) {
            return list.removeFirst();    //移除头元素
        } else {
            // An empty queue returns this string instead of null, so callers must tell it apart
            // from a queued element.
            return "队列为空";
        }
    }

    //入队
    public void enQueue(Object o) {
        list.addLast(o);    //添加到尾部
    }
}
