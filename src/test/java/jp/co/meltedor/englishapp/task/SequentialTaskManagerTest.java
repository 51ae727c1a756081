/*
 * Tests SequentialTaskManager with tasks that log their tag and hand back a fixed result at once.
 * Tasks run in the order added, the listener gets one list of tag-to-result maps after the last
 * task, and an empty queue never reaches the listener.
 */
package jp.co.meltedor.englishapp.task;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SequentialTaskManagerTest {

    private static class RecordingTask extends SequentialTask {
        private final List<String> log;
        private final Object result;

        RecordingTask(String tag, SequentialTaskManager manager, List<String> log, Object result) {
            super(tag, manager);
            this.log = log;
            this.result = result;
        }

        @Override
        protected void execute() {
            // mTag is the tag passed to super, so the log shows the constants' values,
            // "RecoveryTask" and "DBUpdateTask".
            log.add(mTag);
            // The result is handed back during execute, before onPostExecute, which does nothing
            // here.
            deliverResult(result);
        }

        @Override
        protected void onPostExecute(Object result) {
        }
    }

    @Test
    public void runsTasksInOrderAndHandsEachResultUnderItsTag() {
        List<String> log = new ArrayList<>();
        List<List<HashMap<String, Object>>> finished = new ArrayList<>();
        // the listener keeps the list it is handed
        SequentialTaskManager manager = SequentialTaskManager.getInstance(finished::add);
        manager.addTask(new RecordingTask(SequentialTask.TASK_TAG_CONTENT_RECOVERY, manager, log, 0));
        manager.addTask(new RecordingTask(SequentialTask.TASK_TAG_DB_UPDATE, manager, log, -4));
        manager.start();

        assertEquals(List.of("RecoveryTask", "DBUpdateTask"), log);
        assertEquals(1, finished.size());
        List<HashMap<String, Object>> results = finished.get(0);
        assertEquals(0, results.get(0).get("RecoveryTask"));
        // Only the first and last maps are checked, each under its task's tag.
        assertEquals(-4, results.get(results.size() - 1).get("DBUpdateTask"));
    }

    @Test
    public void anEmptyQueueNeverCallsTheListener() {
        List<Object> finished = new ArrayList<>();
        SequentialTaskManager manager = SequentialTaskManager.getInstance(finished::add);
        manager.start();
        assertEquals(0, finished.size());
    }
}
