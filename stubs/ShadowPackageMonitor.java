// Stand-in for the part of the host that Robolectric lacks: under Robolectric 4.18.1 at SDK 35,
// ShareActionProvider registers a PackageMonitor through IPackageManager, which throws
// UnsupportedOperationException there. Registered with shadows= in robolectric.properties.

import android.content.Context;
import android.os.Handler;
import android.os.UserHandle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.android.internal.content.PackageMonitor", isInAndroidSdk = false)
public class ShadowPackageMonitor {

    @Implementation
    protected void register(Context context, UserHandle user, Handler handler) {
    }
}
