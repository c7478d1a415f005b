// Stand-in for Lottie's PathContent, under the name and package RepeaterContent uses.
package unnamed;

import android.graphics.Path;

public interface PathContent extends Content {
    Path getPath();
}
