/*
 * Checks how CreateTaskFactory.createTask delivers a task's answer to the @MvpNetResult methods of
 * a target, matching by request code, parameter type and success flag. Base holds handlers for
 * code 3 and code 4, for success and for failure, each appending a record to the shared calls
 * list; Derived overrides the success handler, and Renamed adds a differently named one for code
 * 3. run() starts the task, waits up to 5 s for the first record and returns the list. A call the
 * server does not know drives the failure path.
 */
package com.pribevan.xsb_core_net.factory;

import static org.junit.Assert.assertEquals;

import com.core.network.BaseTask;
import com.pribevan.keqiaotong.AppDriver;
import com.pribevan.xsb_core_net.annotation.MvpNetResult;
import com.pribevan.xsb_core_net.basebean.BaseResponse;
import com.pribevan.xsb_core_net.basebean.RT;
import com.pribevan.xsb_main.VersionApi;
import com.pribevan.xsb_main.bean.CheckVersionResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** How answers of the stand-in server reach the @MvpNetResult methods of a target. */
@RunWith(RobolectricTestRunner.class)
public class CreateTaskFactoryTest {
    /**
     * The server has no noSuchCall. It answers 404 "unknown method: noSuchCall", which must reach
     * the isSuccess=false handler.
     */
    interface MissingApi {
        BaseTask<RT<BaseResponse>> noSuchCall();
    }

    static class Base {
        final List<String> calls = new ArrayList<>();

        @MvpNetResult(netRequestCode = 3)
        protected void versionLoaded(CheckVersionResponse response) {
            calls.add("base " + response.latest.version_code);
        }

        /**
         * Same code, wrong parameter type. It is not chosen when a CheckVersionResponse arrives.
         */
        @MvpNetResult(netRequestCode = 3)
        public void versionLoaded(String notThisType) {
            calls.add("string overload");
        }

        /**
         * Code 4 never matches the code 3 passed in these tests.
         */
        @MvpNetResult(netRequestCode = 4)
        void otherCode(CheckVersionResponse response) {
            calls.add("code 4");
        }

        /**
         * The failure handler receives the message first, then the code.
         */
        @MvpNetResult(netRequestCode = 3, isSuccess = false)
        void failed(String msg, int code) {
            calls.add("failed " + code + " " + msg);
        }
    }

    static class Derived extends Base {
        @Override
        @MvpNetResult(netRequestCode = 3)
        protected void versionLoaded(CheckVersionResponse response) {
            calls.add("derived");
            super.versionLoaded(response);
        }
    }

    /** A screen whose own method for the result replaces its superclass's (another name, same code). */
    static class Renamed extends Base {
        @MvpNetResult(netRequestCode = 3)
        void groupLoaded(CheckVersionResponse response) {
            calls.add("renamed");
        }
    }

    @Before
    public void startServer() {
        AppDriver.server();
    }

    private List<String> run(Object target, BaseTask task, int code) {
        CreateTaskFactory.createTask(target, task, code);
        List<String> calls = ((Base) target).calls;
        // Returns as soon as any call is recorded, so the assertions see the calls made up to
        // then.
        AppDriver.settle(5000, () -> !calls.isEmpty());
        return calls;
    }

    @Test
    public void successReachesTheMostDerivedOverrideOnceByCodeAndParameterType() {
        List<String> calls = run(new Derived(), CreateTaskFactory.createService(VersionApi.class).getLatestVersion(), 3);
        // Derived's override runs once and its super call adds "base 40100", the version code in
        // the served answer. Base's method is not invoked a second time.
        assertEquals(List.of("derived", "base 40100"), calls);
        // Only groupLoaded runs, even though the inherited versionLoaded also carries code 3.
        assertEquals(List.of("renamed"), run(new Renamed(), CreateTaskFactory.createService(VersionApi.class).getLatestVersion(), 3));
    }

    @Test
    public void failureReachesMessageAndCode() {
        List<String> calls = run(new Derived(), CreateTaskFactory.createService(MissingApi.class).noSuchCall(), 3);
        assertEquals(List.of("failed 404 unknown method: noSuchCall"), calls);
    }
}
