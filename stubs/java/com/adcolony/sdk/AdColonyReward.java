// Stand-in for the AdColony SDK (com.adcolony.sdk): ad service, not rebuilt; the reward a watched rewarded zone earns.
package com.adcolony.sdk;

public class AdColonyReward {
    private final String zoneId;
    private final int rewardAmount;

    AdColonyReward(String zoneId, int rewardAmount) {
        this.zoneId = zoneId;
        this.rewardAmount = rewardAmount;
    }

    public String getZoneID() {
        return zoneId;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
