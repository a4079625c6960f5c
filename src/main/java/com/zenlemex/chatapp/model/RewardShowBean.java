/*
 * taskIds is one comma-separated string, and each list entry is a reward name and count that the
 * reward dialog shows as one line.
 */
package com.zenlemex.chatapp.model;

import java.util.List;

/** 待领的奖励：任务 id（逗号分隔）和奖励列表 */
public class RewardShowBean {
    public String taskIds;
    public List<RewardList> list;

    public static class RewardList {
        public String name;
        public int num;
    }
}
