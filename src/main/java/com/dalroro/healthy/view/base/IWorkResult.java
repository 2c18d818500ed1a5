/*
 * Callback that receives a task number and a variable list of results, which the implementer
 * interprets per task.
 */
package com.dalroro.healthy.view.base;

/**
 * IWork 的结果回调，taskType 为任务号，params 为结果
 */
public interface IWorkResult {
	void OnPostResult(int taskType, Object... params);
}
