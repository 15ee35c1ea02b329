// Stand-in for the uni-app host SDK, which no registry serves: the host's Application class.
package io.dcloud.application;

import android.app.Application;

public class DCloudApplication extends Application {
}
