// Stand-in for kbeanie's multipicker (not served, obfuscated e.j.a.a.b.b): told the images picked (a)
// or why the pick failed (c).
package e.j.a.a.b;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface b {
    void a(List<ChosenImage> images);

    void c(String message);
}
