// Stand-in for the AdColony SDK (com.adcolony.sdk): ad service, not rebuilt; the reward a watched rewarded zone earns.
package com.adcolony.sdk;

public class AdColonyReward {
    private final int rewardAmount;

    AdColonyReward(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}
