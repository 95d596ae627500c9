/*
 * Keeps observers in an insertion-ordered list and, on notify, calls each observer's observe
 * method with the message, synchronously on the caller's thread and in the order they were added.
 */
package com.elnolia.common.observer;

import java.util.ArrayList;
import java.util.List;

/**
 * 观察者模式，具体的目标
 */
public class SubjectImp implements Subject {
    /**
     * Duplicates are allowed, so an observer added twice is notified twice and needs two removals.
     */
    private List<Observer> list = new ArrayList<>();

    public SubjectImp() {
        super();
    }

    //增加观察者
    @Override
    public void addObserver(Observer observer) {
        if (list != null) {
            list.add(observer);
        }
    }

    //移除观察者
    @Override
    public void removeObserver(Observer observer) {
        if (list != null) {
            // indexOf compares with equals, and only the first match is removed; an observer that
            // was never added is ignored.
            int i = list.indexOf(observer);
            if (i >= 0)
                list.remove(i);
        }
    }

    //通知观察者
    @Override
    public void notifyObserver(Object strMessage) {
        if (list != null) {
            // The loop walks the list's iterator, so an observer that adds or removes observers
            // inside observe triggers ConcurrentModificationException.
            for (Observer obj : list) {
                obj.observe(strMessage);
            }
        }
    }
}
