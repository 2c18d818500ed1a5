/*
 * Callback a work object uses to hand back a finished task's type and results.
 */
package com.selverio.healthy.view.base;

/**
 * IWork 处理完成后的回调
 */
public interface IWorkResult {
	void OnPostResult(int taskType, Object... objects);
}
