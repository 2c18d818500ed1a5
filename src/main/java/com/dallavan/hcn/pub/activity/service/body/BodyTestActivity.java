/*
 * Runs a one-question-per-screen questionnaire. GetDataTask fetches the question set in the
 * background, filter keeps the questions that match the sex passed in the intent, and showResult
 * draws the current question with one tappable row per option. Answers collect in answerMap, keyed
 * by question id, while index tracks the shown question and drives the buttons and a progress bar
 * scaled by totalNum. On submit, caculateResult builds a JSON payload that SubmitDataTask posts,
 * and dealResut passes the returned scores to BodyTestResultActivity.
 */
package com.dallavan.hcn.pub.activity.service.body;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.cyclopedia.AnswerVo;
import com.dallavan.hcn.pub.model.cyclopedia.BodyTestResultVo;
import com.dallavan.hcn.pub.model.cyclopedia.OptionVo;
import com.dallavan.hcn.pub.model.cyclopedia.QuestionSetNewVo;
import com.dallavan.hcn.pub.model.cyclopedia.QuestionSetVo;
import com.dallavan.hcn.pub.model.cyclopedia.QuestionVo;
import com.dallavan.hcn.pub.model.cyclopedia.ScoreVo;
import com.dallavan.hcn.pub.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BodyTestActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_current,tv_all,tv_question_name,tv_leftnum;
	private LinearLayout ll_question;
	private LinearLayout ll_content;
	private Button btn_pre,btn_next,btn_submit;
	/**
	 * Questions left after filter, in server order; index, answerMap lookups and the progress
	 * maths all refer to this list.
	 */
	private List<QuestionVo> questionList = new ArrayList<QuestionVo>();
	/**
	 * Position of the shown question in questionList. The Next and Previous buttons and the option
	 * click handler change it, and every caller passes it to showResult.
	 */
	public int index = 0;
	/**
	 * Maps a question id to the chosen AnswerVo. A deselected question keeps its key with a null
	 * value, so the answered checks use get() != null rather than containsKey.
	 */
	public HashMap<Integer,AnswerVo> answerMap = new HashMap<>();
	/**
	 * Per option icon, the number of ACTION_MOVE events since the last press was lifted or
	 * cancelled.
	 */
	public HashMap<View,Integer> moveMap = new HashMap<>();
	private ImageView iv_bg,iv_move,iv_progress;
	private int leftMarginM;
	private int progressMW;
	private int progressBgW;
	private GetDataTask task;
	private SubmitDataTask submitTask;
	/**
	 * Question count plus one, set in filter. It is the divisor for the progress bar width and the
	 * target for the "all answered" check in showResult.
	 */
	private int totalNum;
	/**
	 * Sex taken from the intent, defaulting to 0. filter keeps questions whose sex equals this
	 * value or is 0.
	 */
	private int sex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_test);
		findView();
		initData();
	}
	
	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("中医体质辨识");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			
			public void performAction(View view) {
				exit();
			}
			
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
		tv_current = (TextView)findViewById(R.id.tv_current_num);
		tv_all = (TextView)findViewById(R.id.tv_all_num);
		tv_question_name= (TextView)findViewById(R.id.tv_question_name);
		tv_leftnum = (TextView)findViewById(R.id.tv_leftnum);
		ll_question = (LinearLayout)findViewById(R.id.ll_question);
		ll_content = (LinearLayout)findViewById(R.id.ll_content);
		btn_pre = (Button)findViewById(R.id.btn_pre);
		btn_next = (Button)findViewById(R.id.btn_next);
		btn_submit = (Button)findViewById(R.id.btn_submit);
		iv_bg = (ImageView)findViewById(R.id.iv_bg);
		iv_move = (ImageView)findViewById(R.id.iv_move);
		iv_progress = (ImageView)findViewById(R.id.iv_progress);
		btn_pre.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		iv_progress.getLocationInWindow(locationBg);
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		iv_bg.measure(w, h);
		progressBgW = iv_bg.getMeasuredWidth();
		iv_move.measure(w, h);
		progressMW = iv_move.getMeasuredWidth();

		// Replaces the measured background width with the screen width minus 50dp on each side.
		// Example: a 1080px screen at density 3 gives 1080 - 2*150 = 780px. leftMarginM is 40dp,
		// which is 120px on that screen.
		this.progressBgW = getResources().getDisplayMetrics().widthPixels - Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()))*2;
		this.leftMarginM = Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics()));
		ViewTreeObserver mViewTreeObserver = iv_move.getViewTreeObserver();
        // A measure with UNSPECIFIED specs before layout may not match the laid-out size. The
        // listener therefore rereads the marker width after the first layout pass and then removes
        // itself so it runs once.
        mViewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                iv_move.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                progressMW = iv_move.getMeasuredWidth();
            }
        });
	}
	/**
	 * Sets the filled bar to progressPro/totalNum of the track and centres the moving marker on
	 * the bar's right end. Example: track 780, totalNum 11, progressPro 2 gives width
	 * (int)(70.9*2) = 141, and the marker leftMargin becomes 120 + 141 - progressMW/2. It is only
	 * called from showResult after filter has set totalNum to at least 2.
	 */
	private void refreshProgress(int progressPro) {
		RelativeLayout.LayoutParams lpP = (RelativeLayout.LayoutParams) iv_progress
				.getLayoutParams();
		lpP.width = (int)((float)progressBgW/totalNum*progressPro);
		iv_progress.setLayoutParams(lpP);
		RelativeLayout.LayoutParams lpM = (RelativeLayout.LayoutParams) iv_move
				.getLayoutParams();
		lpM.leftMargin = leftMarginM + lpP.width - progressMW / 2;
		iv_move.setLayoutParams(lpM);
	}
	
	private void initData() {
		// The content stays hidden until filter finds at least one question. If the list is empty
		// or the fetch fails, it never appears.
		ll_content.setVisibility(View.GONE);
		sex = getIntent().getIntExtra("sex", 0);
		task = new GetDataTask();
		task.execute();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// Next only advances once the current question has a non-null answer. Otherwise it
			// shows a toast asking for an answer first.
			if(answerMap.get(questionList.get(index).questionId)!=null)
			{
				index++;
				showResult(index);
			}
			else
			{
				Toast.makeText(baseContext, "请先选择答案", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_pre:
			// No bound check is made here, because showResult hides this button at index 0.
			index--;
			showResult(index);
			break;
		case R.id.btn_submit:
			// Submit also requires the current question to be answered. It then sends the payload
			// built by caculateResult to SubmitDataTask.
			if(answerMap.get(questionList.get(index).questionId)!=null)
			{
				submitTask = new SubmitDataTask();
				submitTask.execute(caculateResult());	
			}
			else
			{
				Toast.makeText(baseContext, "请先选择答案", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Builds {"num": {"<questionId>": optionId, ...}, "questionType": 2, "doctorRecordFlag": "0"}.
	 * Example: question 5 answered with option 17 adds "5": 17. If any question's entry is null,
	 * the exception is caught and the puts after the loop are skipped, so json_data is returned
	 * without those keys.
	 */
	private Object caculateResult() {
		JSONObject json_num = new JSONObject();
		JSONObject json_data = new JSONObject();
		Map<String,Integer> scoreMap = new HashMap<String, Integer>();
		try {
			for(int i=0;i<questionList.size();i++)
			{
				int questionId = questionList.get(i).questionId;
				int optionId =answerMap.get(questionId).optionId;
				// Sums each answer's score into scoreMap under its fileId, written as a string.
				// Only fileId values 2 through 10 get an entry.
				for(int j=2;j<11;j++)
				{
					if(answerMap.get(questionId).fileId == j)
					{
						if(scoreMap.get(String.valueOf(j))!=null)
						{
							int preScore = scoreMap.get(String.valueOf(j));
							int newScore = preScore+answerMap.get(questionId).score;
							scoreMap.put(String.valueOf(j), newScore);
						}
						else
						{
							scoreMap.put(String.valueOf(j), answerMap.get(questionId).score);
						}
					}
				}
				json_num.put(questionId+"", optionId);
			}
			json_data.put("num", json_num);
			json_data.put("questionType", 2);
			json_data.put("doctorRecordFlag", "0");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.i("jsonData:"+json_data.toJSONString());
		return json_data;
	}

	public void filter(List<QuestionVo> list)
	{
		questionList.clear();
		for(int i=0;i<list.size();i++)
		{
			QuestionVo vo = list.get(i);
			// Questions marked with the selected sex or with 0 are kept. Any other sex value is
			// dropped. Example: with sex 1, questions marked 1 and 0 stay and those marked 2 go.
			if(vo.sex==sex)
			{
				questionList.add(vo);
			}
			else if(vo.sex==0)
			{
				questionList.add(vo);
			}
		}
		if(questionList!=null&&questionList.size()>0)
		{
			ll_content.setVisibility(View.VISIBLE);
			// The extra 1 lets the bar reach full width on the last question, since showResult
			// passes currentIndex + 2.
			totalNum = questionList.size()+1;
			showResult(index);
		}
	}
	/**
	 * Rebuilds the whole option list on every call, so the header, progress, counter text and the
	 * checked state of each row always reflect answerMap.
	 */
	public void showResult(final int currentIndex)
	{
		ll_question.removeAllViews();
		tv_current.setText("第"+String.valueOf(currentIndex+1)+"题/");
		tv_all.setText("共"+questionList.size()+"题");
		refreshProgress(currentIndex+1+1);
		// Shows the completion text once answerMap holds as many entries as there are questions.
		// Otherwise it shows the remaining count, for example 10 questions with 3 entries shows 7.
		if(answerMap.size()+1==totalNum)
		{
			tv_leftnum.setText("答题完成，提交查看结果吧！");	
		}
		else
		{
			tv_leftnum.setText("剩余"+String.valueOf(questionList.size()-answerMap.size())+"题，加油！");
		}
		// Index 0 hides Previous. Middle indexes show Previous and Next. The last index swaps Next
		// for Submit. With one question, index 0 hides Previous and shows Submit instead of Next.
		if(currentIndex==0)
		{
			btn_pre.setVisibility(View.GONE);
			btn_next.setVisibility(questionList.size()>1?View.VISIBLE:View.GONE);
			btn_submit.setVisibility(questionList.size()>1?View.GONE:View.VISIBLE);
		}
		else if(currentIndex>0&&currentIndex<(questionList.size()-1))
		{
			btn_pre.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			btn_submit.setVisibility(View.GONE);
		}
		else if(currentIndex==(questionList.size()-1))
		{
			btn_next.setVisibility(View.GONE);
			btn_submit.setVisibility(View.VISIBLE);
		}
		// Reads the question through the index field rather than currentIndex. This works because
		// every caller passes index.
		final QuestionVo questionVo = questionList.get(index);
		tv_question_name.setText("\t("+String.valueOf(currentIndex+1)+")\t"+questionVo.question);
		List<OptionVo> optionVos = questionVo.options;
		for(int i=0;i<optionVos.size();i++)
		{
			final OptionVo optionVo = optionVos.get(i);
			View questionView = LayoutInflater.from(baseContext).inflate(R.layout.layout_body_test_question_item, null);
			final ImageView iv_qustion = (ImageView)questionView.findViewById(R.id.cb_question);
			final TextView tv_question_content = (TextView)questionView.findViewById(R.id.tv_question_content);
			// The stored answer decides which row is drawn checked, so a revisited question shows
			// its earlier choice.
			if(answerMap.get(questionVo.questionId)!=null
					&&answerMap.get(questionVo.questionId).optionId==optionVo.optionId)
			{
				iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
				tv_question_content.setTextColor(getResources().getColor(R.color.black));
			}
			else
			{
				iv_qustion.setBackgroundResource(R.drawable.btn_checked_p);
				tv_question_content.setTextColor(getResources().getColor(R.color.gray));
			}
			tv_question_content.setText(optionVo.option);
			// Each redraw starts the new icon's drag count at zero.
			moveMap.put(iv_qustion, 0);
			// The tag on the icon is set only in ACTION_DOWN, and the click handler reads it. The
			// handler returns false so the click listener still fires after the touch ends.
			questionView.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Pressing a different option than the one last lifted unchecks that
						// earlier icon before checking this one.
						if(lastView!=null&&!lastView.equals(v))
						{
							lastView.setBackgroundResource(R.drawable.btn_checked_p);
							lastView.setTag(false);
							iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
							tv_question_content.setTextColor(getResources().getColor(R.color.black));
							iv_qustion.setTag(true);
						}
						else
						{
							iv_qustion.setBackgroundResource(R.drawable.btn_checked_n);
							tv_question_content.setTextColor(getResources().getColor(R.color.black_text));
							iv_qustion.setTag(true);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// a drag of more than a few move events cancels the selection
						moveMap.put(iv_qustion, moveMap.get(iv_qustion)+1);
						// On the eighth move event, the selection is undone and the question's
						// answer is set to null.
						if(moveMap.get(iv_qustion)>7)
						{
							moveMap.put(iv_qustion,0);
							iv_qustion.setBackgroundResource(R.drawable.btn_checked_p);
							tv_question_content.setTextColor(getResources().getColor(R.color.gray_text));
							iv_qustion.setTag(false);
							answerMap.put(questionVo.questionId, null);
						}
						break;
					// The last-lifted icon is remembered so the next press on another row can
					// uncheck it. This case falls through to default.
					case MotionEvent.ACTION_UP:
						lastView = iv_qustion;
						moveMap.put(iv_qustion, 0);
					default:
						break;
					}
					return false;
				}
			});
			questionView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView imageView = (ImageView) v
							.findViewById(R.id.cb_question);
					// The tag is false when a drag cancelled the press, and a click then records a
					// null answer instead of a choice.
					boolean ischeck = (Boolean) imageView.getTag();
					if (ischeck) {
						AnswerVo vo = new AnswerVo();
						vo.fileId = questionVo.fileId;
						vo.qustionId = questionVo.questionId;
						vo.optionId = optionVo.optionId;
						vo.score = optionVo.score;
						answerMap.put(vo.qustionId, vo);
						// Before the last question, a choice advances to the next one. lastView is
						// cleared so that screen's first press does not touch an icon from this
						// screen. On the last question the screen is redrawn to show the choice
						// and the completion text.
						if (currentIndex < questionList.size() - 1) {
							index++;
							showResult(index);
							lastView = null;
						} else {
							showResult(index);
						}

					} else {
						answerMap.put(questionVo.questionId, null);
					}

				}
			});
			ll_question.addView(questionView);
		}
	}
	/**
	 * Icon of the option row that most recently received ACTION_UP.
	 */
	private View lastView;
	private int[] locationBg = new int[2];
	/**
	 * Converts each returned ScoreVo into a BodyTestResultVo, using fileId as a string for
	 * physiqueType, score for exchangeCore and state for identifyResult. It opens
	 * BodyTestResultActivity in FROM_TEST mode and then calls back().
	 */
	public void dealResut(List<ScoreVo> list)
	{
		List<BodyTestResultVo> resultList = new ArrayList<>();
		for(int i=0;i<list.size();i++)
		{
			BodyTestResultVo vo = new BodyTestResultVo();
			vo.physiqueType = String.valueOf(list.get(i).fileId);
			vo.exchangeCore = list.get(i).score;
			vo.identifyResult = list.get(i).state;
			resultList.add(vo);
		}
		Intent intent = new Intent(baseContext,BodyTestResultActivity.class);
		intent.putExtra("type", BodyTestResultActivity.FROM_TEST);
		intent.putExtra("list", (Serializable)resultList);
		startActivity(intent);
		back();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key goes through the same confirmation as the action bar's back button.
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			break;
		}
		return false;
	}

	private void exit() {
		// The count includes keys whose value was reset to null. The dialog therefore also appears
		// after a selection was cancelled, and its first button keeps the user on the
		// questionnaire.
		if (answerMap != null && answerMap.size() > 0) {
			showDialog("提示", "数据未提交是否退出", "继续", "退出",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							back();
						}
					});
		} else {
			back();
		}
	}
	class GetDataTask extends AsyncTask<Void, Void, ResultModel<QuestionSetNewVo>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}
		@Override
		protected ResultModel<QuestionSetNewVo> doInBackground(Void... params) {
			List<Object> stringList = new ArrayList<Object>();
			stringList.add("2");
			return HttpApi.parserData(QuestionSetNewVo.class, "*.jsonRequest", "hcn.physiqueService", "getTcmQuestions",
					stringList);
		}
		
		protected void onPostExecute(ResultModel<QuestionSetNewVo> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// Only a statue of 1 with non-null data and questions reaches filter, after
			// QuestionSetVo.mapping converts the response. Every other outcome shows the same "no
			// test content" toast.
			if(result.statue == 1){
				if(result.data!=null){
					if(result.data.questions!=null)
					{
						QuestionSetVo questionSetVo = new QuestionSetVo();
						filter(questionSetVo.mapping(result.data).questions);
					}
					else
					{
						Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(baseContext, "暂无测试内容", Toast.LENGTH_SHORT).show();
			}			
		}
	}
	class SubmitDataTask extends AsyncTask<Object, Void, ResultModel<List<ScoreVo>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}
		@Override
		protected ResultModel<List<ScoreVo>> doInBackground(Object... params) {
			ArrayList<Object> list = new ArrayList<Object>();
			// The only parameter is the JSON object from caculateResult.
			list.add(params[0]);
			return HttpApi.parserArray(ScoreVo.class, "*.jsonRequest", "hcn.physiqueService", "getTcmResults",
					list);
		}
		
		protected void onPostExecute(ResultModel<List<ScoreVo>> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			// A successful status with a null list closes the loading dialog and does nothing
			// else. A failed status shows the server's message.
			if(result.statue == 1){
				if(result.list!=null){
					dealResut(result.list);
				}
			}else{
				Toast.makeText(baseContext, result.message, Toast.LENGTH_SHORT).show();
			}			
		}
	}
}
