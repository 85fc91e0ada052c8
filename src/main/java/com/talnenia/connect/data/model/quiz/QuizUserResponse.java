package com.talnenia.connect.data.model.quiz;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One question of the running quiz as kept on the device: the chosen option(s) and where the
 * answer stands (0 not answered, 1 acknowledged by the server, 5 saved on the device only).
 */
@Entity(tableName = "quiz_user_response")
public class QuizUserResponse {
    @PrimaryKey
    @NonNull
    public String ques_id = "";
    public String passage_id;
    public String optionId;
    public int ques_status;
}
