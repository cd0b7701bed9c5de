package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.revsdk.pub.settings.GlobalSettings;
import com.revsdk.pub.util.LogUtils;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * The ad settings that the backend serves. Lists that the JSON leaves out stay empty.
 */
public class SettingsResponse {
    @Expose
    @SerializedName("entries")
    public List<SortedAdEntry> entries = new ArrayList<>();
    @Expose
    @SerializedName("remote_entries")
    public List<RemoteAdEntry> remoteEntries = new ArrayList<>();
    @Expose
    @SerializedName("external_entries")
    public List<ExternalAdEntry> externalEntries = new ArrayList<>();

    /**
     * Throws when the backend can't be reached or its answer is no JSON, so that the subscribers'
     * error handlers get it.
     */
    static SettingsResponse load() throws IOException {
        return new Gson().fromJson(fetchJson(), SettingsResponse.class);
    }

    /**
     * Fetches the settings off the main thread and, once the backend answers, stores "enabled".
     */
    static void load(Context context) {
        Schedulers.io().scheduleDirect(() -> {
            try {
                fetchJson();
                PreferenceStore.put(context, "enabled", true);
            } catch (Exception e) {
                if (LogUtils.getInstance().getListener() != null)
                    LogUtils.getInstance().getListener().onLog(e);
            }
        });
    }

    private static String fetchJson() throws IOException {
        return IOUtils.toString(new URL(GlobalSettings.SETTINGS_URL), StandardCharsets.UTF_8);
    }
}
