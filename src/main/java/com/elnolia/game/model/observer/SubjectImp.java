/*
 * Keeps observers in an ArrayList and pushes each notified time to every one of them, in the order
 * they were added.
 */
package com.elnolia.game.model.observer;

import java.util.ArrayList;
import java.util.List;

public class SubjectImp implements Subject {


    private List<Observer> list;

    public SubjectImp() {
        list = new ArrayList<>();
    }

    @Override
    public void addObserver(Observer observer) {
        if (list != null) {
            // Duplicates are not checked, so adding the same observer twice makes it receive each
            // time twice.
            list.add(observer);
        }
    }

    @Override
    public void removeObserver(Observer observer) {
        if (list != null) {
            // indexOf matches with equals, and only the first matching entry is removed.
            int observerIndex = list.indexOf(observer);
            if (observerIndex >= 0) {
                list.remove(observerIndex);
            }
        }
    }

    @Override
    public void notifyObserver(long time) {
        if (list != null) {
            // The for-each iterator fails with ConcurrentModificationException if an observer adds
            // or removes observers from inside onTime.
            for (Observer observer : list) {
                observer.onTime(time);
            }
        }

    }
}
