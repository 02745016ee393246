/*
 * Login callbacks with and without an extra code, plus an upgrade hook.
 */
package com.telderix.qmsales.interfaces;

public interface ILogin {
    public void onLogin(String userName,String pwd);
    public void onLogin(String userName,String pwd,String codeNum);
    public void onHanleUpgrade();
}
