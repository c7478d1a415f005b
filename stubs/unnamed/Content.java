// Stand-in for Lottie's Content, under the name and package RepeaterContent uses.
package unnamed;

import java.util.List;

/** One item of a Lottie layer's shape contents. */
public interface Content {
    String getName();

    /** The contents before and after this one in its group. */
    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);
}
