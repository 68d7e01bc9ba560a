// Stand-in for the AdColony SDK (com.adcolony.sdk): ad service, not rebuilt; reward callback.
package com.adcolony.sdk;

public interface AdColonyRewardListener {
    void onReward(AdColonyReward reward);
}
