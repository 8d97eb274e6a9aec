/*
 * Reads string values from the app's own manifest meta-data, falling back to a given default.
 */
package third;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaUtils {
    /**
     * The application's manifest meta-data value under name, or defaultValue when there is none.
     */
    public static String getStringMetaDataValue(Context context, String name, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none, and non-string values such as
            // numbers come back through toString.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? defaultValue : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
