/*
 * Checks that a manual gateway saved in preferences flows through Configuration.loadConfigurations
 * and DebugUtils.init into MpsUrlConstants.
 */
package com.syvolio.core.utils;

import static org.junit.Assert.assertEquals;

import com.peltafen.common.GlobalApplication;
import com.peltafen.utils.utils.SpUtils;
import com.syvolio.core.MpsUrlConstants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    @Test
    public void savedManualGatewayIsWhatDebugUtilsSetsUp() {
        // Stored as lenient JSON under the key that configuration 1 is loaded from.
        SpUtils.saveString(GlobalApplication.getContext(), "sp_key_select_host",
                "{serverHostUrl:'http://127.0.0.1:18080',serverH5Factory:'http://127.0.0.1:18081/h5/#',"
                        + "serverResourceUrlImg:'http://127.0.0.1:18082/'}");
        Configuration.loadConfigurations();

        DebugUtils.init(Configuration.getConfigurationById(1));

        assertEquals("http://127.0.0.1:18080", MpsUrlConstants.domain);
        assertEquals("http://127.0.0.1:18081/h5/#", MpsUrlConstants.API_SERVER_URL_H5_FACTORY);
        // factoryDomain is the H5 address with its trailing /# removed.
        assertEquals("http://127.0.0.1:18081/h5", MpsUrlConstants.factoryDomain());
    }
}
