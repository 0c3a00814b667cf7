/*
 * Plain data holder with four public fields and no methods or annotations.
 */
package zzw.library.bean;

public class ConnectListBean {
	public String image;
	public String connect_date;
	public int star;
	public String connect_record;
}
