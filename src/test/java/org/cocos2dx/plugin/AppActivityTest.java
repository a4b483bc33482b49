/*
 * Checks startup: the activity must be published as DefineConst.mContext, and billing setup must
 * be the first call reported to the script.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class AppActivityTest extends AppTest {

    @Test
    public void startHandsTheActivityToThePluginsAndSetsUpBilling() {
        assertSame(activity, DefineConst.mContext);
        assertEquals("20480 setupPurchase onSuccess", heard().get(0));
    }
}
