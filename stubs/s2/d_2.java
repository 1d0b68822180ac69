// Stand-in for the ads library's AdListener: callers subclass it and override what they need.
package s2;

public class d_2 {
    // ad loaded
    public void h() {
    }

    // ad failed to load
    public void e(l_2 error) {
    }
}
