// Stand-in for an obfuscated outside SDK's init entry (g.a.a.b(Context)), which no registry serves.
package g.a;

import android.content.Context;

public class a {
    private static Context context;

    /** Initialises the SDK once with the application context. */
    public static void b(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }
}
