/*
 * One void method with no arguments. Any result must be kept by the implementation itself.
 */
package com.jalvenia.transportation.infra.loaders;

/**
 * A unit of work that TaskLoader runs on a background thread.
 */
public interface Task {
    void run();
}
