/*
 * Holds a task summary: two text fields, a count named hist_finish, a nested total/finished tally,
 * and a list of per-date entries. The nested static classes are plain holders with no logic. The
 * snake_case field names match the keys directly when a mapper binds by field name.
 */
package zzw.library.bean;

import java.util.List;

public class HomeTaskBean {

    private String exhibition;
    private String today_plan;
    private int hist_finish;
    private MytaskBean mytask;
    /**
     * May be null if never set. getGraph returns this list object itself rather than a copy.
     */
    private List<GraphBean> graph;

    public String getExhibition() {
        return exhibition;
    }

    public void setExhibition(String exhibition) {
        this.exhibition = exhibition;
    }

    public String getToday_plan() {
        return today_plan;
    }

    public void setToday_plan(String today_plan) {
        this.today_plan = today_plan;
    }

    public int getHist_finish() {
        return hist_finish;
    }

    public void setHist_finish(int hist_finish) {
        this.hist_finish = hist_finish;
    }

    public MytaskBean getMytask() {
        return mytask;
    }

    public void setMytask(MytaskBean mytask) {
        this.mytask = mytask;
    }

    public List<GraphBean> getGraph() {
        return graph;
    }

    public void setGraph(List<GraphBean> graph) {
        this.graph = graph;
    }

    /**
     * Keeps total and finished as separate numbers. Nothing enforces finished ≤ total or computes
     * a ratio.
     */
    public static class MytaskBean {

        private int total;
        private int finished;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public int getFinished() {
            return finished;
        }

        public void setFinished(int finished) {
            this.finished = finished;
        }
    }

    /**
     * One entry per date. The date stays as its raw string and is never parsed, and finish_plan is
     * a plain count.
     */
    public static class GraphBean {

        private String date;
        private int finish_plan;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public int getFinish_plan() {
            return finish_plan;
        }

        public void setFinish_plan(int finish_plan) {
            this.finish_plan = finish_plan;
        }
    }
}
