/*
 * Lists authentication questions, stores a user's answers to them and hands answer checks to
 * YCPPasswordPolicyUtil. getAuthQuestionList has two modes: with a user on the root it lists the
 * questions behind that user's stored answers, and otherwise it lists all questions, optionally
 * filtered by OrganizationCode. manageAuthQuestion validates each AuthAnswer element, creates a
 * question when only text is given, and stores the answer as a salted hash. It then builds a
 * UserKey document and calls getAuthQuestionList with it, so it returns the user's answered
 * questions. Every public entry first resolves the user through getUser, which fails with YCP0084
 * when no user matches.
 */
package com.pelmevel.ycp.passwordpolicy;

import com.obbenor.woodstock.util.PasswordUtil;
import com.pelmevel.shared.dbclasses.PLT_Auth_AnswerDBHome;
import com.pelmevel.shared.dbclasses.PLT_Auth_QuestionDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.PLT_Auth_Answer;
import com.pelmevel.shared.dbi.PLT_Auth_Question;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCException;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;

/**
 * The authentication (secret) questions and a user's answers to them. Answers are stored hashed
 * with a salt of their own, like passwords, and never returned.
 */
public class YCPAuthQuestionAnswerManager {

	/**
	 * With a user (Loginid or UserKey on the root), the questions the user has answered; else every
	 * question, of the OrganizationCode when one is given. Out: AuthQuestionList of AuthQuestion
	 * (QuestionId, QuestionText).
	 */
	public YFCDocument getAuthQuestionList(YFSContext ctx, YFCDocument inDoc) {
		// A null document or root skips both the user branch and the organization filter, so every
		// question is listed.
		YFCElement root = inDoc == null ? null : inDoc.getDocumentElement();
		YFCDocument outDoc = YFCDocument.createDocument("AuthQuestionList");
		YFCElement outRoot = outDoc.getDocumentElement();
		// Either Loginid or UserKey is enough to take the user branch; getUser then resolves
		// whichever is present.
		if (root != null && (!YFCObject.isVoid(root.getAttribute("Loginid")) || !YFCObject.isVoid(root.getAttribute("UserKey")))) {
			YFS_User user = getUser(ctx, root);
			// Output follows the order of the stored answers, and an answer whose question row is
			// no longer found is skipped.
			for (Iterator i = getAnswers(ctx, user).iterator(); i.hasNext();) {
				PLT_Auth_Question question = PLT_Auth_QuestionDBHome.getInstance().selectWithPK(ctx,
						((PLT_Auth_Answer) i.next()).getAuth_Question_Key());
				if (question != null) {
					addQuestion(outRoot, question);
				}
			}
			return outDoc;
		}
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
		if (root != null && !YFCObject.isVoid(root.getAttribute("OrganizationCode"))) {
			qb.appendString("ORGANIZATION_CODE", "=", root.getAttribute("OrganizationCode"));
		}
		// Integer.MAX_VALUE as the limit lists every matching row.
		for (Iterator i = PLT_Auth_QuestionDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE).iterator(); i.hasNext();) {
			addQuestion(outRoot, (PLT_Auth_Question) i.next());
		}
		return outDoc;
	}

	/** <AuthAnswerList Loginid="..."><AuthAnswer QuestionId="..." Answer="..."/>...</AuthAnswerList> */
	public void validateAuthAnswers(YFSContext ctx, YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		// The same root serves as the user key element and as the answer list, so its AuthAnswer
		// children are read directly from it.
		YCPPasswordPolicyUtil.validateAuthAnswers(ctx, getUser(ctx, root), root);
	}

	/**
	 * Sets the user's answers: <User Loginid="..."><AuthAnswerList><AuthAnswer QuestionId="..."
	 * Answer="..."/> or with QuestionText (a question of the user's own, created here; not both,
	 * YCP0464; one of them, PLT0508) and a non-blank Answer (YCP0466). An answer to a question
	 * already answered replaces it. Returns the user's questions.
	 */
	public Document manageAuthQuestion(YFSContext ctx, YFCDocument inDoc) {
		YFCElement root = inDoc.getDocumentElement();
		YFS_User user = getUser(ctx, root);
		YFCElement answerList = root.getChildElement("AuthAnswerList");
		if (answerList != null) {
			for (YFCElement answerElem : answerList.getChildren("AuthAnswer")) {
				String questionId = answerElem.getAttribute("QuestionId");
				String questionText = answerElem.getAttribute("QuestionText");
				String answer = answerElem.getAttribute("Answer");
				// The checks run per element in document order, so inserts or updates for earlier
				// elements have already been issued when a later element throws.
				if (!YFCObject.isVoid(questionId) && !YFCObject.isVoid(questionText)) {
					throw new YFCException("YCP0464");
				}
				if (YFCObject.isVoid(questionId) && YFCObject.isVoid(questionText)) {
					throw new YFCException("PLT0508");
				}
				if (YFCObject.isVoid(answer)) {
					YFCException ex = new YFCException("YCP0466");
					ex.setAttribute("QuestionId", questionId);
					throw ex;
				}
				// A question given only as text is inserted first, and its generated key becomes
				// the question id used for the answer row.
				if (YFCObject.isVoid(questionId)) {
					PLT_Auth_Question question = PLT_Auth_Question.newInstance(ctx);
					question.setQuestion_Text(questionText);
					question.setOrganization_Code(user.getOrganization_Key());
					question.insert();
					questionId = question.getAuth_Question_Key();
				} else if (PLT_Auth_QuestionDBHome.getInstance().selectWithPK(ctx, questionId) == null) {
					YFCException ex = new YFCException("YCP0459");
					ex.setAttribute("QuestionId", questionId);
					throw ex;
				}
				PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
				qb.appendString("USER_KEY", "=", user.getUser_Key());
				qb.appendAND();
				qb.appendString("AUTH_QUESTION_KEY", "=", questionId);
				// There is at most one row per user and question: a found row is updated in place,
				// otherwise a new row is inserted.
				PLT_Auth_Answer stored = PLT_Auth_AnswerDBHome.getInstance().selectWithWhere(ctx, qb);
				boolean isNew = stored == null;
				if (isNew) {
					stored = PLT_Auth_Answer.newInstance(ctx);
					stored.setUser_Key(user.getUser_Key());
					stored.setAuth_Question_Key(questionId);
				}
				// A fresh salt is generated on every save, including updates, so the salt and hash
				// are always replaced together; passwordsMatch later reads both of them back.
				byte[] salt = PasswordUtil.getSalt();
				stored.setSalt(PasswordUtil.getEncodedSalt(salt));
				stored.setAnswer(PasswordUtil.hashPassword(answer, salt));
				if (isNew) {
					stored.insert();
				} else {
					stored.update();
				}
			}
		}
		// Only UserKey is read by getAuthQuestionList, so the result also includes questions
		// created above.
		YFCDocument userDoc = YFCDocument.createDocument("AuthQuestion");
		userDoc.getDocumentElement().setAttribute("UserKey", user.getUser_Key());
		return getAuthQuestionList(ctx, userDoc).getDocument();
	}

	private static void addQuestion(YFCElement outRoot, PLT_Auth_Question question) {
		YFCElement questionElem = outRoot.createChild("AuthQuestion");
		questionElem.setAttribute("QuestionId", question.getAuth_Question_Key());
		questionElem.setAttribute("QuestionText", question.getQuestion_Text());
	}

	private static List getAnswers(YFSContext ctx, YFS_User user) {
		PLTQueryBuilder qb = PLTQueryBuilderHelper.createPLTQueryBuilder();
		qb.appendString("USER_KEY", "=", user.getUser_Key());
		return PLT_Auth_AnswerDBHome.getInstance().listWithWhere(ctx, qb, Integer.MAX_VALUE);
	}

	/**
	 * selectWithKey is given the whole element, so Loginid or UserKey on it picks the user.
	 */
	private static YFS_User getUser(YFSContext ctx, YFCElement userElem) {
		YFS_User user = YFS_UserDBHome.getInstance().selectWithKey(ctx, userElem);
		if (user == null) {
			throw new YFCException("YCP0084");
		}
		return user;
	}
}
