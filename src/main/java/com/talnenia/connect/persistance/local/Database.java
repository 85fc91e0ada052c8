package com.talnenia.connect.persistance.local;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.talnenia.connect.data.model.quiz.QuizUserResponse;
import com.talnenia.connect.persistance.dao.ApplicationDao;

/**
 * The app's local database: the answers of the quiz being taken. The screens read and write it
 * on the main thread.
 */
@androidx.room.Database(entities = {QuizUserResponse.class}, version = 1, exportSchema = false)
public abstract class Database extends RoomDatabase {
    private static Database instance;

    public abstract ApplicationDao applicationDao();

    public static synchronized Database getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), Database.class, "connect.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }
}
