/*
 * One wallet record with type, amount, status and time, all Strings with getters only.
 */
package com.elrefen.mouzhe2.Bean;

/**
 * @描述: 钱包明细的一条记录
 */
public class MoneyBean {
    private String type;
    private String moneyNumber;
    private String status;
    private String time;

    public String getType() {
        return type;
    }

    public String getMoneyNumber() {
        return moneyNumber;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
