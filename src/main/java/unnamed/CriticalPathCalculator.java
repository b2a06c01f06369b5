/*
 * Two recursive walks over a graph of schedule nodes: earliestFinish keeps the smallest time
 * reached and latestStart the largest. From each node they follow items that are nodes of a
 * different activity, adding that node's delay to the incoming time. An EndActivity stops the walk
 * and returns the incoming time. Reaching an activity's finish node (or, for latestStart, its
 * start node) also crosses the activity itself, subtracting (or adding) its duration.
 */
package unnamed;

import java.util.ArrayList;

public final class CriticalPathCalculator {
    public ScheduleActivity root;
    public ArrayList nodes;

    public static long earliestFinish(ScheduleNode scheduleNode, long j) {
        long min;
        ScheduleActivity activity = scheduleNode.activity;
        ArrayList arrayList = scheduleNode.items;
        if (activity instanceof EndActivity) {
            return j;
        }
        long j2 = j;
        // Takes the minimum over each linked node of another activity, each reached at j plus that
        // node's delay. Items that are not nodes, or that belong to the same activity, leave j2
        // unchanged.
        for (int i = 0; i < arrayList.size(); i++) {
            ScheduleItem scheduleItem = (ScheduleItem) arrayList.get(i);
            if ((scheduleItem instanceof ScheduleNode) && ((ScheduleNode) scheduleItem).activity != activity) {
                ScheduleNode scheduleNode2 = (ScheduleNode) scheduleItem;
                min = Math.min(j2, earliestFinish(scheduleNode2, scheduleNode2.delay + j));
            } else {
                min = j2;
            }
            j2 = min;
        }
        ScheduleNode scheduleNode3 = activity.finish;
        ScheduleNode scheduleNode4 = activity.start;
        if (scheduleNode != scheduleNode3) {
            return j2;
        }
        // At the activity's finish node the walk also jumps to its start node, moving back by the
        // duration: j=100 with duration 30 gives 70. The start node's delay subtracted from 70 is
        // then a further lower bound.
        long duration = j - activity.getDuration();
        return Math.min(Math.min(j2, earliestFinish(scheduleNode4, duration)), duration - scheduleNode4.delay);
    }

    public static long latestStart(ScheduleNode scheduleNode, long j) {
        long max;
        ScheduleActivity activity = scheduleNode.activity;
        ArrayList arrayList = scheduleNode.items;
        if (activity instanceof EndActivity) {
            return j;
        }
        long j2 = j;
        for (int i = 0; i < arrayList.size(); i++) {
            ScheduleItem scheduleItem = (ScheduleItem) arrayList.get(i);
            if ((scheduleItem instanceof ScheduleNode) && ((ScheduleNode) scheduleItem).activity != activity) {
                ScheduleNode scheduleNode2 = (ScheduleNode) scheduleItem;
                max = Math.max(j2, latestStart(scheduleNode2, scheduleNode2.delay + j));
            } else {
                max = j2;
            }
            j2 = max;
        }
        ScheduleNode scheduleNode3 = activity.start;
        ScheduleNode scheduleNode4 = activity.finish;
        if (scheduleNode != scheduleNode3) {
            return j2;
        }
        // Mirror of earliestFinish. At the start node the duration is added (j=100 with duration
        // 30 gives 130), and the largest result wins, including 130 minus the finish node's delay.
        long duration = activity.getDuration() + j;
        return Math.max(Math.max(j2, latestStart(scheduleNode4, duration)), duration - scheduleNode4.delay);
    }
}
