/*
 * Plain holder for one message record with String date, detail, read and send fields and an int
 * id; setters store and getters return without checks.
 */
package zzw.library.bean;

public class MsgBean {
    private String date;
    private String detail;
    private int id;
    private String read;
    private String send;

    public void setDate(String date) {
        this.date = date;
    }

    public void setRead(String read) {
        this.read = read;
    }

    /**
     * The accessor pair is named Details while the field is detail, so the bean property is
     * details but the field name is detail.
     */
    public void setDetails(String detail) {
        this.detail = detail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSend(String send) {
        this.send = send;
    }

    public String getDate() {
        return date;
    }

    public String getRead() {
        return read;
    }

    public String getDetails() {
        return detail;
    }

    public int getId() {
        return id;
    }

    public String getSend() {
        return send;
    }
}
