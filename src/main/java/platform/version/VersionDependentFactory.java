/*
 * Chooses the RandomSource implementation by Android SDK level. The nested holder reads the SDK
 * level once, by reflection, so it also loads off Android. createImpl returns StoredRandomProvider
 * only for a known level below 34; otherwise, including when the level is unknown, it returns
 * CipherImplB.
 */
package platform.version;

import crypto.cipher.CipherImplB;
import crypto.random.RandomSource;
import crypto.random.StoredRandomProvider;

import platform.factory.PlatformFactory;

public class VersionDependentFactory extends PlatformFactory {

    // Build.VERSION.SDK_INT read by reflection; null when unavailable or not positive.
    public static final class SdkVersion {
        public static final Integer sdkInt;

        static {
            Integer integer;
            try {
                // Any failure, such as the class being absent, leaves the value null.
                Object o = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
                if (o instanceof Integer) {
                    integer = (Integer) o;
                } else {
                    integer = null;
                }
            } catch (Throwable e) {
                integer = null;
            }
            sdkInt = integer != null && integer.intValue() > 0 ? integer : null;
        }
    }

    @Override
    public final RandomSource createImpl() {
        Integer num = SdkVersion.sdkInt;
        if (num != null && num.intValue() < 34) {
            return new StoredRandomProvider();
        }
        return new CipherImplB();
    }
}
