/*
 * Holds an int state, String page and user, and a nested InfoEntity of String details. Accessors
 * store and return values unchanged; nothing checks them or fills defaults, so an unset info stays
 * null and state stays 0.
 */
package zzw.library.bean;

public class TaskReq {
    private int state;
    /**
     * page is a String, not a number, so it is passed and stored as text.
     */
    private String page;
    private String user;
    private InfoEntity info;

    public void setState(int state) {
        this.state = state;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setInfo(InfoEntity info) {
        this.info = info;
    }

    public int getState() {
        return state;
    }

    public String getPage() {
        return page;
    }

    public String getUser() {
        return user;
    }

    public InfoEntity getInfo() {
        return info;
    }

    /**
     * Static nested, so it can be built on its own with new TaskReq.InfoEntity() and attached
     * through setInfo.
     */
    public static class InfoEntity {
        /**
         * Field names keep their underscores, so anything that maps fields by name sees company_id
         * and connect_time exactly as written.
         */
        private String company_id;
        private String connect_time;
        private String progress;
        /**
         * content is public and has no getter or setter, unlike the other fields, so it is read
         * and written directly.
         */
        public String content;
        private String product;
        private String local;
        private String type;

        public String getConnect_time() {
            return connect_time;
        }

        public void setConnect_time(String connect_time) {
            this.connect_time = connect_time;
        }

        public String getProgress() {
            return progress;
        }

        public void setProgress(String progress) {
            this.progress = progress;
        }

        public String getProduct() {
            return product;
        }

        public void setProduct(String product) {
            this.product = product;
        }

        public String getLocal() {
            return local;
        }

        public void setLocal(String local) {
            this.local = local;
        }

        public String getCompany_id() {
            return company_id;
        }

        public void setCompany_id(String company_id) {
            this.company_id = company_id;
        }
        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
