// Stand-in for an obfuscated outside SDK's init entry (f.c.a(Context)), which no registry serves.
package f;

import android.content.Context;

public class c {
    private static Context context;

    /** Initialises the SDK once with the application context. */
    public static void a(Context ctx) {
        if (context == null) {
            context = ctx.getApplicationContext();
        }
    }
}
