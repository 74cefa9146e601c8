// Stand-in for the spotlight tutorial library (obfuscated e.q.a, not served): the listener told when
// a spotlight has started (a) and ended (b).
package e.q.a;

public interface c_2 {
    void a();

    void b();
}
