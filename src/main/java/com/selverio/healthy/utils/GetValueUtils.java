/*
 * Fetches a person's latest health measurements and flattens them into one MeasureDataBean for an
 * IGetMeasureDataCallBack. getLastValue is the entry point: it registers AijkApi2, then makes sure
 * the item-type list is in CacheManager, fetching it through getItemTypeData when absent, before
 * getLastData requests the last measurement records. dealData joins those records to the cached
 * item types by classify sn and copies each known reading into its bean field, deriving BMI from
 * height and weight when none arrived. The CacheManager item-type list is the shared state, so it
 * must be cached before dealData runs or the caller receives null.
 */
package com.selverio.healthy.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.selverio.aijkinterface.IGetItemTypeCallBack;
import com.selverio.aijkinterface.IGetMeasureDataCallBack;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.AijkApi2;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MeasureDataBean;
import com.selverio.healthy.net.BaseNet;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetValueUtils 
{
	
	/**
	 * Requests the item-type list through IndexHttpClient's getItemType call and reports only
	 * success or failure to the callback. The list itself is handed over through CacheManager, so
	 * callers read it from there after finish(true).
	 */
	private static void getItemTypeData(final Context context, final IGetItemTypeCallBack callBack)
	{
		BaseNet.getInstance().getData(context, new BaseActivity.OnResult() 
		{
			
			@Override
			public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code,
					ALDResult result, String msg) 
			{
				// Only a code equal to JKJCAppConstant.OK counts as success; every other code,
				// network error and timeout included, ends in finish(false).
				if (code.equals(JKJCAppConstant.OK)) 
				{
					try 
					{
						// Unchecked cast: if getObj is not an ArrayList, the ClassCastException is
						// caught below and reported as failure, and nothing is cached.
						ArrayList<ItemTypeBean> list = (ArrayList<ItemTypeBean>) result.getObj();
						// Caching before finish(true) matters because getLastData and dealData
						// read the list back from CacheManager rather than receiving it as an
						// argument.
						CacheManager.getInstance().setItemType(list);
						callBack.finish(true);
					} catch (Exception e) 
					{
						e.printStackTrace();
						callBack.finish(false);
					}

				} else 
				{
					if (code.equals(JKJCAppConstant.NET_ERROR) || code.equals(JKJCAppConstant.NET_TIMEOUT)) 
					{

					} else 
					{
						if (TextUtils.isEmpty(msg)) 
						{

						} else 
						{
						}
					}
					callBack.finish(false);
				}
			
			}
		},IndexHttpClient.HttpGetItemType,IndexHttpClient.class).getItemType();
		
	}
	
	/**
	 * Delivers the latest measurements for the given card and classify sn through
	 * iGetMeasureDataCallBack, with null when a request or parsing fails. On the normal paths the
	 * result arrives later through network callbacks, not as a return value.
	 */
	public static void getLastValue(final Context context, final String cardNo, final String cardType, final String classifySn, final String dataId, final IGetMeasureDataCallBack iGetMeasureDataCallBack)
	{
		try 
		{
			AijkApi2.registerApi(context);
		}catch (Exception e) 
		{
			iGetMeasureDataCallBack.result(null);
		}

		// With item types already cached only one request runs; otherwise the item-type request
		// and the measurement request run in sequence.
		if(CacheManager.getInstance().getItemType()!=null)
		{
			getLastData(context, cardNo, cardType, classifySn, dataId, iGetMeasureDataCallBack);
		}else
		{
			getItemTypeData(context,new IGetItemTypeCallBack() 
			{
				
				@Override
				public void finish(boolean isSuccess) 
				{
					if(isSuccess)
					{
						getLastData(context, cardNo, cardType, classifySn, dataId, iGetMeasureDataCallBack );
					}else
					{
						iGetMeasureDataCallBack.result(null);
						// The toast appears only on this item-type failure path; failures inside
						// getLastData report null without a message.
						Toast.makeText(context, "获取信息失败", Toast.LENGTH_LONG).show();
					}
				}
			});
		}

	}
	
	
	/**
	 * Requests the last measurement records for the four identifiers and passes the list to
	 * dealData. Because dealData runs inside the try, an exception thrown while matching is also
	 * turned into result(null), as is any non-OK code.
	 */
	private static void getLastData(final Context context, final String cardNo, final String cardType, final String classifySn, final String dataId, final IGetMeasureDataCallBack iGetMeasureDataCallBack)
	{
		BaseNet.getInstance().getData(context, new BaseActivity.OnResult() 
		{
			
			@Override
			public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code,
					ALDResult result, String msg) 
			{
				if (code.equals(JKJCAppConstant.OK)) 
				{
					try 
					{
						ArrayList<ListItemBean> list = (ArrayList<ListItemBean>) result.getObj();
						dealData(context, list, iGetMeasureDataCallBack);
					} catch (Exception e) 
					{
						e.printStackTrace();
						iGetMeasureDataCallBack.result(null);
					}

				} else 
				{
					if (code.equals(JKJCAppConstant.NET_ERROR) || code.equals(JKJCAppConstant.NET_TIMEOUT)) 
					{

					} else 
					{
						if (TextUtils.isEmpty(msg)) 
						{

						} else 
						{
						}
					}
					iGetMeasureDataCallBack.result(null);
				}
			
			}
		},IndexHttpClient.HttpGetLastMeasureData,IndexHttpClient.class).getLastMeasureValue(cardNo, cardType, classifySn, dataId);
		
	}
	
	
	/**
	 * Pairs every cached ItemTypeBean with every ListItemBean whose classify_sn equals its
	 * classifySn. It then reads that record's data map under the code CacheManager returns for the
	 * type's title. Example: a type titled 心率 matches a record, and that record's map holds "72"
	 * under the returned code, so heartRate becomes "72".
	 */
	private static void dealData(Context context, List<ListItemBean> listData, IGetMeasureDataCallBack iGetMeasureDataCallBack)
	{
		
		List<ItemTypeBean> listItemTypes = CacheManager.getInstance().getItemType();
		// With no cached item types nothing can be matched, so the caller gets null instead of an
		// empty bean.
		if (listItemTypes == null) 
		{
			iGetMeasureDataCallBack.result(null);
		} else 
		{
			MeasureDataBean measureDataBean = new MeasureDataBean();
			// When several records share a classify sn, the one latest in listData overwrites
			// earlier values for that field; titles not listed in the chain below are ignored.
			for (ItemTypeBean itemTypeBean : listItemTypes) 
			{
				for (ListItemBean listItemBean : listData) 
				{
					// Item types without a classifySn never match, and the null check keeps equals
					// from throwing.
					if (itemTypeBean.classifySn != null&& itemTypeBean.classifySn.equals(listItemBean.classify_sn)) 
					{
						if ("舒张压".equals(itemTypeBean.title)) 
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "舒张压");
							if(!StringUtils.isEmpty(code))
							{
								// map.get returns null when the record lacks the code, so a later
								// matching record can reset a field an earlier one filled.
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.diastolic = value;
							}
						}else if("收缩压".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "收缩压");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.systolic = value;
							}
							
						}else if("心率".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "心率");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.heartRate = value;
							}
							
						}else if("步数".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "步数");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.step = value;
							}
							
						}else if("空腹血糖".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "空腹血糖");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.fastingBlood = value;
							}
							
						}else if("餐后血糖".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "餐后血糖");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.postprandialBlood = value;
							}
							
						}else if("BMI".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "BMI");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.bmi = value;
							}
							
						}else if("血氧饱和度".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "血氧饱和度");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.oxygenSaturation = value;
							}

						}else if("体温".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "体温");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.temperature = value;
							}

						}else if("身高".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "身高");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.height = value;
							}

						}else if("体重".equals(itemTypeBean.title))
						{
							String code = CacheManager.getInstance().getItemTypeCodeByName(context, "体重");
							if(!StringUtils.isEmpty(code))
							{
								Map<String, String> map = listItemBean.getDataMap();
								String value = map.get(code);
								measureDataBean.weight = value;
							}
						}
					}
				}
			}
			//如果身高和体重都有值，并且没有获取到bmi则根据身高和体重计算bmi
			if(StringUtil.isEmpty(measureDataBean.bmi)&&!StringUtil.isEmpty(measureDataBean.height)&&!StringUtil.isEmpty(measureDataBean.weight))
			{
				// BMI is derived only when none arrived and both height and weight are non-empty.
				// Height is parsed here as a float while weight goes to StandardValueUtils.getBMI
				// as text. A non-numeric value throws, the exception is swallowed and bmi stays
				// empty, yet the bean is still delivered.
				try 
				{
					float mBMI = StandardValueUtils.getBMI(
							Float.parseFloat(measureDataBean.height), measureDataBean.weight);
					// Concatenation gives Float's default text form, so 22.5f becomes "22.5".
					measureDataBean.bmi = "" + mBMI;
				}catch (Exception e) 
				{
					
				}
			}
			
			
			//回调数据
			iGetMeasureDataCallBack.result(measureDataBean);

		}
	}
	
}
