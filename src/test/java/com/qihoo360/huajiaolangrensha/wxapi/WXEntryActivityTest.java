/*
 * Hands a WXEntryActivity each of five WeChat auth results and checks that every activity
 * finishes, then compares the messages logged under the "Unity" tag with the expected GameMain
 * calls.
 */
package com.qihoo360.huajiaolangrensha.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void eachAuthAnswerGoesToGameMainAndFinishes() {
        // The order matters, since the messages are compared as a list in this order.
        int[] codes = {ErrCode.ERR_OK, ErrCode.ERR_AUTH_DENIED, ErrCode.ERR_UNSUPPORT,
                ErrCode.ERR_USER_CANCEL, ErrCode.ERR_SENT_FAILED};
        for (int errCode : codes) {
            WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = errCode;
            if (errCode == ErrCode.ERR_OK) {
                // Only a successful answer carries an auth code; it comes back as the argument of
                // WeChatLoginCallBack.
                resp.code = "authcode";
            }
            activity.onResp(resp);
            assertTrue(activity.isFinishing());
        }

        List<String> sent = new ArrayList<>();
        // The log holds the messages of all five activities, in the order they were sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg);
        }
        assertEquals(Arrays.asList(
                "GameMain.WeChatLoginCallBack(authcode)",
                "GameMain.WeChatLoginCancel(ERR_AUTH_DENIED)",
                "GameMain.WeChatLoginCancel(ERR_UNSUPPORT)",
                "GameMain.WeChatLoginCancel(ERR_USER_CANCEL)",
                "GameMain.WeChatLoginCancel(ERR_UNKNOWN)"), sent);
    }
}
