// Stand-in (minimal form) for the obfuscated spotlight tutorial library's circle shape (e.q.a.j.a), which no
// registry serves; the plugins issue holds the fuller one.
package e.q.a.j;

public class a extends ui.tutorial.showcase.shape.CircleShape {
    public a(float radius) {
        super(radius);
    }
}
