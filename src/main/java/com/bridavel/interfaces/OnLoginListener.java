/*
 * Callback that reports whether an IM login attempt succeeded.
 */
package com.bridavel.interfaces;

/**
 * 登录监听器
 */
public interface OnLoginListener {
    void login(boolean isSuccess);
}
