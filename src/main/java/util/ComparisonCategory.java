package util;

/**
 * One group of the compare list. state is the View visibility of the group's progress bar:
 * INVISIBLE (4) before any search, VISIBLE (0) while searching, GONE (8) once loaded.
 */
public class ComparisonCategory {
    public String title;
    public int state;

    public ComparisonCategory(String title, int state) {
        this.title = title;
        this.state = state;
    }
}
