// Stand-in for the spotlight tutorial library (obfuscated e.q.a, not served): the circle shape of a
// target, given its radius in pixels.
package e.q.a.j;

public class a {
    public final float radius;

    public a(float radius) {
        this.radius = radius;
    }
}
