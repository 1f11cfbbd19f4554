/*
 * Adapts the MeasurementBridge interface onto a MeasurementEngine by wrapping each call in a task
 * object and handing it to engine.execute. Setters and loggers queue their task and return at
 * once. Getters create a ResultFuture, pass it inside the task and block on it with a per-call
 * wait limit before converting the outcome. When a getter's result unwraps to null, it falls back
 * to an empty list, a locally generated number for the instance id, or 25 for the maximum user
 * property count.
 */
package analytics.bridge;

import android.os.Bundle;

import shared.GetAppIdTask;
import shared.GetAppInstanceIdTask;
import shared.GetConditionalPropertiesTask;
import shared.GetCurrentScreenClassTask;
import shared.GetCurrentScreenNameTask;
import shared.GetGmpAppIdTask;
import shared.GetMaxUserPropertiesTask;
import shared.GetUserPropertiesTask;
import shared.LogEventTask;
import shared.MeasurementEngine;
import shared.RegisterListenerTask;
import shared.ResetDataTask;
import shared.ResultFuture;
import shared.SetConditionalPropertyTask;
import shared.SetDefaultParamsTask;

import measurement.MeasurementBridge;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class MeasurementBridgeImpl implements MeasurementBridge {


    /**
     * Every call goes through this one engine; getAppInstanceId also reads its clock and mutates
     * its eventCounter.
     */
    public final MeasurementEngine engine;

    public MeasurementBridgeImpl(MeasurementEngine engine) {
        this.engine = engine;
    }

    @Override
    public final void setUserId(String userId) {
        // getClass dereferences the engine, so a null engine throws NullPointerException here
        // before any task is built; every method below opens the same way.
        MeasurementEngine engine = this.engine;
        engine.getClass();
        // Nothing waits for this task; it carries userId together with 0.
        engine.execute(new RegisterListenerTask(engine, userId, 0));
    }

    @Override
    public final void logEvent(String origin, String name, Bundle bundle) {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        engine.execute(new LogEventTask(engine, origin, name, bundle));
    }

    @Override
    public final List getConditionalProperties(String origin, String name) {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        // The future exists before the task so the task can complete it wherever the engine runs
        // it.
        ResultFuture future = new ResultFuture();
        engine.execute(new GetConditionalPropertiesTask(engine, origin, name, future));
        // Waits with a limit of 5000; a null from unwrap becomes an immutable empty list, so this
        // method does not return null.
        List list = (List) ResultFuture.unwrap(future.getBundle(5000L), List.class);
        if (list == null) {
            list = Collections.emptyList();
        }
        return list;
    }

    @Override
    public final Map getUserProperties(String origin, String name, boolean includeInternal) {
        Map map;
        MeasurementEngine engine = this.engine;
        engine.getClass();
        ResultFuture future = new ResultFuture();
        engine.execute(new GetUserPropertiesTask(engine, origin, name, includeInternal, future));
        Bundle result = future.getBundle(5000L);
        // A null or empty bundle gives an immutable empty map, so callers that need to modify the
        // result must copy it.
        if (result == null || result.size() == 0) {
            map = Collections.emptyMap();
        } else {
            map = new HashMap(result.size());
            for (String key : result.keySet()) {
                Object value = result.get(key);
                // Only Double, Long and String values are copied and any other type is dropped, so
                // a bundle {a: 3L, b: true, c: "x"} yields {a: 3L, c: "x"}.
                if ((value instanceof Double) || (value instanceof Long) || (value instanceof String)) {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    @Override
    public final String getCurrentScreenName() {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        ResultFuture future = new ResultFuture();
        engine.execute(new GetCurrentScreenNameTask(engine, future));
        // The screen and id getters use the shorter limit of 500 and return whatever getString
        // yields, with no fallback.
        return future.getString(500L);
    }

    @Override
    public final String getCurrentScreenClass() {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        ResultFuture future = new ResultFuture();
        engine.execute(new GetCurrentScreenClassTask(engine, future));
        return future.getString(500L);
    }

    @Override
    public final String getAppId() {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        ResultFuture future = new ResultFuture();
        engine.execute(new GetAppIdTask(engine, future));
        return future.getString(500L);
    }

    @Override
    public final String getGmpAppId() {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        ResultFuture future = new ResultFuture();
        engine.execute(new GetGmpAppIdTask(engine, future));
        return future.getString(500L);
    }

    @Override
    public final void setConditionalProperty(String origin, String name, Bundle bundle) {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        engine.execute(new SetConditionalPropertyTask(engine, origin, name, bundle));
    }

    @Override
    public final void resetData(String name) {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        engine.execute(new ResetDataTask(engine, name));
    }

    @Override
    public final long getAppInstanceId() {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        ResultFuture future = new ResultFuture();
        engine.execute(new GetAppInstanceIdTask(engine, future));
        Long instanceId = (Long) ResultFuture.unwrap(future.getBundle(500L), Long.class);
        if (instanceId != null) {
            return instanceId;
        }
        long nanoTime = System.nanoTime();
        // Fallback path: the clock is only null-checked here.
        engine.clock.getClass();
        // The seed is nanoTime XOR wall-clock millis, and the shared eventCounter is bumped before
        // it is added, so the first fallback adds 1 and the second adds 2; long addition wraps on
        // overflow.
        Random random = new Random(nanoTime ^ System.currentTimeMillis());
        engine.eventCounter++;
        return random.nextLong() + ((long) engine.eventCounter);
    }

    @Override
    public final int getMaxUserProperties(String origin) {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        ResultFuture future = new ResultFuture();
        engine.execute(new GetMaxUserPropertiesTask(engine, origin, future));
        // This getter waits longest, with a limit of 10000, and answers 25 when unwrap yields
        // null.
        Integer maxProperties = (Integer) ResultFuture.unwrap(future.getBundle(10000L), Integer.class);
        if (maxProperties == null) {
            return 25;
        }
        return maxProperties.intValue();
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        MeasurementEngine engine = this.engine;
        engine.getClass();
        engine.execute(new SetDefaultParamsTask(engine, bundle));
    }
}
