package com.lorvidex.micoach.client.store.domain.user;

/**
 * Carries one question type and its integer answer for an assessment request.
 */
public class AssessmentQuestionData {

    /** Possible values for QuestionType. */
    public enum QuestionType {
        
        AVERAGE_SPEED, ;
        
        public int getValue() {
            // Wire value is ordinal plus one, so AVERAGE_SPEED maps to 1; reordering or inserting
            // constants changes every value sent.
            return ordinal() + 1;
        }
    }
    
    /** Type of answer given with this request. */
    private QuestionType questionType;
    
    /** Value of answer given with this request. */
    private int answerValue;
    
    /**
     * Constructs a question data for the Assessment Service.
     * 
     * @param questionType
     *            type of question being answered with this request.
     * @param answerValue
     *            value of the question being answered with this request.
     */
    public AssessmentQuestionData(QuestionType questionType, int answerValue) {
        this.questionType = questionType;
        this.answerValue = answerValue;
    }

    /**
     * Constructs a question data for the Assessment Service.
     * 
     * @param questionType
     *            type of question being answered with this request.
     */
    public AssessmentQuestionData(QuestionType questionType) {
        // The answer value is left at 0 here.
        this.questionType = questionType;
    }
    
    /**
     * Returns the type of question being answered with this request.
     * 
     * @return the type of question being answered with this request.
     */
    public QuestionType getQuestionType() {
        return questionType;
    }

    /**
     * Updates the question type for this field.
     * 
     * @param questionType
     *            new question type.
     */
    public void setQuestionType(QuestionType questionType) {
        this.questionType = questionType;
    }
    
    /**
     * Returns the value of the question being answered with this request.
     * 
     * @return value of the question being answered.
     */
    public int getAnswerValue() {
        return answerValue;
    }

    /**
     * Sets the value of the question being answered with this request.
     * 
     * @param answerValue
     *            value of the answer being provided for the question.
     */
    public void setAnswerValue(int answerValue) {
        this.answerValue = answerValue;
    }
}
