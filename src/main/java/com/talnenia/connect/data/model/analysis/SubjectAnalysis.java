/*
 * A Gson-mapped summary of one subject: its marks as a Double, plus counts of correct, incorrect
 * and unattempted answers and a time value.
 */
package com.talnenia.connect.data.model.analysis;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectAnalysis {

    @SerializedName("subject")
    @Expose
    private String subject;

    /**
     * Every field is boxed and has no default, so a key absent from the JSON leaves the field null
     * and its getter returns null; unboxing such a value into a primitive throws.
     */
    @SerializedName("marks")
    @Expose
    private Double marks;

    @SerializedName("correct")
    @Expose
    private Integer correct;

    @SerializedName("incorrect")
    @Expose
    private Integer incorrect;

    @SerializedName("unattempted")
    @Expose
    private Integer unattempted;

    @SerializedName("time")
    @Expose
    private Integer time;

    public String getSubject() {
        return subject;
    }

    public Double getMarks() {
        return marks;
    }

    public Integer getCorrect() {
        return correct;
    }

    public Integer getIncorrect() {
        return incorrect;
    }

    public Integer getUnattempted() {
        return unattempted;
    }

    public Integer getTime() {
        return time;
    }
}
