/*
 * Lists doctors with an availability badge, title, speciality and avatar; when an item has no
 * doctor, its row stands for the department instead. data is the displayed list and results holds
 * a copy of the last addData input, read back through getAll. refresh swaps in a list without
 * touching results. Avatars load through BitmapUtil with a default drawable chosen by sex, and
 * doctor titles are mapped to text through ModelCache.
 */
package com.dallavan.hcn.pub.adapter.appoint;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.searchbox.SearchAdapter;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class AppointDoctorAdapter extends SearchAdapter {
	@Override
	public void filter(String filterText) {
		
	}
	private Context context;
	private List<DeptModelVo> data;
	private boolean isSearch;
	/**
	 * results is created here only when data is null; for a non-null list, getAll returns null
	 * until addData runs.
	 */
	public AppointDoctorAdapter(Context context, List<DeptModelVo> data) {
		this.context = context;
		this.data = data;
		if(this.data==null) {
			this.data = new ArrayList<>();
			results = new ArrayList<>();
		}
	}
	/**
	 * Clearing before the replacement empties whatever list was held before, including one given
	 * to the constructor or refresh. A null argument leaves data cleared and results unchanged.
	 */
	public void addData(List<DeptModelVo> data) {
		this.data.clear();
		if (data != null) {
			this.data = new ArrayList<DeptModelVo>(data);
			results = new ArrayList<DeptModelVo>(data);
		}
		notifyDataSetChanged();
	}
	/**
	 * Keeps the given list itself rather than a copy, and leaves results as it was.
	 */
	public void refresh(List<DeptModelVo> data) {
		this.data = data;
		notifyDataSetChanged();
	}
	private List<DeptModelVo> results;

	public List<DeptModelVo> getAll() {
		return results;
	}

	public void clear() {
		data.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DeptModelVo getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_appoint_doctor_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);// 姓名
			holder.professionaltitle = (TextView) convertView.findViewById(R.id.professionaltitle);// 医生职称
			holder.expert = (TextView) convertView.findViewById(R.id.expert);// 专长
			holder.header = (RoundImageView) convertView.findViewById(R.id.header);// 头像
			holder.availablenum = (TextView) convertView.findViewById(R.id.availablenum);// 可约数量
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DeptModelVo dept = getItem(position);
		DoctorVo doc = dept.doctor;
		// Any positive signSoure shows the available label; zero or a negative value shows the
		// fully booked label on a solid background. Colour and background are set in both branches
		// so that recycled rows are redrawn fully.
		if (dept.signSoure >0) {
			holder.availablenum.setText("有号");
			holder.availablenum.setTextColor(context.getResources().getColor(R.color.white));
			holder.availablenum.setBackgroundResource(R.drawable.tv_bg_default_orange);
		} else {
			holder.availablenum.setText("约满");
			holder.availablenum.setTextColor(context.getResources().getColor(R.color.white));
			holder.availablenum.setBackgroundResource(R.drawable.tv_bg_default_orange_solid);
		}

		if (doc != null) {
			int default_header;
			// Sex code "2" picks the female default; any other value, null included, picks the
			// male one.
			if ("2".equals(doc.sex)) {
				default_header = R.drawable.female_doctor;
			} else {
				default_header = R.drawable.male_doctor;
			}
			// A null or empty avatarFileId shows the default drawable directly. Otherwise the id
			// is appended to a fixed upload path and loaded, with the default passed along.
			if (doc.avatarFileId == null || doc.avatarFileId.equals("")) {
				holder.header.setImageResource(default_header);
			} else {
				BitmapUtil.showNetWorkImage(context, holder.header, "https://app.example/hcn-web/upload/" + doc.avatarFileId, default_header);
			}
			holder.name.setText(doc.name);
			holder.professionaltitle.setText(ModelCache.getInstance().getDoctorTitleStr(doc.level));
			// The text goes through Html.fromHtml, so markup in doctSpeciality is rendered. An
			// empty speciality shows the placeholder text instead.
			holder.expert.setText(Html.fromHtml("擅长: " + (StringUtil.isEmpty(dept.doctSpeciality) ? "暂无" : dept.doctSpeciality)));
		} else {
			// Without a doctor, the row uses a fixed department icon, regDeptName as the name and
			// a blank title.
			holder.header.setImageResource(R.drawable.dept_nomal);
			holder.name.setText(dept.regDeptName);
			holder.professionaltitle.setText("");
			holder.expert.setText("擅长: " + "暂无");
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView name, professionaltitle,  availablenum,expert;
		public RoundImageView header;
	}

}
