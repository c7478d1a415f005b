package unnamed;

import java.util.ListIterator;

/** A content that takes the contents before it in its list (iterator: after it) into its own group. */
public interface PathProvider extends Content {
    void processContents(ListIterator<Content> iterator);
}
