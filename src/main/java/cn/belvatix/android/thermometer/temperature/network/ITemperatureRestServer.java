/*
 * Temperature REST calls; each starts an asynchronous request, reports through the ICallback and
 * returns the ICall as a handle.
 */
package cn.belvatix.android.thermometer.temperature.network;

import android.content.Context;

import cn.belvatix.android.thermometer.network.basic.ICall;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.TemperatureReport;

import java.util.List;

/**
 * 体温相关的rest服务
 */
public interface ITemperatureRestServer {

    /**
     * oldFamilyId names the member whose records are addressed; the list is sent as the body.
     */
    ICall changeFamilyId(Context context, int oldFamilyId, List<Temperature> temperatures, ICallback<Void> callback);

    ICall uploadTemperature(Context context, int familyMemberId, Temperature temperature, ICallback<Void> callback);

    /**
     * Takes no member id because the report is per user; lastTime and startTime are passed as
     * query values.
     */
    ICall getAllReport(Context context, int lastTime, int startTime, ICallback<TemperatureReport> callback);

    ICall getHabit(Context context, int familyMemberId, int currentTime, int numOfDays, ICallback<TemperatureHabit> callback);
}
