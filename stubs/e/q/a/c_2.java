// Stand-in (minimal form) for the obfuscated spotlight tutorial library's listener (e.q.a.c_2): a() when the
// sequence starts, b() when it ends.
package e.q.a;

public interface c_2 {
    void a();

    void b();
}
