/*
 * Checks that a terminal command's condition refuses while no dashcam is selected, and that it
 * names the select-a-bound-terminal string as its reason.
 */
package com.rendalin.lingtong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.rendalin.lingtong.BackgroundFailures;
import com.rendalin.lingtong.App;
import com.rendalin.lingtong.R;
import com.rendalin.lingtong.service.condition.ConditionResult;
import com.rendalin.lingtong.service.condition.Conditions;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules the commands rest on: the conditions that gate them. The hub is the one App.onCreate
 * started for this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandRulesTest {
    @Rule
    public final BackgroundFailures backgroundFailures = new BackgroundFailures();

    @Test
    public void noSelectedTerminalBlocksTerminalCommand() {
        // -1 selects no terminal; it is set here because the shared hub may still hold a selection
        // from an earlier test.
        ServiceHub.getInstance().selectTerm(-1);

        ConditionResult result = Conditions.getInstance().selectBindWifiConnectDetail();

        assertFalse(result.isAllowed());
        // The reason is compared with the app's own string resource, so the check follows that
        // resource's text.
        assertEquals(App.getAppContext().getString(R.string.select_bind_term), result.getReason());
    }
}
