/*
 * Derives paths from the working directory when the class loads: a resources folder under it and a
 * log folder beside it.
 */
package cn.gov.cyvito.log.util;

import java.io.File;

public class CommonInfo {
    public static final String APP_PATH = System.getProperty("user.dir");
    public static final String CONF_PATH = APP_PATH + File.separator + "resources";
    /**
     * For example, a user.dir of /opt/app gives /opt/log.
     */
    public static final String LOG_PATH = new File(APP_PATH).getParent() + File.separator + "log";
}
