/*
 * Single entry point for temperature data: local reads and writes go to a TemperatureStorage and
 * server calls go to a TemperatureRestServerImpl, both held by one eagerly created instance.
 * Device readings are saved locally through analyzeTemperatureFromDevice and later pushed by
 * uploadTemperature. That method sends one pending record at a time and chains itself from each
 * response until none remain. syncDataWithServer pulls reports back into storage on the
 * "TEMPERATURE" worker, and getChartShowData hands stored readings to Utils.getChartShow to get
 * one value per day.
 */
package cn.belvatix.android.thermometer.temperature.controller;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.network.basic.ICallback;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.temperature.BelvatixTemperature;
import cn.belvatix.android.thermometer.temperature.RefreshCode;
import cn.belvatix.android.thermometer.temperature.Utils;
import cn.belvatix.android.thermometer.temperature.network.ITemperatureRestServer;
import cn.belvatix.android.thermometer.temperature.network.TemperatureRestServerImpl;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureModel;
import cn.belvatix.android.thermometer.temperature.storage.TemperatureStorage;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.TemperatureReport;

import com.basic.event.LollypopEvent;
import com.basic.event.LollypopEventBus;
import com.basic.thread.BelvatixThreadPool;
import com.basic.util.Callback;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TemperatureManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static TemperatureManager ourInstance = new TemperatureManager();

    private final ITemperatureRestServer temperatureRestServer =new TemperatureRestServerImpl();

    private final TemperatureStorage storage = new TemperatureStorage();

    /**
     * Set while an upload request is outstanding, so that a second uploadTemperature call returns
     * at once instead of sending the same pending record again. Both callback paths clear it.
     */
    private boolean isUploadingTemperature;

    private TemperatureManager() {

    }

    public static TemperatureManager getInstance() {
        return ourInstance;
    }

    public TemperatureModel getTemperature(int familyMemberId, int timestamp) {
        return storage.getTemperature(familyMemberId, timestamp);
    }

    public List<TemperatureModel> getNeedUploadData() {
        return storage.findNeedUploadData();
    }

    public  List<TemperatureModel> getAllData(int familyId){ return storage.findAllData(familyId); }

    /**
     * Reads normal records between lastReportCallTime and timestamp for the member, then keeps one
     * per day as Utils.getChartShow decides.
     */
    public  List<TemperatureModel> getChartShowData(Context context, int lastReportCallTime, int timestamp, int familyMemberId){
        List<TemperatureModel> bbtList = storage.findNormalFromLocale(lastReportCallTime, timestamp, familyMemberId);
        return Utils.getChartShow(context, bbtList);
    }

    /**
     * Splits the Bluetooth reading into its integer value, its measure time and its calculated
     * flag; storage returns the model it saved.
     */
    public TemperatureModel analyzeTemperatureFromDevice(final int userId, final int familyMemberId, final AppFlag appFlag, final Temperature temperature) {
        int temperatureRealResult = temperature.getTemperatureInt();
        int timestamp = temperature.getMeasureTimestamp();
        boolean isAccurate = temperature.isCalculate();
        return storage.saveTemperatureFromDevice(userId, familyMemberId, temperatureRealResult, timestamp, isAccurate, appFlag);
    }

    public void analyzeOriginalData(int getOriginalDataFlag, byte[] value) {
        storage.analyzeOriginalData(getOriginalDataFlag, value);
    }

    public boolean isReceiveSampleFinish(){
        return storage.isReceiveSampleFinish();
    }

    public short[] getOriginalData() {
        return storage.getOriginalData();
    }

    /**
     * The window ends at the start of the day after date and begins 174 days before that end. For
     * day D it runs from the midnight starting D+1 minus 174 days up to that midnight.
     */
    public List<TemperatureModel> getTemperatures(int familyId, Date date) {

        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtil.getDateBeginTimeInMillis(date.getTime()));
        calendar.add(Calendar.DATE, 1);

        int timeEnd = TimeUtil.getTimestamp(calendar.getTimeInMillis());
        calendar.add(Calendar.DATE, -174);
        int timeStart = TimeUtil.getTimestamp(calendar.getTimeInMillis());

        return getTemperatures(timeStart, timeEnd, familyId);
    }

    public List<TemperatureModel> getTemperatures(int start, int end, int familyId) {

        return storage.findNormalFromLocale(start, end, familyId);
    }

    public TemperatureModel getTodayLastTemperatureModel(int familyMemberId) {
        return storage.getTodayLastTemperatureModel(familyMemberId);
    }

    /**
     * Converts each model to the server form through storage and sends the whole list in one
     * request together with oldFamilyId. The outcome reaches only cb.
     */
    public void changeFamilyId(Context context, int oldFamilyId, List<TemperatureModel> temperatureModelEx, ICallback<Void> cb) {

        List<cn.belvatix.be.model.Temperature> temperatureList = new ArrayList<>();

        for (TemperatureModel bbtModel : temperatureModelEx) {
            cn.belvatix.be.model.Temperature temperature = storage.createServerTemperature(bbtModel);
            temperatureList.add(temperature);
        }

        temperatureRestServer.changeFamilyId(context, oldFamilyId, temperatureList, cb);

    }

    /**
     * Sends the given record as it is, without checking or changing the busy flag or any stored
     * upload state.
     */
    public void uploadTemperatureDirect(final Context context, final int familyId, final cn.belvatix.be.model.Temperature t, ICallback<Void> cb) {

        this.temperatureRestServer.uploadTemperature(context, familyId, t, cb);
    }

    /**
     * Sends the next record that storage reports as pending. On a successful response it marks
     * that record uploaded and calls itself again, so records go out one by one. When none are
     * left it posts UPLOAD_TEMPERATURE_SUC. An unsuccessful response or a failure only clears the
     * busy flag and leaves the record pending for a later call.
     */
    public void uploadTemperature(final Context context) {

        if (isUploadingTemperature) {
            return;
        }

        // storage.getNeedUploadData yields a single record, unlike the findNeedUploadData list
        // returned by getNeedUploadData above.
        final TemperatureModel btm = this.storage.getNeedUploadData();
        if (btm == null) {
            return;
        }

        final cn.belvatix.be.model.Temperature temperature = storage.createServerTemperature(btm);

        // Set only after a record was found, so an empty queue leaves the flag clear.
        isUploadingTemperature = true;

        Logger.i("upload temperature : " + temperature);

        int fId = temperature.getFamilyMemberId();
        // Records without a positive family member id are sent under the current member from
        // BelvatixTemperature.
        if (fId <= 0) {
            fId = BelvatixTemperature.getFamilyMemberId();
        }

        this.temperatureRestServer.uploadTemperature(context, fId, temperature, new ICallback<Void>() {
            @Override
            public void onResponse(Void body, Response response) {
                isUploadingTemperature = false;
                if (response.isSuccessful()) {
                    storage.updateTemperatureFlag(btm);

                    TemperatureModel temperatureModel = storage.getNeedUploadData();

                    if (temperatureModel == null) {

                        LollypopEventBus.post(new LollypopEvent<>(
                                RefreshCode.UPLOAD_TEMPERATURE_SUC));
                    } else {

                        uploadTemperature(context);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                isUploadingTemperature = false;

            }
        });
    }

    /**
     * Requests reports from a fixed offset before now up to now; getAllReport receives the end
     * time ahead of the start time. On success the save runs on the "TEMPERATURE" worker and cb
     * gets true afterwards, even when the report carries no data. A failed or unsuccessful call
     * gives cb false.
     */
    public void syncDataWithServer(Context context, final Callback cb) {

        final int lastTime = TimeUtil.getTimestamp(System.currentTimeMillis());
        final int startTime = lastTime - 915120000;
        this.temperatureRestServer.getAllReport(context, lastTime, startTime, new ICallback<TemperatureReport>() {
            @Override
            public void onResponse(final TemperatureReport body, Response response) {
                if (!response.isSuccessful()) {

                    cb.doCallback(false, null);
                } else {
                    BelvatixThreadPool.getInstance().get("TEMPERATURE")
                            .post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            if (body.getReportData() != null) {
                                                storage.saveTemperaturesFromServer(body.getReportData());
                                            }

                                            cb.doCallback(true, null);
                                        }
                                    }
                            );
                }
            }
            @Override
            public void onFailure(Throwable t) {
                cb.doCallback(false, null);
            }
        });
    }

    public void getHabit(Context context, final Callback cb) {

        // Asks for five days of habit data, 86400 * 5 = 432000 seconds, ending at the start of
        // tomorrow. Adding 86400000 ms to now and taking the beginning of that day gives the next
        // midnight.
        final int days = 5;
        final int numOfDays = 86400 * days;

        final int currentTime = TimeUtil.getTimestamp(TimeUtil.getDateBeginTimeInMillis(System.currentTimeMillis() +
                86400000L));

        this.temperatureRestServer.getHabit(context,
                BelvatixTemperature.getFamilyMemberId(),
                currentTime,
                numOfDays,
                new ICallback<TemperatureHabit>() {
                    @Override
                    public void onResponse(TemperatureHabit body, Response response) {
                        if (!response.isSuccessful()) {
                            cb.doCallback(false, null);
                        } else {

                            cb.doCallback(true, body);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        cb.doCallback(false, null);
                    }
                });
    }

    public int getUnUploadedDays(int familyId){
        return storage.getUnUploadedDays(familyId);
    }

    public void saveManualInput(TemperatureModel bbtModel){
        storage.saveManualInput(bbtModel);
    }

    public void updateFamilyId(TemperatureModel bbtModel) {
        storage.updateFamilyId(bbtModel);
    }

    public void updateTemperature(TemperatureModel temperatureModel){
        storage.updateTemperature(temperatureModel);
    }

    public void updateTemperatures(List<TemperatureModel> temperatureModelList){
        storage.updateTemperatures(temperatureModelList);
    }
    /**
     * The where and order clauses reach storage unchanged. The overloads below add a row limit,
     * return a single model, or delete the matching rows.
     */
    public List<TemperatureModel> getCustomList(String whereClause, String orderBy) {
        return storage.getCustomList(whereClause, orderBy);
    }
    public List<TemperatureModel> getCustomList(String whereClause, String orderBy, int limit) {
        return storage.getCustomList(whereClause, orderBy, limit);
    }

    public TemperatureModel getCustom(String whereClause, String orderBy) {
        return storage.getCustom(whereClause, orderBy);
    }
    public void deleteCustom(String whereClause){
        storage.deleteCustom(whereClause);

    }
}
