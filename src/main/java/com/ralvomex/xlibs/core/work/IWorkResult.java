/*
 * Single callback that hands back a finished task's code and its result values.
 */
package com.ralvomex.xlibs.core.work;

/**
 * Result of an IWork task, identified by its task code.
 */
public interface IWorkResult {
    void OnPostResult(int taskType, Object... args);
}
