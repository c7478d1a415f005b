package unnamed;

import android.graphics.Path;

public interface PathContent extends Content {
    Path getPath();
}
