/*
 * Each method asks the inherited generator for a call to the TemperatureR2API method of the same
 * name, with its arguments in that method's order. It then enqueues the call with the caller's
 * callback and returns it. Any Throwable while building or enqueuing is logged. If building
 * failed, the result is null and the callback is never handed over, so callers must handle a null
 * ICall.
 */
package cn.belvatix.android.thermometer.temperature.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.RestServerAPI;
import cn.belvatix.android.thermometer.network.basic.AuthorizationManager;
import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.retrofit2.BaseRestServer;
import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.TemperatureReport;

import com.orhanobut.logger.Logger;

import java.util.List;

/**
 * Same pattern as UserRestServerImpl: a call built by name against TemperatureR2API on
 * RestServerAPI.HOST; a build error is only logged and null is returned.
 */
public class TemperatureRestServerImpl extends BaseRestServer implements ITemperatureRestServer {

    @Override
    public ICall changeFamilyId(Context context, int oldFamilyId, List<Temperature> temperatures, ICallback<Void> callback) {
        // Stays null if generateCall throws.
        ICall<Void> bmCall = null;
        try {
            // The string must match a TemperatureR2API method and the arguments must follow its
            // parameter order; the compiler checks neither.
            bmCall = generator.generateCall(context, TemperatureR2API.class, RestServerAPI.HOST, "changeFamilyId",
                    oldFamilyId, temperatures);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "changeFamilyId error");
        }
        return bmCall;
    }

    @Override
    public ICall uploadTemperature(Context context, int familyMemberId, Temperature temperature, ICallback<Void> callback) {
        ICall<Void> bmCall = null;
        try {
            bmCall = generator.generateCall(context, TemperatureR2API.class, RestServerAPI.HOST, "uploadTemperature",
                    familyMemberId, temperature);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "uploadTemperature error");
        }
        return bmCall;
    }

    /**
     * The report belongs to the signed-in user from AuthorizationManager.
     */
    @Override
    public ICall getAllReport(Context context, int lastTime, int startTime, ICallback<TemperatureReport> callback) {
        ICall<TemperatureReport> bmCall = null;
        try {
            // The signed-in user's id is fetched here and placed first to fill the user_id path
            // parameter; lastTime and startTime follow as query values.
            bmCall = generator.generateCall(context, TemperatureR2API.class, RestServerAPI.HOST, "getAllReport",
                    AuthorizationManager.getInstance(context).getUserId(), lastTime, startTime);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getAllReport error");
        }
        return bmCall;
    }

    @Override
    public ICall getHabit(Context context, int familyMemberId, int currentTime, int numOfDays, ICallback<TemperatureHabit> callback) {
        ICall<TemperatureHabit> bmCall = null;
        try {
            bmCall = generator.generateCall(context, TemperatureR2API.class, RestServerAPI.HOST, "getHabit",
                    familyMemberId, currentTime, numOfDays);
            bmCall.enqueue(callback);
        } catch (Throwable e) {
            Logger.e(e, "getHabit error");
        }
        return bmCall;
    }
}
