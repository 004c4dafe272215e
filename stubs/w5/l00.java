// Stand-in for Google Mobile Ads (not served): the reward item's source (type e(), amount d()).
package w5;

import android.os.RemoteException;

public final class l00 {
    final String type;
    final int amount;

    public l00(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String e() throws RemoteException {
        return type;
    }

    public int d() throws RemoteException {
        return amount;
    }
}
