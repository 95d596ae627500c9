/*
 * Fans each posted Message out to every registered ICyzBus. post queues the message on a Handler,
 * and the Handler later passes it to the buses in registration order. subscribe, clear and
 * delivery all lock on the instance.
 */
package com.elnolia.common.handler;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class CyzSubject implements BetterSubject {

    private List<ICyzBus> busList = new ArrayList<>();
    /**
     * Created without a Looper argument, so it binds to the looper of the thread that constructs
     * this object, and delivery runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 与 subscribe/clear 使用同一把锁
            synchronized (CyzSubject.this) {
                for (ICyzBus bus:busList){
                    bus.handleMessage(msg);
                }
            }
        }
    };
    @Override
    public void subscribe(ICyzBus bus) {
        synchronized (this) {
            // A bus already in the list (by equals) is not added again, so it receives each
            // message once.
            if (busList.contains(bus)){
                return;
            }
            busList.add(bus);
        }
    }

    @Override
    public void post(Message msg) {
        handler.sendMessage(msg);
    }

    public void clear(){
        synchronized (this){
            busList.clear();
        }
    }
}
