/*
 * Loads lower=upper number pairs from the given properties stream into the inherited range set, so
 * isPrepaidNumber can check numbers against them.
 */
package com.sydevo.util.GlobePrepaid;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class TouchMobileUtil extends PrepaidUtil {

    public TouchMobileUtil(InputStream propsStream) throws IOException {
        Properties mobileNumberRangePropsFile = new Properties();
        mobileNumberRangePropsFile.load(propsStream);
        super.loadMobileNumberRange(mobileNumberRangePropsFile);
    }
}
