/*
 * One result row: the subject and grade strings read from the server's JSON.
 */
package com.prilavia.educationboardresults;

public class ResultInfo {

	String subject;
	String grade;

	public ResultInfo(String subject, String grade) {
		this.subject = subject;
		this.grade = grade;
	}
}
