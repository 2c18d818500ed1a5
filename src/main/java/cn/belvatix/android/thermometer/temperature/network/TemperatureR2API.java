/*
 * Retrofit descriptions of the temperature endpoints; TemperatureRestServerImpl calls these by
 * method name, so renaming one breaks that call at run time rather than at compile time.
 */
package cn.belvatix.android.thermometer.temperature.network;

import cn.belvatix.be.model.Temperature;
import cn.belvatix.be.model.TemperatureHabit;
import cn.belvatix.be.model.TemperatureReport;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 体温相关的rest接口（Retrofit2）
 */
interface TemperatureR2API {

    /**
     * Same path as uploadTemperature: this PUT sends a whole list for one member, the POST sends
     * one record.
     */
    @PUT("family-members/{family_member_id}/temperatures")
    Call<Void> changeFamilyId(@Path("family_member_id") int oldFamilyId, @Body List<Temperature> temperatures);

    @POST("family-members/{family_member_id}/temperatures")
    Call<Void> uploadTemperature(@Path("family_member_id") int familyMemberId, @Body Temperature temperature);

    /**
     * Keyed by user, not family member; the id fills the path and the two times go as query
     * parameters.
     */
    @GET("users/{user_id}/temperatures/report")
    Call<TemperatureReport> getAllReport(@Path("user_id") int userId, @Query("last_time") int lastTime,
                                         @Query("start_time") int startTime);

    @GET("family-members/{family_member_id}/temperatures/habit")
    Call<TemperatureHabit> getHabit(@Path("family_member_id") int familyMemberId, @Query("current_time") int currentTime,
                                    @Query("num_of_days") int numOfDays);
}
