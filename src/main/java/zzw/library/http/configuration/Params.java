package zzw.library.http.configuration;

/**
 * Retrofit 用这个类(及子类)做POST参数中json的转换
 */
public interface Params {

}
