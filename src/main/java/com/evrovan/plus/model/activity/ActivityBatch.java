/*
 * Plain data holder grouping activity entries with start, duration and interval values.
 */
package com.evrovan.plus.model.activity;

import java.util.List;

public class ActivityBatch {
    public Long start;
    public Long duration;
    public Long interval;
    public List<ActivityEntry> activities;
}
