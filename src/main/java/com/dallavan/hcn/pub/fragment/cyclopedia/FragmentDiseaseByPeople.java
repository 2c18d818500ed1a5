/*
 * Shows common diseases grouped by population in two lists: groups on the left and the diseases of
 * the selected group on the right. onCreateView reads the fromFindDoctor argument, wires both
 * lists and starts GetDiseaseDataTask. That task fetches the groups in the background, stores them
 * in commonDiseaseVoList and calls showData, which fills both adapters and starts with group 0.
 * Tapping a group swaps the right list to that group's diseases. Tapping a disease opens either a
 * doctor list or a disease detail screen, depending on fromFindDoctor.
 */
package com.dallavan.hcn.pub.fragment.cyclopedia;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.HotDoctorActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CommonDiseaseActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.disease.CycloDiseaseDetailActivity;
import com.dallavan.hcn.pub.adapter.cyclopedia.CycloSpecalityAdapter;
import com.dallavan.hcn.pub.adapter.cyclopedia.CyclodiseaseAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.cyclopedia.CommonDiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.SingleDiseaseVo;
import com.dallavan.hcn.pub.model.cyclopedia.SpecialistVo;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentDiseaseByPeople extends BaseFragment {
    /**
     * Set to true once findView has wired both lists.
     */
    boolean hasCreateView;
    GetDiseaseDataTask getDiseaseDataTask;
    LayoutInflater mInflater;
    View mainView;
    ListView list_depts;
    ListView list_diseases;
    /**
     * Index-aligned with the left list, so row i there maps to commonDiseaseVoList.get(i). The
     * task replaces the whole list with the fetched result.
     */
    List<CommonDiseaseVo> commonDiseaseVoList = new ArrayList<CommonDiseaseVo>();
    List<SpecialistVo> specialistVoList = new ArrayList<SpecialistVo>();
    CycloSpecalityAdapter adapter;
    CyclodiseaseAdapter diseasesAdapter;
    /**
     * Chooses where a disease tap leads. It is overwritten from the fragment arguments in
     * onCreateView.
     */
    public Boolean fromFindDoctor = false;
    int pageNo = 1;
    int pageSize = 10;
    boolean hasNext;

    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
        // Cancels the pending fetch when the fragment stops being shown.
        AsyncTaskUtil.cancelTask(getDiseaseDataTask);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArguments() must be non-null or this line throws. Bundle.getBoolean yields false when
        // the key is absent.
        fromFindDoctor = getArguments().getBoolean("fromFindDoctor");
        mainView = inflater.inflate(R.layout.fragment_cyclo_disease_dept_new, container, false);
        mInflater = inflater;
        // Must run before the task starts, because onPostExecute reaches showData, which uses both
        // adapters created in findView.
        findView();
        getDiseaseDataTask = new GetDiseaseDataTask();
        getDiseaseDataTask.execute();
        return mainView;
    }

    private void findView() {
        list_depts = (ListView) mainView.findViewById(R.id.list_dept);
        list_diseases = (ListView) mainView.findViewById(R.id.list_subdept);
        hasCreateView = true;
        // Starts with no data and is filled by showData once the fetch succeeds.
        adapter = new CycloSpecalityAdapter(getActivity(), null);
        list_depts.setAdapter(adapter);
        list_depts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the group that is already selected does nothing. Otherwise the right
                // list is cleared, the highlight moves, and the tapped group's diseases are added.
                // This relies on row position matching the index in commonDiseaseVoList.
                if (((CycloSpecalityAdapter) adapter).getCurrIndex() != position) {
                    diseasesAdapter.clear();
                    ((CycloSpecalityAdapter) adapter).changeState(position);
                    diseasesAdapter.addData(commonDiseaseVoList.get(position).diseases);
                }
            }
        });
        diseasesAdapter = new CyclodiseaseAdapter(getActivity(), null);
        list_diseases.setAdapter(diseasesAdapter);
        list_diseases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The empty list is replaced at once by the tapped item's singleDiseases. When
                // that is null or empty, the tap is ignored.
                List<SingleDiseaseVo> singleDiseaseVoList = new ArrayList<SingleDiseaseVo>();
                singleDiseaseVoList = ((CyclodiseaseAdapter) diseasesAdapter).getItem(position).singleDiseases;
                if (null != singleDiseaseVoList && singleDiseaseVoList.size() > 0) {
                    // Opens the doctor list filtered by the disease's hotDisName, with flag set to
                    // true.
                    if (fromFindDoctor) {//从找医生过来
                        Intent intent = new Intent(baseContext, HotDoctorActivity.class);
                        intent.putExtra("disease", diseasesAdapter.getItem(position).hotDisName);
                        intent.putExtra("flag", true);
                        startActivity(intent);
                    } else {
                        // Builds a DiseaseVo whose name and id come from the first single disease
                        // and which carries the whole list. It is passed as "vo" with type 2.
                        // Because putExtra accepts it, DiseaseVo is Serializable or Parcelable.
                        Intent intent2 = new Intent(getActivity(), CycloDiseaseDetailActivity.class);
                        DiseaseVo diseaseVo = new DiseaseVo();
                        diseaseVo.diseaseEntityName = singleDiseaseVoList.get(0).name;
                        diseaseVo.diseaseEntityId = singleDiseaseVoList.get(0).id;
                        diseaseVo.singleDiseases = singleDiseaseVoList;
                        intent2.putExtra("vo", diseaseVo);
                        intent2.putExtra("type", 2);
                        startActivity(intent2);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The task's callbacks touch the adapters and the hosting activity, so it is cancelled
        // together with the view.
        AsyncTaskUtil.cancelTask(getDiseaseDataTask);
    }

    /**
     * Rebuilds the group list, so calling this again does not duplicate the groups.
     * The caller only invokes it with a non-empty list, which keeps get(0) valid.
     */
    public void showData() {
        // Builds one group row per CommonDiseaseVo, in order, from its name and id. For example,
        // with 3 fetched groups the left list gets 3 rows and the right list shows the diseases of
        // group 0.
        specialistVoList = new ArrayList<SpecialistVo>();
        for (int i = 0; i < commonDiseaseVoList.size(); i++) {
            SpecialistVo specialistVo = new SpecialistVo();
            specialistVo.specialistName = commonDiseaseVoList.get(i).name;
            specialistVo.specialistId = commonDiseaseVoList.get(i).id;
            specialistVoList.add(specialistVo);
        }
        adapter.addData(specialistVoList);
        diseasesAdapter.addData(commonDiseaseVoList.get(0).diseases);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking. Each onPageStart here is paired with an onPageEnd of the same name
        // in onPause.
        MobclickAgent.onPageStart("FragmentDiseaseByPeople"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentDiseaseByPeople");
    }

    private class GetDiseaseDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<CommonDiseaseVo>>> {

        /**
         * Both this method and onPostExecute cast the host to CommonDiseaseActivity to show and
         * close its loading dialog. Any other host throws ClassCastException.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((CommonDiseaseActivity) getActivity()).showLoadingDialog();
        }

        @SuppressWarnings("unchecked")
        @Override
        protected ResultModel<ArrayList<CommonDiseaseVo>> doInBackground(String... params) {
            // Sends the request with an empty argument list and parses the reply into
            // CommonDiseaseVo items.
            return HttpApi.parserArray(CommonDiseaseVo.class,
                    "*.jsonRequest", "hcn.diseaseLibrary",
                    "queryCrowdCommonDisease", new ArrayList<Object>());
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CommonDiseaseVo>> result) {
            super.onPostExecute(result);
            ((CommonDiseaseActivity) getActivity()).closeLoadingDialog();
            // A status of 1 means success. A success with a null or empty list leaves the screen
            // unchanged, and any other status shows the result's toast.
            if (result.statue == 1) {
                if (null != result.list && result.list.size() > 0) {
                    commonDiseaseVoList = result.list;
                    showData();
                }
            } else {
                result.showToast(getActivity());
            }
        }
    }

}
