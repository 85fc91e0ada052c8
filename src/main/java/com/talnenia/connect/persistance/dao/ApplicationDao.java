/*
 * Room access to the quiz_user_response table: rows are saved, updated, read back one at a time by
 * ques_id, and wiped all together.
 */
package com.talnenia.connect.persistance.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.talnenia.connect.data.model.quiz.QuizUserResponse;

@Dao
public interface ApplicationDao {
    /**
     * A row with a clashing primary key is replaced, so saving twice keeps the latest.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertUserResponse(QuizUserResponse response);

    @Update
    void updateUserResponse(QuizUserResponse response);

    /**
     * Room returns null when no row matches.
     */
    @Query("SELECT * FROM quiz_user_response WHERE ques_id = :questionId")
    QuizUserResponse getQuestionStatusById(String questionId);

    @Query("DELETE FROM quiz_user_response")
    void deleteAllData();
}
