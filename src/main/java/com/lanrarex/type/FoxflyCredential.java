package com.lanrarex.type;

import java.io.Serializable;

/**
 * Account (email or mobile number) and password used to log in.
 */
public class FoxflyCredential implements Serializable {

    private static final long serialVersionUID = 1L;
    private String account;
    private String password;

    public FoxflyCredential(String account, String password) {
        this.account = account;
        this.password = password;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }
}
