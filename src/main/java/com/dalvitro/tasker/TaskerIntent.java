package com.dalvitro.tasker;

import android.content.Intent;

/**
 * The broadcast that asks the Tasker app to run one of its tasks by name.
 */
public class TaskerIntent extends Intent {

	public static final String ACTION_TASK = "net.dinglisch.android.tasker.ACTION_TASK";
	public static final String EXTRA_TASK_NAME = "task_name";

	public TaskerIntent(String taskName) {
		super(ACTION_TASK);
		putExtra(EXTRA_TASK_NAME, taskName);
	}
}
