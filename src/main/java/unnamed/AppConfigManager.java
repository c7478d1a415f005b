package unnamed;

import com.garrilix.common.bean.AppConfigBean;

public class AppConfigManager {
    public static AppConfigBean appConfigBean = new AppConfigBean();
    public static AppConfigBean INSTANCE = appConfigBean;
}
