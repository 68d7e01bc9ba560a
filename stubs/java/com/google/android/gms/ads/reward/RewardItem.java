// Stand-in for the AdMob SDK (com.google.android.gms.ads.reward): ad service, not rebuilt; the reward a watched video earns.
package com.google.android.gms.ads.reward;

public class RewardItem {
    private final String type;
    private final int amount;

    public RewardItem(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + type;
    }
}
