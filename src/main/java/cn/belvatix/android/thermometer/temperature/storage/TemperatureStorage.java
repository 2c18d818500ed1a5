/*
 * Keeps the local temperature store in step with the BLE device and the server. Device readings
 * are merged by member and timestamp and marked for upload. Raw samples arrive as a header packet
 * followed by data packets, are buffered in instance fields, and are attached to the member's
 * newest record when the last packet lands. Two converters map between TemperatureModel and the
 * server's Temperature, and saveTemperaturesFromServer replaces uploaded rows inside one
 * transaction, while the remaining methods delegate to TemperatureModelDao or save models
 * directly.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.Temperature;

import com.activeandroid.ActiveAndroid;
import com.basic.util.ByteUtil;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.List;

public class TemperatureStorage {

    public interface Callback {
        void doCallback(Context context, int posIndex);
    }

    /**
     * Packet count announced by the current header; the transfer finishes at sequence packageNum -
     * 1.
     */
    private int packageNum;
    /**
     * Bytes stored so far in sampleData, which is also the next write offset.
     */
    private int sampleIndex;
    /**
     * Interval from the header in seconds; it is stored on the record multiplied by 1000 as
     * milliseconds.
     */
    private int sampleInterval;
    /**
     * Replaced on each header, so one transfer holds at most 1024 bytes.
     */
    private byte[] sampleData = new byte[1024];
    /**
     * Set once the final packet is stored and cleared by the next header.
     */
    private boolean receiveSampleFinish = false;

    /**
     * Handles one packet of a raw sample transfer: byte 0 is the sequence, a sequence of 0 is a
     * header whose bytes 1 and 2 give the packet count and interval, and any other sequence
     * carries a payload whose length is byte 1, starting at byte 2. Java bytes are signed, so a
     * value above 127 reads as negative.
     */
    public void analyzeOriginalData(int familyMemberId, byte[] data) {
        if (data == null || data.length < 2) {
            Logger.e("ble receive sample data package too short : " + Arrays.toString(data));
            return;
        }
        int sequence = data[0];
        Logger.d("ble receive sample data package sequence = " + sequence + ", package data length = " + data[1] + ", receive data length = " + sampleIndex + ", original data = " + Arrays.toString(data));
        if(sequence == 0){
            if (data.length < 3) {
                Logger.e("ble receive sample data header package too short : " + Arrays.toString(data));
                return;
            }
            // A header restarts the transfer and discards any earlier partial data.
            receiveSampleFinish = false;
            packageNum = data[1];
            sampleInterval = data[2];
            sampleIndex = 0;
            sampleData = new byte[1024];
            Logger.i("ble receive sample data packageNum : " + packageNum + ", sampleInterval : " + sampleInterval);
        } else {
            int len = data[1];
            // Rejects a negative length, a length longer than the packet's payload, or one that
            // would overrun the buffer; for example [2, 4, w, x, y, z] passes and appends four
            // bytes at sampleIndex.
            if (len < 0 || len > data.length - 2 || sampleIndex < 0 || len > sampleData.length - sampleIndex) {
                Logger.e("ble receive sample data package with invalid length = " + len + ", receive data length = " + sampleIndex);
                return;
            }
            // Payloads are appended in arrival order; only the final sequence number is compared.
            System.arraycopy(data,2, sampleData,sampleIndex, len);
            sampleIndex += len;

            // After a header of [0, 3, 5], the packet with sequence 2 ends the transfer, and the
            // record gets 5 * 1000 = 5000 ms as its interval.
            if (sequence == packageNum - 1) {
                receiveSampleFinish = true;
                // Samples attach to the member's newest record; if there is none, they stay only
                // in the buffer, still readable through getOriginalData.
                TemperatureModel bbt = TemperatureModelDao.getLast(familyMemberId);
                if(bbt != null) {
                    byte[] originalResult = new byte[sampleIndex];
                    System.arraycopy(sampleData, 0, originalResult, 0, sampleIndex);
                    bbt.setOriginalResult(originalResult);
                    bbt.setSampleIntervalMs(sampleInterval * 1000);
                    // Clearing the upload flag queues the record for getNeedUploadData and
                    // findNeedUploadData.
                    bbt.setUpload(false);
                    bbt.save();
                    Logger.i("ble receive last bbt : " + bbt.toString());
                }
            }
        }
    }

    public boolean isReceiveSampleFinish() {
        return receiveSampleFinish;
    }

    /**
     * Copies only the first sampleIndex bytes before conversion, so the unused tail of the
     * 1024-byte buffer is left out.
     */
    public short[] getOriginalData() {
        byte[] originalResult = new byte[sampleIndex];
        System.arraycopy(sampleData, 0, originalResult, 0, sampleIndex);
        Logger.d("ble receive sample num = " + sampleIndex + ";sampleData = " + Arrays.toString(sampleData));
        return CommonUtil.convertByteArray2ShortArray(originalResult);
    }

    /**
     * calculateFlag true: the value is stored as the accurate result; false: as the real result.
     */
    public TemperatureModel saveTemperatureFromDevice(int userId, int familyMemberId, int temperature, int measureTimestamp, boolean calculateFlag, AppFlag appFlag) {
        // Upserts one reading keyed by member and measure timestamp; calculateFlag chooses whether
        // temperature is stored as the accurate or the real result.
        TemperatureModel bbtModel = null;

        // Existence check is by familyMemberId and timestamp, the same as the fetch used to update.
        bbtModel = TemperatureModelDao.get(familyMemberId, measureTimestamp);
        // An existing row keeps its createTime and offline state; only the chosen result, appFlag
        // and the upload flag change.
        if (bbtModel != null) {
            Logger.i("ble " + TimeUtil.getTimeInMillisShow(TimeUtil.getTimeInMillis(measureTimestamp)) + " already exist");
            if(calculateFlag){
                bbtModel.setAccurateResult(temperature);
            }else {
                bbtModel.setRealResult(temperature);
            }
            bbtModel.setAppFlag(appFlag.getValue());
            bbtModel.setUpload(false);
            bbtModel.save();
        }else {
            bbtModel = new TemperatureModel(userId, familyMemberId, measureTimestamp, 0, 0);
            if(calculateFlag){
                bbtModel.setAccurateResult(temperature);
            }else {
                bbtModel.setRealResult(temperature);
            }

            // A reading timestamped at or before the BLE connection time is marked offline and
            // takes the connection time as createTime; later readings take the current time in
            // seconds.
            if(bbtModel.getTimestamp() <= BelvatixBLE.getInstance().getConnectTime()){
                bbtModel.setOffline(true);
                bbtModel.setCreateTime(BelvatixBLE.getInstance().getConnectTime());
            }else {
                bbtModel.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
            }

            bbtModel.setAppFlag(appFlag.getValue());
            bbtModel.save();
        }
        return bbtModel;
    }

    public Temperature createServerTemperature(TemperatureModel bbt){
        Temperature temperature = new Temperature();
        // Each int result is cast to short, so values outside -32768 to 32767 wrap.
        temperature.setAccurateResult((short)bbt.getAccurateResult());
        temperature.setRealResult((short)bbt.getRealResult());
        temperature.setEstimatedResult((short)bbt.getEstimatedResult());
        temperature.setRapidEstimatedResult((short)bbt.getRapidEstimatedResult());
        temperature.setTimestamp(bbt.getTimestamp());
        temperature.setCreateTime(bbt.getCreateTime());
        temperature.setSpecialDayStatus((short)bbt.getSpecialDayStatus());
        temperature.setFlag(bbt.getFlag());
        // The id is set only for rows with a positive temperatureId.
        if(bbt.getTemperatureId() > 0) {
            temperature.setId(bbt.getTemperatureId());
        }
        temperature.setOriginalResult(ByteUtil.toShorts(bbt.getOriginalResult()));
        temperature.setSampleIntervalMs((short)bbt.getSampleIntervalMs());
        temperature.setTimeZone(bbt.getTimeZone());
        temperature.setFamilyMemberId(bbt.getFamilyMemberId());
        temperature.setUserId(bbt.getUserId());
        temperature.setAppFlag(bbt.getAppFlag());
        return temperature;
    }

    /**
     * Rows built here are marked uploaded, and originalResult is not copied, so they carry no raw
     * samples.
     */
    private TemperatureModel createTemperatureModel(Temperature temperature) {
        TemperatureModel bbtModel = new TemperatureModel();
        bbtModel.setAccurateResult(temperature.getAccurateResult());
        bbtModel.setRealResult(temperature.getRealResult());
        bbtModel.setEstimatedResult(temperature.getEstimatedResult());
        bbtModel.setRapidEstimatedResult(temperature.getRapidEstimatedResult());
        bbtModel.setTimestamp(temperature.getTimestamp());
        bbtModel.setCreateTime(temperature.getCreateTime());
        bbtModel.setSpecialDayStatus(temperature.getSpecialDayStatus());
        bbtModel.setFlag(temperature.getFlag());
        if(temperature.getId() > 0) {
            bbtModel.setTemperatureId(temperature.getId());
        }
        bbtModel.setSampleIntervalMs(temperature.getSampleIntervalMs());
        bbtModel.setTimeZone(temperature.getTimeZone());
        bbtModel.setFamilyMemberId(temperature.getFamilyMemberId());
        bbtModel.setUserId(temperature.getUserId());
        bbtModel.setUpload(true);
        bbtModel.setAppFlag(temperature.getAppFlag());
        return bbtModel;
    }

    public void updateTemperatureFlag(TemperatureModel temperatureModel) {
        temperatureModel.setUpload(true);
        temperatureModel.save();
    }

    /**
     * Within one transaction, deleteAll removes only uploaded rows, leaving pending ones, and each
     * server record is then inserted; a save returning -1 is only logged. An exception skips
     * setTransactionSuccessful, so endTransaction rolls back the delete as well, and an empty list
     * just clears the uploaded rows.
     */
    public void saveTemperaturesFromServer(List<Temperature> list) {
        ActiveAndroid.beginTransaction();
        try {
            TemperatureModelDao.deleteAll();
            for (Temperature temperature : list) {
                TemperatureModel bbtModel = createTemperatureModel(temperature);
                if(bbtModel.save() == -1) {
                    Logger.e("error save temperature from server");
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public TemperatureModel getNeedUploadData() {
        return TemperatureModelDao.getNeedUploadData();
    }

    public TemperatureModel getTodayLastTemperatureModel(int familyMemberId) {
        return TemperatureModelDao.getTodayLastTemperatureModel(familyMemberId);
    }

    public List<TemperatureModel> findNormalFromLocale(int beginTime, int endTime, int familyMemberId) {
        return TemperatureModelDao.findNormal(beginTime, endTime, familyMemberId);
    }

    /**
     * Matches by calTimeStamp through getByCalTime, within one day either side. With no match the
     * entry is saved as given, with createTime set to now when unset; with a match only the real
     * result is copied, the flags are cleared, and the row is marked manual and pending upload.
     */
    public void saveManualInput(TemperatureModel temperature) {
        TemperatureModel bodyTemperatureModel = TemperatureModelDao.getByCalTime(temperature.getFamilyMemberId(), temperature.getCalTimeStamp());
        if(bodyTemperatureModel == null){
            //create record
            if(temperature.getCreateTime() <= 0){
                temperature.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
            }
            temperature.save();
        }else {
            bodyTemperatureModel.setRealResult(temperature.getRealResult());
            bodyTemperatureModel.clearFlag();
            bodyTemperatureModel.setManualInput(true);
            bodyTemperatureModel.setUpload(false);
            bodyTemperatureModel.save();
        }
    }

    /**
     * Only persists, so the new family member id must already be set on the model.
     */
    public void updateFamilyId(TemperatureModel temperatureModel) {
        temperatureModel.save();
    }

    public void updateTemperature(TemperatureModel temperature) {
        temperature.save();
    }

    /**
     * Saves every model in one transaction; a save returning -1 is logged and the others still
     * commit.
     */
    public void updateTemperatures(List<TemperatureModel> temperatureModels) {
        ActiveAndroid.beginTransaction();
        try {
            for (TemperatureModel bbtModel : temperatureModels) {
                if(bbtModel.save() == -1) {
                    Logger.i("error save temperature");
                }
            }
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public TemperatureModel getTemperature(int familyMemberId, int timestamp){
        return TemperatureModelDao.get(familyMemberId, timestamp);
    }

    public List<TemperatureModel> findNeedUploadData() {
        return TemperatureModelDao.findNeedUploadData();
    }

    public List<TemperatureModel> findAllData(int userId) {
        return TemperatureModelDao.findAllData(userId);
    }

    /**
     * Returns the number of distinct dates with unuploaded readings, not the number of readings.
     */
    public int getUnUploadedDays(int familyMemberId) {
        return TemperatureModelDao.getUnUploadedDays(familyMemberId);
    }

    public List<TemperatureModel> getCustomList(String where, String orderBy) {
        return TemperatureModelDao.getCustomList(where, orderBy);
    }

    public List<TemperatureModel> getCustomList(String where, String orderBy, int limit) {
        return TemperatureModelDao.getCustomList(where, orderBy, limit);
    }

    /**
     * Passes the raw where and orderBy text through unchanged and returns the first match or null.
     */
    public TemperatureModel getCustom(String where, String orderBy) {
        return TemperatureModelDao.getCustom(where, orderBy);
    }

    /**
     * Deletes by raw where clause, including rows still pending upload.
     */
    public void deleteCustom(String where) {
        TemperatureModelDao.deleteCustom(where);
    }
}
