/*
 * Calls the two JSON-RPC style helpers directly against a backend started for the core/rpc
 * scenario and checks how each answer maps into ResultModel. A call is named by a path, a service
 * and a method, and its parameters are sent as a JSON array. HttpApi.parserData maps the answer's
 * data into one object of the given class, while HttpApi2.parserArray maps it into list and count.
 * The backend's request log shows what was sent.
 */
package com.dallavan.hcn.pub.api;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.TagVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    /**
     * Recreated in setUp and stopped in tearDown for every test, so no log entries carry over
     * between tests.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start("core/rpc");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void callIsNamedByServiceAndMethodAndAnswerFillsData() throws Exception {
        // The parameter list is serialised as a JSON array in the body. The service and method
        // appear next to the path in the log line.
        ResultModel<LoginUserVo> result = HttpApi.parserData(LoginUserVo.class, "*.jsonRequest",
                "hcn.userService", "login", Arrays.asList("13800000000", "secret"));
        assertEquals(1, result.statue);
        assertEquals("u1001", result.data.userId);
        // The nested answer shows deep mapping: modules hold items, and each item holds properties
        // whose parentId is filled too.
        assertEquals("regPrepare", result.data.modules.get(0).items.get(0).id);
        assertEquals("patientMain", result.data.modules.get(0).items.get(0).properties.parentId);
        String log = backend.log();
        assertTrue(log, log.contains("POST /hcn-web/*.jsonRequest hcn.userService login"));
        assertTrue(log, log.contains("[\"13800000000\",\"secret\"]"));
    }

    @Test
    public void pagedListAnswerFillsListAndCount() {
        // Null parameters are accepted. The rows go into list and the total goes into count, which
        // can exceed the rows returned (12 against 2).
        ResultModel<List<TagVo>> result = HttpApi2.parserArray(TagVo.class, "*.jsonRequest",
                "pcn.pcnTagsService", "findList", null);
        assertEquals(1, result.statue);
        assertEquals(2, result.list.size());
        assertEquals("慢病", result.list.get(0).tagName);
        // isEnable is an int field, and a 0 in the answer stays 0.
        assertEquals(0, result.list.get(1).isEnable);
        assertEquals(12, result.count);
    }

    @Test
    public void serverRefusalKeepsItsCodeAndMessage() {
        // A refusal is not thrown. The server's own status 830 and its message are kept in the
        // result, and data stays null.
        ResultModel<Object> refused = HttpApi.parserData(Object.class, "*.jsonRequest",
                "hcn.person", "getSelfInfo", new ArrayList<Object>());
        assertEquals(830, refused.statue);
        assertEquals("当前模块你无权限可访问!", refused.message);
        assertNull(refused.data);

        ResultModel<Object> unanswered = HttpApi.parserData(Object.class, "*.jsonRequest",
                "hcn.device", "getAppInfoByDevice", null);
        // For a service and method the backend has no answer for, the result carries 404 and a
        // message naming service.method, so the failing call can be identified.
        assertEquals(404, unanswered.statue);
        assertTrue(unanswered.message, unanswered.message.contains("hcn.device.getAppInfoByDevice"));
    }
}
