/*
 * Robolectric tests for the logging path: the app's log module is attached, records are written
 * through XmLogger, and they are read back from the .xlog files in the writer's directory or from
 * what the stub server received. readLogs is public and static, so other test classes, such as the
 * boutique test, use it to check logged page names.
 */
package com.ximalaya.ting.android.xmlog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ximalaya.ting.android.car.carbusiness.module.Log.XmLogModule;
import com.ximalaya.ting.android.car.testsupport.StubServerRule;
import com.ximalaya.ting.android.xmlog.manager.Xlog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log records written through XmLogger once the app's log module has set it up. */
@RunWith(RobolectricTestRunner.class)
public class XmLoggerTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void setUp() {
        // as the async module chain does at start (XmLogger keeps its first set-up for the process)
        XmLogModule.getInstance().attach(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logLineIsInTheLogFile() throws Exception {
        // A random mark keeps records that earlier tests left in the same files from passing the
        // check.
        String mark = UUID.randomUUID().toString();
        XmLogger.log(XmLogger.Builder.buildLog("play", "start").putString("mark", mark));
        String logs = readLogs();
        assertTrue(logs, logs.contains("type=play&&subType=start"));
        assertTrue(logs, logs.contains(mark));
    }

    @Test
    public void oversizedRecordIsReplacedByItsLength() throws Exception {
        String mark = UUID.randomUUID().toString();
        // The payload is 61,444 characters (61,440 x's plus brackets and quotes). The test expects
        // it to be replaced by an xlog_bigMsg record that still carries the mark as text, so
        // "subType=" followed by the mark must not appear.
        XmLogger.log("big", mark, "[\"" + "x".repeat(60 * 1024) + "\"]");
        String logs = readLogs();
        assertFalse(logs.contains("subType=" + mark));
        assertTrue(logs, logs.contains("subType=xlog_bigMsg") && logs.contains(mark));
    }

    @Test
    public void theUploaderSendsTheLogFilesOnItsSchedule() throws Exception {
        String mark = UUID.randomUUID().toString();
        XmLogger.log(XmLogger.Builder.buildLog("play", "end").putString("mark", mark));
        // the uploader flushes and sends the files every 20 minutes
        StubServerRule.await(() -> {
            // Each poll moves the main looper's clock on one minute, so the 20-minute schedule is
            // reached after about twenty polls with no real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            try {
                return server.call("GET", "/stub/received?kind=log").contains(mark);
            } catch (java.io.IOException e) {
                // The IOException is rethrown as an unchecked AssertionError so it can leave the
                // lambda.
                throw new AssertionError(e);
            }
        });
    }

    /** All log files in the directory the writer was opened on. */
    public static String readLogs() throws Exception {
        // logDir is private and read by reflection; get(null) reads it as a static field.
        Field dir = Xlog.class.getDeclaredField("logDir");
        dir.setAccessible(true);
        StringBuilder all = new StringBuilder();
        // Only names ending in .xlog are read, joined in the order listFiles returns them, which
        // is not sorted, so callers check with contains only.
        File[] files = new File((String) dir.get(null)).listFiles((d, name) -> name.endsWith(".xlog"));
        for (File f : files) {
            all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        return all.toString();
    }
}
