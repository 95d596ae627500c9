/*
 * Keeps one subject per name in a static map, so every caller that registers or looks up the same
 * name shares one instance until unRegister removes it. All three methods lock on the class, so
 * map reads and writes never interleave.
 */
package com.elnolia.common.handler;

import java.util.HashMap;
import java.util.Map;

/**
 * 按名字管理消息主题（CyzSubject）。register 必须在有 Looper 的线程（UI 线程）调用，
 * 消息在该线程分发。
 */
public class BetterBus {

    /**
     * The map itself has no locking of its own; every access goes through one of the static
     * synchronized methods below.
     */
    private static final Map<String, CyzSubject> SUBJECTS = new HashMap<>();

    /**
     * 注册主题；同名主题已存在时返回已有的那个。
     */
    public static synchronized BetterSubject register(String name) {
        CyzSubject subject = SUBJECTS.get(name);
        if (subject == null) {
            subject = new CyzSubject();
            SUBJECTS.put(name, subject);
        }
        return subject;
    }

    /**
     * 已注册的主题，没有时返回 null。
     */
    public static synchronized BetterSubject getSubject(String name) {
        return SUBJECTS.get(name);
    }

    /**
     * 清空订阅者并移除主题。
     */
    public static synchronized void unRegister(String name) {
        // The subject leaves the map before it is cleared, so a later getSubject returns null
        // rather than the emptied subject.
        CyzSubject subject = SUBJECTS.remove(name);
        if (subject != null) {
            subject.clear();
        }
    }
}
