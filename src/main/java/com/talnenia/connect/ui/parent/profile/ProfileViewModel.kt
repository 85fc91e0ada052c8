package com.talnenia.connect.ui.parent.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.data.repository.UserRepository
import com.talnenia.connect.utils.Constants
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.MultipartBody

/**
 * The signed-in user's profile and what hangs on it: photo upload, subjects, streak, attendance
 * and bookmarks. Every request posts false to profileLoader when it ends (the screens hide their
 * progress on any emission) and its failure to profileError.
 */
class ProfileViewModel(private val userRepository: UserRepository) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val profileError = MutableLiveData<String>()
    private val profileLoader = MutableLiveData<Boolean>()
    private val profileData = MutableLiveData<Profile>()
    /**
     * No request of this view model posts here: the edit screen sends the profile update itself.
     */
    private val updatedProfile = MutableLiveData<SuccessResponse>()
    private val uploadedFile = MutableLiveData<UploadResponse>()
    private val subjectList = MutableLiveData<List<AllSubjects>>()
    private val streakData = MutableLiveData<StreakDay>()
    private val attendanceDataUser = MutableLiveData<List<UserAttendance>>()
    private val bookmarkListData = MutableLiveData<List<Bookmark>>()
    private val bookmarkCountData = MutableLiveData<List<BookmarkCount>>()

    fun profileError(): LiveData<String> = profileError

    fun profileLoader(): LiveData<Boolean> = profileLoader

    fun profileData(): LiveData<Profile> = profileData

    fun updatedProfile(): LiveData<SuccessResponse> = updatedProfile

    fun uploadedFile(): LiveData<UploadResponse> = uploadedFile

    fun subjectList(): LiveData<List<AllSubjects>> = subjectList

    fun streakData(): LiveData<StreakDay> = streakData

    fun attendanceDataUser(): LiveData<List<UserAttendance>> = attendanceDataUser

    fun bookmarkListData(): LiveData<List<Bookmark>> = bookmarkListData

    fun bookmarkCountData(): LiveData<List<BookmarkCount>> = bookmarkCountData

    fun getUserProfile() {
        request(userRepository.getUserProfile(), profileData)
    }

    fun uploadFileToServer(body: MultipartBody.Part) {
        request(userRepository.uploadImage(body), uploadedFile)
    }

    /**
     * params holds the organisation under "orgId".
     */
    fun getSubjectsForUser(params: HashMap<String, String>) {
        request(userRepository.getSubjectsForUser(params), subjectList)
    }

    fun getStreakData() {
        request(userRepository.getStreakData(), streakData)
    }

    /**
     * Dates are yyyy-MM-dd; both ends are included.
     */
    fun getStudentAttendance(startDate: String, endDate: String, batchId: String) {
        request(userRepository.getStudentAttendance(startDate, endDate, batchId), attendanceDataUser)
    }

    /**
     * The bookmarks of one category, as listed by getAllBookmarkCount.
     */
    fun getBookMarkByCategory(category: String?) {
        request(userRepository.getBookmarkByCategory(category.orEmpty()), bookmarkListData)
    }

    fun getAllBookmarkCount() {
        request(userRepository.getAllBookmarkCount(), bookmarkCountData)
    }

    /**
     * Subscribes on the io scheduler and posts the reply to result, or the error's message to
     * profileError.
     */
    private fun <T : Any> request(single: Single<T>, result: MutableLiveData<T>) {
        val observer = object : DisposableSingleObserver<T>() {
            override fun onSuccess(t: T) {
                result.postValue(t)
                profileLoader.postValue(false)
            }

            override fun onError(e: Throwable) {
                profileLoader.postValue(false)
                profileError.postValue(Constants.getErrorMessage(e))
            }
        }
        single.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        compositeDisposable.add(observer)
    }

    fun disposeElements() {
        if (!compositeDisposable.isDisposed) compositeDisposable.dispose()
    }
}
