/*
 * Holds a trade record's result, amount, time and kind as private strings behind plain getters and
 * setters that store whatever they get, null included.
 */
package com.elrefen.mouzhe2.Bean;

public class RedPackageBean {
    private String result;
    /**
     * The amount is a string, so sums or comparisons need parsing first; "10" sorts before "9" as
     * text.
     */
    private String moneyNumber;
    private String time;
    private String tradeKind;

    public String getTradeKind() {
        return tradeKind;
    }

    public void setTradeKind(String tradeKind) {
        this.tradeKind = tradeKind;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMoneyNumber() {
        return moneyNumber;
    }

    public void setMoneyNumber(String moneyNumber) {
        this.moneyNumber = moneyNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
