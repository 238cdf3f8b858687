/*
 * Wraps another ThreadFactory so each thread it creates is named prefix-N, with N counted from 0
 * separately for each factory instance. The public constructor wraps
 * Executors.defaultThreadFactory(), and newThread lets that delegate build the thread before
 * renaming it.
 */
package com.mivaro.cloud.push.pushservice.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>
 * 命名线程工厂类定义。
 * <p>
 */
public final class NamedThreadFactory implements ThreadFactory {

    /**
     * 默认线程工厂
     */
    private final ThreadFactory delegate;
    /**
     * 线程计数器
     */
    private final AtomicInteger counter = new AtomicInteger(0);
    /**
     * 名称前缀
     */
    private final String namePrefix;

    /**
     * <p>
     * <code>NamedThreadFactory</code>的简单参数构造函数，设置线程名称前缀为prefix
     *
     * @param prefix 将被用作新线程名称前缀
     */
    public NamedThreadFactory(String prefix) {
        this(prefix, Executors.defaultThreadFactory());
    }

    /**
     * 命名线程工厂 <code>NamedThreadFactory</code>构造函数
     *
     * @param prefix            线程名称的前缀
     * @param defaultThreadFactory 设置线程的默认线程工厂
     */
    private NamedThreadFactory(String prefix, ThreadFactory defaultThreadFactory) {
        namePrefix = prefix;
        delegate = defaultThreadFactory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Thread newThread(Runnable r) {
        Thread thread = delegate.newThread(r);

        // getAndIncrement is atomic, so threads made at the same time still get distinct numbers:
        // with prefix "push" the first thread is push-0 and the second push-1.
        int id = counter.getAndIncrement();
        String name = String.format("%s-%d", namePrefix, id);
        thread.setName(name);

        return thread;
    }
}
