/*
 * Logging contract with one method per level, each taking a tag and varargs, plus json and xml
 * helpers; init returns Settings, and t returns a Printer so calls can be chained.
 */
package com.elnolia.common.utils.logger;

public interface Printer {

    Settings init(String tag);

    Printer t(String tag, int methodCount);

    void v(String tag, Object... args);

    void i(String tag, Object... args);

    void d(String tag, Object... args);

    void w(String tag, Object... args);

    void e(String tag, Object... args);

    void wtf(String tag, Object... args);

    void e(Throwable throwable, String tag, Object... args);

    void json(String json);

    void xml(String xml);

}
