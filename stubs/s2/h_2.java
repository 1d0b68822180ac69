// Stand-in for the ads library's AdSize: a width and height in dp.
package s2;

public final class h_2 {
    public static final h_2 i = new h_2(320, 50);  // banner
    public static final h_2 m = new h_2(300, 250); // medium rectangle

    private final int width;
    private final int height;

    public h_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
