// Stand-in for Lottie's GreedyContent, under the name and package RepeaterContent uses.
package unnamed;

import java.util.ListIterator;

/** Takes the contents before it into its own group; iterator: its list, after it. */
public interface PathProvider extends Content {
    void processContents(ListIterator<Content> iterator);
}
