package com.melbevio.fawn_health.model;

/**
 * 优惠券. Java because callers use both the property and the getter/setter forms.
 */
public class CouponModel {
    private String usedAmount = "";
    private boolean isChecked;

    public String getUsedAmount() {
        return usedAmount;
    }

    public void setUsedAmount(String usedAmount) {
        this.usedAmount = usedAmount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
