// Stand-in for the ads library's AdRequest: carries nothing; built with new g_2.a_2().g().
package s2;

public class g_2 {
    private g_2() {
    }

    // builder
    public static class a_2 {
        public g_2 g() {
            return new g_2();
        }
    }
}
