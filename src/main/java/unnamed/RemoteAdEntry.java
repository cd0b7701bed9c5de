/*
 * Holds one ad network entry from the remote settings, a name plus a position, which AdController
 * uses when external settings are off.
 */
package unnamed;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.util.LogUtils;

public class RemoteAdEntry implements Comparable{

    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("order")
    private Integer order;


    public RemoteAdEntry(String name, Integer order) {
        this.name = name;
        this.order = order;
    }


    @Override
    public int compareTo(Object o) {
        // Sorting compares positions in ascending order: with orders 2 and 1, the entry with 1
        // comes first. Null or foreign objects compare as equal, and a missing order throws.
        if (o != null) {
            if (o instanceof RemoteAdEntry) {
                RemoteAdEntry entry = (RemoteAdEntry) o;
                return order.compareTo(entry.order);
            }
        }


        return 0;
    }

    @Nullable
    public final AdIdentity findIdentity() {
        try {
            // Returns a newly built identity whose networkName equals name. An unknown or null
            // name, or any exception, gives null.
            AdIdentity[] identities = new AdIdentity[] { new AdMobIdentity(), new OutAdMobIdentity()

            };

            for (AdIdentity identity : identities) {
                if (identity.networkName.equals(this.name)) {
                    return identity;
                }
            }

        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
        return null;
    }
}
