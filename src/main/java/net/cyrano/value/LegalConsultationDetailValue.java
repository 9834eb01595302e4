/*
 * Groups what one legal consultation detail needs: a title, image URLs, a list of comment entries
 * and two separate single entries, all stored as given through plain accessors.
 */
package net.cyrano.value;

import java.io.Serializable;
import java.util.ArrayList;

public class LegalConsultationDetailValue implements Serializable {

	/**
	 * Null until set; the list itself is stored, not a copy.
	 */
	private ArrayList<LegalConsultationListValue> commentOfList;
	private String[] imageOfList;// 图片的url
	/**
	 * Serializing this object requires LegalConsultationListValue to be serializable, since these
	 * two fields and the comment list hold it.
	 */
	private LegalConsultationListValue questionLawyerLegalConsultationListValue;
	private LegalConsultationListValue questionUserLegalConsultationListValue;
	private String issueTitle;// 标题

	public ArrayList<LegalConsultationListValue> getCommentOfList() {
		return commentOfList;
	}

	public void setCommentOfList(ArrayList<LegalConsultationListValue> commentOfList) {
		this.commentOfList = commentOfList;
	}

	/**
	 * Returns the stored array, so writing into it changes this object.
	 */
	public String[] getImageOfList() {
		return imageOfList;
	}

	public void setImageOfList(String[] imageOfList) {
		this.imageOfList = imageOfList;
	}

	public LegalConsultationListValue getQuestionLawyerLegalConsultationListValue() {
		return questionLawyerLegalConsultationListValue;
	}

	public void setQuestionLawyerLegalConsultationListValue(
			LegalConsultationListValue questionLawyerLegalConsultationListValue) {
		this.questionLawyerLegalConsultationListValue = questionLawyerLegalConsultationListValue;
	}

	public LegalConsultationListValue getQuestionUserLegalConsultationListValue() {
		return questionUserLegalConsultationListValue;
	}

	public void setQuestionUserLegalConsultationListValue(
			LegalConsultationListValue questionUserLegalConsultationListValue) {
		this.questionUserLegalConsultationListValue = questionUserLegalConsultationListValue;
	}

	public String getIssueTitle() {
		return issueTitle;
	}

	public void setIssueTitle(String issueTitle) {
		this.issueTitle = issueTitle;
	}

}
