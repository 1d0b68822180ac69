// Stand-in for AndroidX's MultiDexApplication: nothing to do on a host JVM.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
