// Stand-in for the obfuscated debug switch of an outside SDK (e.m.a.a.a), which no registry serves.
package e.m.a;

public class a {
    /** The SDK's debug flag, set by the application at start. */
    public static boolean a;
}
