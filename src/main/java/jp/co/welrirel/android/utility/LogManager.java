/*
 * Logging entry points whose bodies are all empty, so every call, including the stack push and pop
 * ones, does nothing.
 */
package jp.co.welrirel.android.utility;

public class LogManager {

    public static void pushD(Object obj) {
    }

    public static void push(Object obj) {
    }

    public static void popD() {
    }

    public static void pop() {
    }

    public static void clearStack() {
    }
    
    public static void debug(String message) {
    }

    public static void info(String message) {
    }

    public static void error(String message) {
    }
    
    public static void log(String s) {
    }
}
