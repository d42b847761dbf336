/*
 * Holds one record of name, bank, account, alias_name and email as Strings. They are set once
 * through the constructor and returned by getters, with no format check on any value.
 */
package com.bridetix.rakernas.models;

public class Beneficiaries {
    public String name;
    public String bank;
    public String account;
    public String alias_name;
    public String email;

    public Beneficiaries(String name, String bank, String account, String alias_name, String email) {
        this.name = name;
        this.bank = bank;
        this.account = account;
        this.alias_name = alias_name;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getBank() {
        return bank;
    }

    public String getAccount() {
        return account;
    }

    public String getAlias_name() {
        return alias_name;
    }

    public String getEmail() {
        return email;
    }
}
