package ir.welrinia.ofogh;

import android.app.Application;

import ly.count.android.sdk.Countly;
import ly.count.android.sdk.CountlyConfig;

/**
 * The app's start: Countly is initialised here, before MainActivity starts its session.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Countly.sharedInstance().init(new CountlyConfig(this, "ofogh", "http://host.example"));
    }
}
