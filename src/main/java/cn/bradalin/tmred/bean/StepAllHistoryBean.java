/*
 * A Serializable summary of step statistics. It holds calorie and mileage totals, target and
 * current steps, weekly and monthly reach counts, two StepRankBean rankings, and a list of History
 * entries.
 */
package cn.bradalin.tmred.bean;

import java.io.Serializable;
import java.util.List;

public class StepAllHistoryBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public float calorie;
    public int target;
    public int step;
    public int month_reach;
    public int week_reach;
    public float miles;
    public long stamp;
    public StepRankBean friend_rank;
    public StepRankBean rank;

    /**
     * An inner, non-static class, so each History needs an enclosing StepAllHistoryBean instance
     * to be created. Its stamp is a String, while the outer stamp is a long.
     */
    public class History {
        public int step;
        public String stamp;
    }

    public List<History> history;
}
