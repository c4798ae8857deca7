/*
 * Static debug and info hooks callers can use without holding a logger.
 */
package com.demo.nestedscroll_demo.util;

/**
 * 日志工具类，当前不输出任何日志
 */
public class LogUtils {
    public static void debug(String message) {
    }

    public static void info(String message) {
    }
}
