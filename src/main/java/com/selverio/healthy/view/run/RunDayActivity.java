/*
 * Shows one day's step count, distance and calorie estimate on a ring, lets the user move back day
 * by day from today, and uploads step records. Today's count comes from a bound StepService that
 * is polled through Messengers every 500 ms. Earlier days are read from SPUtils storage, and when
 * a day is missing the week ending on it is fetched from the server. Uploads look up the steps,
 * distance and calorie item types by title from the CacheManager cache, so onCreate may fetch
 * those types first. Past days are sent as a chain: dodo lists the uncommitted days, addPostData
 * sends one day, and postData's success callback records that day and moves on to the next.
 */
package com.selverio.healthy.view.run;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.base.step.service.StepService;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.CommonUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.SPUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Ring;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RunDayActivity extends BaseActivity implements RunDayView, View.OnClickListener, Handler.Callback {

	Ring mRing;

	/**
	 * True unless onCreate must fetch item types. While it is false, getStepData only shows a
	 * toast and requests no history.
	 */
	boolean isAlreadyGetItemType = true;
	/**
	 * Read from the key5 intent extra and defaults to true. When true, item types are fetched
	 * before anything is displayed or uploaded.
	 */
	boolean isNeedGetItemType;

	/**
	 * Carries the what 2 messages that ask the service for a fresh count. onDestroy clears it.
	 */
	private Handler delayHandler;

	/**
	 * Offset of the shown date from today in days: 0 is today and -1 is yesterday. Only
	 * getYesterday and getNextDay change it, and the right button refuses to go past 0.
	 */
	int isToday;

	/**
	 * Step count of the shown day as text. An empty value means no value is known.
	 */
	String step;
	/**
	 * Cap on how many past days dodo gathers for upload.
	 */
	final int maxDay = 15;

	UpdateBean updateBean;

	/**
	 * The shown date. year, month (0-based) and day mirror it after each getDateString call.
	 */
	Calendar calendar;
	int year;
	int month;
	int day;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_act_run_day);
		updateBean = CacheManager.getInstance().getUpdateBean();
		isNeedGetItemType = getIntent().getBooleanExtra("key5", true);
		initUI();
		startServiceForStrategy();

		// When item types must be fetched, the display and the uploads wait for getData's
		// callback. Otherwise the cached types are used at once: the past-day chain starts, then
		// today's upload, then the display.
		if(isNeedGetItemType) {
			isAlreadyGetItemType = false;
			getData();
		} else {
			dodo();
			commitTodayStep();
			initData();
		}
	}

	/**
	 * 显示当前选中日期的步数、距离和消耗，本地没有记录时从服务器拉取
	 */
	private void initData() {
		mRing.reset();
		step = "";
		showToday(month + 1 + "月" + day + "日");
		// Today's figure comes from the live service count, not from storage.
		if (isToday == 0) {
			step = todayCount + "";
		} else {
			step = SPUtils.getDayDate(RunDayActivity.this, getDateString());
			// A past day with no cached value fetches the week ending on it, from 00:00:10 seven
			// days earlier to 23:59:50 on the day. getStepData caches every day in that range
			// (zero where there is no record) and then calls initData again, which now finds a
			// value.
			if (StringUtil.isEmpty(step) && !(isToday == 0)) {// 为空
				Calendar calendar = Calendar.getInstance();
				calendar.set(year, month, day, 23, 59, 50);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String endDate = sdf.format(calendar.getTime());
				calendar.add(Calendar.DATE, -7);
				calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), 0, 0, 10);
				String startDate = sdf.format(calendar.getTime());
				getStepData(startDate, endDate);
				return;
			}
		}

		// The drawing is queued on the decor view, so it runs on the UI thread.
		RunDayActivity.this.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				hideLoading();
				showStepTargetCount(StandardValueUtils.getStandardStepTarget(context));
				if (!StringUtils.isEmpty(step)) {
					try {
						int sstep = Integer.parseInt(step);
						showStepCount(sstep, true);
						DecimalFormat df = new DecimalFormat("#.00");
						// Distance is steps × 0.6 / 1000 km and calories are distance × 60 ×
						// 0.8214. For example, 500 steps give 0.3, which "#.00" formats as ".30"
						// and the prefix turns into "0.30". The calories are 14.7852, shown as
						// "14.79".
						float distance = (sstep * 0.6f / 1000);
						showKm((distance < 1 ? "0" : "") + df.format(distance));
						float calory = (distance * 60 * 0.8214f);
						showCalory((calory < 1 ? "0" : "") + df.format(calory));
					} catch (NumberFormatException e) {
					}
				} else {
					if (isToday == 0) {
						showStepCount(todayCount, true);
						DecimalFormat df = new DecimalFormat("#.00");
						float distance = (todayCount * 0.6f / 1000);
						showKm((distance < 1 ? "0" : "") + df.format(distance));
						float calory = (distance * 60 * 0.8214f);
						showCalory((calory < 1 ? "0" : "") + df.format(calory));
					} else {
						showStepCount(0, true);
						showKm("0");
						showCalory("0");
					}
				}
			}
		});
	}

	private void initUI() {
		supportLolinpop();
		// The status bar placeholder is hidden when ApiUtils.isLolinpop is false.
		if (!ApiUtils.isLolinpop()) {
			GONE(R.id.run_state_bar);
		}
		mRing = (Ring) $(R.id.run_ring);
		addClickEffect(R.id.run_week, this);
		addClickEffect(R.id.run_back, this);
		addClickEffect(R.id.run_day_left, this);
		addClickEffect(R.id.run_day_right, this);
		calendar = Calendar.getInstance();
		// Called only to fill year, month and day from the calendar.
		getDateString();
		// Handled by this activity's handleMessage, the same as the reply Messenger's handler.
		delayHandler = new Handler(this);
	}

	/**
	 * 同步年月日字段，并返回 yyyy-MM-dd 格式的当前日期
	 */
	private String getDateString() {
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// month is 0-based, so month < 9 means the month number has one digit and needs a leading
		// zero. Month 2 gives "03" and month 9 gives "10".
		return year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
	}

	/**
	 * Moves isToday and the calendar together so the offset always matches the shown date.
	 */
	private String getYesterday() {
		isToday--;
		calendar.add(calendar.DATE, -1);
		return getDateString();
	}

	private String getNextDay() {
		isToday++;
		calendar.add(calendar.DATE, 1);
		return getDateString();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.run_back) {
			finish();

		} else if (i == R.id.run_week) {
			// Passes today's live count to the week screen.
			JKJCIntentHelper.openClass(RunDayActivity.this, RunWeekAct.class, todayCount);

		} else if (i == R.id.run_day_left) {
			// There is no lower bound, so the user can go back any number of days.
			getYesterday();
			initData();

		} else if (i == R.id.run_day_right) {
			if (isToday == 0) {
				showToast("后面没有了");
			} else {
				getNextDay();
				initData();
			}

		} else if (i == R.id.run_day_target) {
			initData();

		}
	}

	@Override
	public void showLoading() {
		VISIBLE(R.id.run_loading);
		// The fade only runs when a nonzero count is shown. The count and the ring each fade out
		// over 500 ms, are reset, then fade back in.
		if (!TextUtils.equals("0", getTextString(R.id.run_day_count))) {
			ObjectAnimator kilometers = ObjectAnimator.ofFloat($(R.id.run_day_count), "alpha", 1, 0)
					.setDuration(500);
			kilometers.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setText(R.id.run_day_count, "0");
					ObjectAnimator.ofFloat($(R.id.run_day_count), "alpha", 0, 1).setDuration(500).start();
				}
			});
			kilometers.start();

			ObjectAnimator mRingObj = ObjectAnimator.ofFloat(mRing, "alpha", 1, 0).setDuration(500);
			mRingObj.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mRing.reset();
					ObjectAnimator.ofFloat(mRing, "alpha", 0, 1).setDuration(500).start();
				}
			});
			mRingObj.start();
		}
	}

	@Override
	public void hideLoading() {
		GONE(R.id.run_loading);
	}

	@Override
	public void showKm(String km) {
		setText(R.id.run_km_count, km);
	}

	@Override
	public void showCalory(String cal) {
		setText(R.id.run_calory_count, cal);
	}

	@Override
	public void showStepCount(final int current, boolean isNeedAnim) {
		// A zero count only sets the text and leaves the ring alone. initData resets the ring
		// beforehand.
		if (current == 0) {
			setText(R.id.run_day_count, "0");
		} else {
			mRing.setCurrent(current, new Ring.AnimateStateListener() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setText(R.id.run_day_count, current + "").setEnabled(false);
				}

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// The label counts up with the ring: at fraction 0.5 with 8000 steps it reads
					// 4000. min keeps it from passing the final value.
					int count = (int) (animation.getAnimatedFraction() * current);
					count = Math.min(count, current);
					setText(R.id.run_day_count, count + "");
				}
			}, isNeedAnim);
		}
	}

	@Override
	public void showStepTargetCount(int count) {
		// The target becomes the ring's maximum, so the fill shows progress toward it.
		mRing.setMax(count);
		setText(R.id.run_day_target, "目标" + count);
	}

	@Override
	public void showToday(String today) {
		setText(R.id.run_day, today);
	}

	/**
	 * 从服务器拉取区间内的步数并缓存到本地，没有记录的日期记为0
	 */
	private void getStepData(final String startDate, final String endDate) {
		// Read again in case the bean was cached after onCreate.
		if (null == updateBean) {
			updateBean = CacheManager.getInstance().getUpdateBean();
		}
		// 获取某个用户体征某个子项的单项指标
		if (null != updateBean) {
			if (!isAlreadyGetItemType) {
				showToast("数据加载中");
			} else {
				showProgressDialog("");
				getData(new OnResult() {
					@Override
					public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String actionStatus, ALDResult result, String msg) {

						// Status "0" is treated like "1", so the returned list is read in both
						// cases.
						if (actionStatus.equals("1") || actionStatus.equals("0")) {
							@SuppressWarnings("unchecked")
							List<ListItemBean> list = (List<ListItemBean>) result.getObj();
							if (!StringUtils.isEmpty(list)) {
								for (ListItemBean listItemBean : list) {
									Map<String, String> map = listItemBean.getDataMap();
									Iterator<String> iterator = map.keySet().iterator();
									while (iterator.hasNext()) {
										String key = iterator.next();
										// Each data map key is an item-type code. Only values
										// whose type title is 步数 are stored, keyed by the first
										// ten characters of measure_date, the yyyy-MM-dd day.
										if ("步数".equals(CacheManager.getInstance().getItemTypeBeanByCode(RunDayActivity.this, key).title)) {
											String measureDate = listItemBean.measure_date;
											if (!StringUtil.isEmpty(measureDate) && measureDate.length() > 9) {
												SPUtils.setDayDate(RunDayActivity.this, measureDate.substring(0, 10), map.get(key));
											}
										}
									}
								}
							}

							// Only the date parts of the range strings are used. The walk runs
							// from 00:00:01 on the start day to 23:59:59 on the end day, so it
							// visits all 8 days of initData's range.
							int year1 = Integer.parseInt(startDate.substring(0, 4));
							int month1 = Integer.parseInt(startDate.substring(5, 7));
							int day1 = Integer.parseInt(startDate.substring(8, 10));
							int year2 = Integer.parseInt(endDate.substring(0, 4));
							int month2 = Integer.parseInt(endDate.substring(5, 7));
							int day2 = Integer.parseInt(endDate.substring(8, 10));


							Calendar calendarStart = Calendar.getInstance();
							calendarStart.set(year1, month1 - 1, day1, 0, 0, 1);

							Calendar calendarEnd = Calendar.getInstance();
							calendarEnd.set(year2, month2 - 1, day2, 23, 59, 59);

							while (calendarStart.before(calendarEnd)) {
								int year = calendarStart.get(Calendar.YEAR);
								int month = calendarStart.get(Calendar.MONTH);
								int day = calendarStart.get(Calendar.DAY_OF_MONTH);
								String query = year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;

								// This local step shadows the field. Days that are still empty
								// become "0", so the next initData pass does not fetch them again.
								String step = SPUtils.getDayDate(RunDayActivity.this, query);
								if (StringUtil.isEmpty(step) && !(isToday == 0)) {// 为空，自定义为0
									SPUtils.setDayDate(RunDayActivity.this, query, "0");
								}
								calendarStart.add(Calendar.DATE, 1);
							}
							initData();
							dismissProgressDialog();
						} else {
							// On failure the day is shown as zero and nothing is cached, so going
							// back to that day fetches again.
							dismissProgressDialog();
							hideLoading();
							showStepCount(0, true);
							showKm("0");
							showCalory("0");
							showToast(TextUtils.isEmpty(msg) ? "网络异常..." : msg);
						}
					}
				}, IndexHttpClient.HttpGetData, IndexHttpClient.class).getDate("013", updateBean.cardNo, updateBean.cardType, startDate, endDate, 1, 100, updateBean.dataId);
			}
		}
	}

	/**
	 * 收集昨天起尚未提交的日期（最多十五天），逐日上传步数
	 */
	private void dodo() {
		String[] dbKey = new String[maxDay]; // 最多十五天
		String alreadyCommitDate = SPUtils.getLastCommit(this); // 已提交日期
		Calendar calendar = Calendar.getInstance();
		// Walks backward from yesterday at the current time of day. Today is sent separately by
		// commitTodayStep.
		calendar.add(calendar.DATE, -1); // 总时间从昨天开始
		Calendar calendar2 = Calendar.getInstance();
		// With no recorded commit the lower bound is 15 days ago. Otherwise it is the last
		// committed day, parsed from its yyyy-MM-dd prefix.
		if (StringUtil.isEmpty(alreadyCommitDate)) {
			calendar2.add(calendar2.DATE, -15);
		} else {
			if (alreadyCommitDate.length() > 9) {
				calendar2.set(Calendar.YEAR, Integer.parseInt(alreadyCommitDate.substring(0, 4)));
				calendar2.set(Calendar.MONTH, Integer.parseInt(alreadyCommitDate.substring(5, 7)) - 1);
				calendar2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(alreadyCommitDate.substring(8, 10)));
				calendar2.set(calendar2.HOUR, 23);
				calendar2.set(calendar2.MINUTE, 59);
				calendar2.set(calendar2.SECOND, 59);
				// 已经提交过了
			}
		}
		int index = maxDay - 1;
		// Slots are filled from the last one backward, so the array reads from oldest to newest
		// and any unused leading slots stay null.
		while (calendar.after(calendar2) && index >= 0) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String key = year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
			dbKey[index] = key;
			calendar.add(calendar.DATE, -1);
			index--;
		}
		// Starts the upload chain at slot 0. Null slots are skipped one by one.
		addPostData(dbKey, 0);
	}

	/**
	 * 上传 key[index] 这一天的步数，成功后继续下一天
	 */
	private void addPostData(final String[] key, final int index) {
		if (null != updateBean) {
			// Past the end of the array: records the last key as committed when there is one. This
			// branch is reached only after stepping through every slot.
			if (index > key.length - 1) {
				if (!StringUtil.isEmpty(key[index - 1])) {
					SPUtils.setLastCommit(RunDayActivity.this, key[index - 1]);
				}
			} else {
				final String lastDay = key[index];
				if (StringUtil.isEmpty(lastDay)) {
					addPostData(key, index + 1);
				} else {
					String step = SPUtils.getDayDate(RunDayActivity.this, key[index]);
					// Days with no record or a zero count are skipped without sending a request,
					// and the chain moves on to the next slot.
					if (StringUtil.isEmpty(step) || step.equals("0")) {
						addPostData(key, index + 1);
					} else {
						Devices devices = new Devices();
						Items items;
						// Each day is sent as one Devices dated 23:59:59 that carries up to three
						// Items. An item whose type is missing from the cache is left out.
						devices.deviceSn = "00";
						devices.measureDate = key[index] + " 23:59:59";
						// 步数
						items = new Items();
						ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "步数");
						if (null != itemTypeBean) {
							items.itemSn = itemTypeBean.sn;
							items.itemTitle = "步数";
							try {
								items.measureValue = Integer.parseInt(step) + "";
								// upper and lower are both set to the current step target.
								items.upper = StandardValueUtils.getStandardStepTarget(RunDayActivity.this);
								items.lower = StandardValueUtils.getStandardStepTarget(RunDayActivity.this);
								items.measureTip = "normal";
							} catch (NumberFormatException e) {

							}

							devices.setItem(items);
						}

						// 距离
						items = new Items();
						ItemTypeBean itemTypeBean2 = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "距离");
						if (null != itemTypeBean2) {
							items.itemSn = itemTypeBean2.sn;
							items.itemTitle = "距离";
							try {
								// Distance is cut to two decimals: 1234 steps give 0.7404 km, the
								// int cast gives 74, and the stored value is "0.74".
								items.measureValue = ((float) ((int) (Integer.parseInt(step) * 0.6f / 1000 * 100))) / 100f + "";
							} catch (NumberFormatException e) {

							}
							devices.setItem(items);
						}

						// 消耗大卡
						items = new Items();
						ItemTypeBean itemTypeBean3 = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "消耗大卡");
						if (null != itemTypeBean3) {
							items.itemSn = itemTypeBean3.sn;
							items.itemTitle = "消耗大卡";
							try {
								// Calories use the display formula cut to two decimals: 1234 steps
								// give about 36.4899, stored as "36.48".
								items.measureValue = ((float) ((int) (Integer.parseInt(step) * 60 * 0.8214 * 0.6f / 1000 * 100))) / 100 + "";
							} catch (NumberFormatException e) {

							}
							devices.setItem(items);
						}

						// The same updateBean is filled by commitTodayStep and the other builders,
						// so its devices are cleared before this day's device is added.
						updateBean.clearDevice();
						updateBean.setDevice(devices);
						// The index is passed along so the callback can continue with the next
						// slot.
						postData(updateBean, lastDay, key, index);
					}
				}
			}
		}
	}

	/**
	 * Adds one Devices into updateBean for each day with a nonzero count, in a single pass. It
	 * uses the same items and formulas as addPostData but without the target and tip fields. It
	 * sends nothing itself and does nothing when key[0] is empty.
	 */
	private void addPostData2(final String[] key) {
		final String lastDay = key[0];
		if (!StringUtil.isEmpty(lastDay)) {
			if (null != updateBean) {
				updateBean.clearDevice();
				for (int i = 0; i < key.length; i++) {
					if (StringUtils.isEmpty(key[i]))
						continue;
					final String step = SPUtils.getDayDate(RunDayActivity.this, key[i]);
					if (StringUtil.isEmpty(step) || step.equals("0")) {

					} else {

						Devices devices = new Devices();
						Items items;
						devices.deviceSn = "00";
						devices.measureDate = key[i] + " 23:59:59";
						// 步数
						items = new Items();
						ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "步数");
						if (null != itemTypeBean) {
							items.itemSn = itemTypeBean.sn;
							items.itemTitle = "步数";
							try {
								items.measureValue = Integer.parseInt(step) + "";
							} catch (NumberFormatException e) {

							}

							devices.setItem(items);
						}

						// 距离
						items = new Items();
						ItemTypeBean itemTypeBean2 = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "距离");
						if (null != itemTypeBean2) {
							items.itemSn = itemTypeBean2.sn;
							items.itemTitle = "距离";
							try {
								items.measureValue = ((float) ((int) (Integer.parseInt(step) * 0.6f / 1000 * 100))) / 100f + "";
							} catch (NumberFormatException e) {

							}
							devices.setItem(items);
						}

						// 消耗大卡
						items = new Items();
						ItemTypeBean itemTypeBean3 = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "消耗大卡");
						if (null != itemTypeBean3) {
							items.itemSn = itemTypeBean3.sn;
							items.itemTitle = "消耗大卡";
							try {
								items.measureValue = ((float) ((int) (Integer.parseInt(step) * 60 * 0.8214 * 0.6f / 1000 * 100))) / 100 + "";
							} catch (NumberFormatException e) {

							}
							devices.setItem(items);
						}

						updateBean.setDevice(devices);
					}

				}

			}

		}
	}

	/**
	 * 提交一天的数据，成功后记录该日期并提交下一天
	 */
	private void postData(UpdateBean updateBean, final String lastDate, final String[] key, final int index) {
		getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient ajax, HttpRequestPath requestPath, String code, ALDResult data, String msg) {
				// Only code "1" moves the chain forward. Any other code stops it without recording
				// the day, so dodo gathers the remaining days again the next time it runs.
				if (code.equals("1")) { // 记录最后一次提交的日期
					SPUtils.setLastCommit(RunDayActivity.this, lastDate);
					addPostData(key, index + 1);
				} else if (code.equals(JKJCAppConstant.NET_ERROR)) {
					
				} else if (code.equals(JKJCAppConstant.NET_TIMEOUT)) {
					
				} else if (!TextUtils.isEmpty(msg)) {
					
				} else {
					
				}
			}
		}, IndexHttpClient.HttpUpdateData, IndexHttpClient.class).updateData(updateBean);
	}

	private void startServiceForStrategy() {
		// The service is started as well as bound only when it is not already running. A started
		// service keeps running after unbindService.
		if (!CommonUtils.isServiceWork(this, StepService.class.getName())) {
			setupService(true);
		} else {
			setupService(false);
		}
	}

	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName arg0) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				messenger = new Messenger(service);
				Message msg1 = Message.obtain(null, 0);
				msg1.replyTo = mGetReplyMessenger;
				messenger.send(msg1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Null until the service connects, and again after onDestroy. Case 2 checks it.
	 */
	private Messenger messenger;

	private void setupService(boolean isNeedStart) {
		Intent intent = new Intent(this, StepService.class);
		// BIND_AUTO_CREATE creates the service for the binding even when it has not been started.
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		if (isNeedStart) {
			startService(intent);
		}
	}

	/**
	 * 用来接收从service返回的msg
	 */
	private Messenger mGetReplyMessenger = new Messenger(new Handler(this));

	/**
	 * Latest count from the service. It stays 0 until the first reply arrives.
	 */
	int todayCount;
	private long TIME_INTERVAL = 500;// 向服务轮询步数的间隔（毫秒）

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				// Only today's view is updated, but the next request is scheduled whichever day is
				// shown, so the count resumes when returning to today.
				if (isToday == 0) {// 只有显示今天时才更新
					// Also stored through StandardValueUtils, which commitTodayStep reads when it
					// builds today's upload.
					todayCount = msg.getData().getInt("step");
					StandardValueUtils.setTodayStep(RunDayActivity.this, todayCount);
					if (isToday == 0) {
						RunDayActivity.this.getWindow().getDecorView().post(new Runnable() {
							@Override
							public void run() {
								showStepTargetCount(StandardValueUtils.getStandardStepTarget(context));// 设置目标
								// Updated without animation because this runs on every poll.
								showStepCount(todayCount, false);// 设置当前步数
								DecimalFormat df = new DecimalFormat("#.00");
								float distance = (todayCount * 0.6f / 1000);
								showKm((distance < 1 ? "0" : "") + df.format(distance));
								float calory = (distance * 60 * 0.8214f);
								showCalory((calory < 1 ? "0" : "") + df.format(calory));
							}
						});
					}
				}
				delayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);
				break;
			case 2: // 再次向服务请求步数
				// Without a connection the loop stops here and is not scheduled again.
				if (null == messenger) {
					break;
				}
				try {
					Message msg1 = Message.obtain(null, 0);
					msg1.replyTo = mGetReplyMessenger;
					messenger.send(msg1);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				break;
		}
		return false;
	}

	protected void onDestroy() {
		// Pending poll messages are dropped and messenger is cleared. A reply still in flight then
		// ends the loop at case 2 instead of sending again.
		delayHandler.removeCallbacksAndMessages(null);
		messenger = null;
		super.onDestroy();
		unbindService(conn);
	}

	/**
	 * 
	 * 获取体征子项
	 */
	private void getData() {
		getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient ajax, HttpRequestPath requestPath, String code, ALDResult data, String msg) {
				// The item types are cached first because the uploads and the history lookup
				// resolve their items through that cache. Today's upload, the display and the
				// missed days follow.
				if (code.equals("1")) {
					try {
						ArrayList<ItemTypeBean> itemTypeList = (ArrayList<ItemTypeBean>) data.getObj();
						CacheManager.getInstance().setItemType(itemTypeList);
						isAlreadyGetItemType = true;
						commitTodayStep();
						initData();
						dodo();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (code.equals(JKJCAppConstant.NET_ERROR)) {
					showToast(msg);
				} else if (code.equals(JKJCAppConstant.NET_TIMEOUT)) {
					showToast(msg);
				} else if (!TextUtils.isEmpty(msg)) {
					showToast(msg);
				} else {
					showToast("网络异常...");
				}
			}
		}, IndexHttpClient.HttpGetItemType, IndexHttpClient.class).getItemType();
	}

	private void commitTodayStep() {
		if (null != updateBean) {
			Devices devices = new Devices();
			Items items;
			devices.deviceSn = "00";
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The measure date is the current time, while past days use 23:59:59.
			String date = simpleDateFormat.format(System.currentTimeMillis());
			devices.measureDate = date;
			final String step = StandardValueUtils.getTodayStep(RunDayActivity.this);
			items = new Items();
			ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "步数");
			// Nothing is sent when the stored count is zero or missing.
			if ("0".equals(step) || StringUtil.isEmpty(step)) {
				return;
			}
			if (null != itemTypeBean) {
				items.itemSn = itemTypeBean.sn;
				items.itemTitle = "步数";
				try {
					items.measureValue = "" + Integer.parseInt(step);
					items.upper = StandardValueUtils.getStandardStepTarget(RunDayActivity.this);
					items.lower = StandardValueUtils.getStandardStepTarget(RunDayActivity.this);
					items.measureTip = "normal";
				} catch (NumberFormatException e) {

				}

				devices.setItem(items);
			}

			// 距离
			items = new Items();
			ItemTypeBean itemTypeBean2 = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "距离");
			if (null != itemTypeBean2) {
				items.itemSn = itemTypeBean2.sn;
				items.itemTitle = "距离";
				try {
					items.measureValue = "" + (float) ((int) (Integer.parseInt(step) * 0.6f / 1000 * 100)) / 100;
				} catch (NumberFormatException e) {

				}
				devices.setItem(items);
			}

			// 消耗大卡
			items = new Items();
			ItemTypeBean itemTypeBean3 = CacheManager.getInstance().getItemTypeBeanByName(RunDayActivity.this, "消耗大卡");
			if (null != itemTypeBean3) {
				items.itemSn = itemTypeBean3.sn;
				items.itemTitle = "消耗大卡";
				try {
					items.measureValue = "" + (int) (Integer.parseInt(step) * 60 * 0.8214 * 0.6f / 1000 * 100) / 100f;
				} catch (NumberFormatException e) {

				}
				devices.setItem(items);
			}

			updateBean.clearDevice();
			// This sets the bean's own measureDate as well. The per-day uploads leave it
			// unchanged.
			updateBean.measureDate = date;
			updateBean.setDevice(devices);
			postTodayStepData(updateBean);
		}

	}

	private void postTodayStepData(UpdateBean updateBean) {
		getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient ajax, HttpRequestPath requestPath, String code, ALDResult data, String msg) {
				// No branch acts on the result, so a failed upload of today's count is not retried
				// here.
				if (code.equals("1")) {
				} else if (code.equals(JKJCAppConstant.NET_ERROR)) {
				} else if (code.equals(JKJCAppConstant.NET_TIMEOUT)) {
				} else if (!TextUtils.isEmpty(msg)) {
				} else {
				}
			}
		}, IndexHttpClient.HttpUpdateData, IndexHttpClient.class).updateData(updateBean);
	}
}
