/*
 * Holds a questionnaire as a list of QuestionVo and can fill that list by converting a
 * QuestionSetNewVo.
 */
package com.dallavan.hcn.pub.model.cyclopedia;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 调查问卷集合
 */
public class QuestionSetVo extends BaseVo {
    public List<QuestionVo> questions = new ArrayList<>();

    /**
     * Appends converted questions to the existing list without clearing it, so a second call adds
     * them again. It maps plsx to fileId, wtxh to questionId and wtmc to question, and maps each
     * option's optionNr, optionId, optionOrder and score. Both the question list and every options
     * list must be non-null. For example, two questions with three options each append two
     * QuestionVo, each with three OptionVo in the same order.
     */
    public QuestionSetVo mapping(QuestionSetNewVo questionSetNewVo) {
        List<QuestionNewVo> newVos = questionSetNewVo.questions;
        for (int i = 0; i < newVos.size(); i++) {
            QuestionNewVo newVo = newVos.get(i);
            QuestionVo oldVo = new QuestionVo();
            oldVo.fileId = newVo.plsx;
            oldVo.questionId = newVo.wtxh;
            oldVo.question = newVo.wtmc;
            oldVo.options = new ArrayList<>();
            List<QuestionNewVo.OptionVo> newOptionVos = newVo.options;
            for (int c = 0; c < newOptionVos.size(); c++) {
                QuestionNewVo.OptionVo newOptionVo = newOptionVos.get(c);
                OptionVo oldOptionVo = new OptionVo();
                oldOptionVo.option = newOptionVo.optionNr;
                oldOptionVo.optionId = newOptionVo.optionId;
                oldOptionVo.order = newOptionVo.optionOrder;
                oldOptionVo.score = newOptionVo.score;
                oldVo.options.add(oldOptionVo);
            }
            questions.add(oldVo);
        }
        // Returns this so the call can be chained after construction.
        return this;
    }
}
