// Stand-in for Google Mobile Ads (not served): OnUserEarnedRewardListener.
package m4;

import w5.pw;

public interface o_2 {
    void c(pw rewardItem);
}
