/*
 * Wraps the id of a finished task inside a nested data object, matching the push payload's shape.
 */
package com.zenlemex.chatapp.model;

/** 长连接推送 onNewTaskReward：完成了任务 taskId */
public class NewTaskRewardResult {
    public Data data;

    public static class Data {
        public int taskId;
    }
}
