/*
 * Process singleton running two independent verification-code countdowns, each with its own
 * subject, observer slot and timer. setObserver or setObserver1 puts a page in a slot, and
 * startCountDown or startCountDown1 starts that slot's timer. The timer's ticks and finish reach
 * the slot's subject through notifyTime. Observer changes and notifications lock on the manager,
 * so a page can swap or leave mid-countdown without missing or racing a tick.
 */
package com.elnolia.game.model.manager;

import com.elnolia.common.interfaces.ICountDownListener;
import com.elnolia.common.utils.CountTimeUtils;
import com.elnolia.game.model.observer.Observer;
import com.elnolia.game.model.observer.SubjectImp;

/**
 * Function: 验证码倒计时管理, 两个独立计时器
 * 计时器1: setObserver / startCountDown (登录、绑定、解绑页)
 * 计时器2: setObserver1 / startCountDown1 (更换手机号页)
 * 每秒把剩余秒数通知给观察者, 结束时通知 0; 每个计时器只保留一个观察者。
 * 需在主线程调用 start (CountDownTimer 使用当前线程的 Looper)。
 */
public class CountDownManager {
    private static volatile CountDownManager instance;

    /**
     * Subject for timer 1; mSubject1 belongs to timer 2. A tick from one timer never reaches the
     * other's observers.
     */
    private final SubjectImp mSubject = new SubjectImp();
    private final SubjectImp mSubject1 = new SubjectImp();
    /**
     * The observer currently registered in each slot, kept so it can be removed when it is
     * replaced.
     */
    private Observer mObserver;
    private Observer mObserver1;
    private CountTimeUtils mTimer;
    private CountTimeUtils mTimer1;

    private CountDownManager() {
    }

    public static CountDownManager getInstance() {
        if (instance == null) {
            synchronized (CountDownManager.class) {
                if (instance == null) {
                    instance = new CountDownManager();
                }
            }
        }
        return instance;
    }

    public synchronized void setObserver(Observer observer) {
        // The previous observer is removed first, so each subject never holds more than one
        // observer.
        if (mObserver != null) {
            mSubject.removeObserver(mObserver);
        }
        mObserver = observer;
        mSubject.addObserver(observer);
    }

    public synchronized void setObserver1(Observer observer) {
        if (mObserver1 != null) {
            mSubject1.removeObserver(mObserver1);
        }
        mObserver1 = observer;
        mSubject1.addObserver(observer);
    }

    /**
     * 移除观察者, 只清空它所在的计时器位置, 计时继续
     */
    public synchronized void removeObserver(Observer observer) {
        if (observer == null) {
            return;
        }
        // Compared by identity. If the same observer sits in both slots, it is removed from both.
        if (observer == mObserver) {
            mSubject.removeObserver(observer);
            mObserver = null;
        }
        if (observer == mObserver1) {
            mSubject1.removeObserver(observer);
            mObserver1 = null;
        }
    }

    /**
     * 计时器1开始倒计时, 正在计时的会被取消后重新开始
     *
     * @param seconds 倒计时秒数
     */
    public void startCountDown(long seconds) {
        if (mTimer != null) {
            // The running timer is cancelled first, so two timers never tick into the same subject
            // at once.
            mTimer.cancel();
        }
        mTimer = newTimer(seconds, mSubject);
        mTimer.start();
    }

    /**
     * 计时器2开始倒计时
     *
     * @param seconds 倒计时秒数
     */
    public void startCountDown1(int seconds) {
        if (mTimer1 != null) {
            mTimer1.cancel();
        }
        // The int seconds widens to long and goes through the same timer factory as timer 1.
        mTimer1 = newTimer(seconds, mSubject1);
        mTimer1.start();
    }

    private CountTimeUtils newTimer(long seconds, final SubjectImp subject) {
        // Seconds become milliseconds, so 60 gives 60000 ms.
        return new CountTimeUtils(seconds * 1000L, new ICountDownListener() {
            @Override
            public void onTick(long second) {
                // CountTimeUtils 已换算为秒
                notifyTime(subject, second);
            }

            @Override
            public void onFinish() {
                // Finishing always sends 0, so observers can treat 0 as the end of the countdown.
                notifyTime(subject, 0);
            }
        });
    }

    private void notifyTime(SubjectImp subject, long second) {
        // Locked on the manager so a notification cannot run while setObserver or removeObserver
        // is changing the same subject.
        synchronized (this) {
            subject.notifyObserver(second);
        }
    }
}
