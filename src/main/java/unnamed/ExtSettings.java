/*
 * Gson model of the bundled extSettings asset read by AdManager.loadExtSettings. Each field takes
 * the JSON key named in its SerializedName, and a key absent from the file leaves its field null.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtSettings {
    @Expose
    @SerializedName("admob_initialize_key")
    public String admobInitializeKey;
    @Expose
    @SerializedName("admob_interstitial_key")
    public String admobInterstitialKey;
    @Expose
    @SerializedName("admob_banner_key")
    public String admobBannerKey;
    @Expose
    @SerializedName("admob_videoreward_key")
    public String admobVideoRewardKey;
    @Expose
    @SerializedName("startapp_developer_id")
    public String startappDeveloperId;
    @Expose
    @SerializedName("startapp_app_id")
    public String startappAppId;

}
