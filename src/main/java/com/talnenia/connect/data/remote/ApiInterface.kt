/*
 * Declares the app's server API as a Retrofit service interface: each method binds one HTTP verb
 * and path to a request shape and a reactive response type, and Retrofit generates the
 * implementation at run time. Calls hold no shared state. Each returned Single or Observable is
 * cold, so nothing is sent until it is subscribed, and every subscription issues a fresh request.
 * Request bodies come in two styles: loose string-keyed maps, whose keys become body fields, and
 * typed Req* classes. Five methods send no Authorization header: the two plain login calls, the
 * OTP send and verify calls, and the prefix check. Every other method takes the header value from
 * its caller on each call.
 */
package com.talnenia.connect.data.remote

import com.talnenia.connect.admin.model.assignment.ReqAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.ReqDeleteAssignment
import com.talnenia.connect.admin.model.assignment.ReqDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.ReqEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.ReqFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.ReqShowAssignments
import com.talnenia.connect.admin.model.assignment.ReqStoreAssignment
import com.talnenia.connect.admin.model.assignment.ReqStoreSubmission
import com.talnenia.connect.admin.model.assignment.ReqStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.ReqUnlinkAttachment
import com.talnenia.connect.admin.model.assignment.ReqUpdateStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespAssignmentUpdate
import com.talnenia.connect.admin.model.assignment.RespDeleteAssignment
import com.talnenia.connect.admin.model.assignment.RespDeleteStudentAttachment
import com.talnenia.connect.admin.model.assignment.RespEvaluateAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentAssignment
import com.talnenia.connect.admin.model.assignment.RespFetchStudentSubmission
import com.talnenia.connect.admin.model.assignment.RespShowAssignment
import com.talnenia.connect.admin.model.assignment.RespStoreAssignment
import com.talnenia.connect.admin.model.assignment.RespStoreSubmission
import com.talnenia.connect.admin.model.assignment.RespStudentAssignmentDetails
import com.talnenia.connect.admin.model.assignment.RespUnlinkAttachment
import com.talnenia.connect.admin.model.assignment.RespUpdateStudentSubmission
import com.talnenia.connect.admin.model.attendance.ReqFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqOrgBatches
import com.talnenia.connect.admin.model.attendance.ReqStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.ReqUpdateBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespFetchBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespOrgBatches
import com.talnenia.connect.admin.model.attendance.RespStoreBatchAttendance
import com.talnenia.connect.admin.model.attendance.RespUpdateBatchAttendance
import com.talnenia.connect.admin.model.batch.ReqAddBatch
import com.talnenia.connect.admin.model.batch.ReqAddStudent
import com.talnenia.connect.admin.model.batch.ReqApprovePendingStudents
import com.talnenia.connect.admin.model.batch.ReqBatchUpdate
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.ReqBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.ReqChangeStudentPassword
import com.talnenia.connect.admin.model.batch.ReqCloneBatch
import com.talnenia.connect.admin.model.batch.ReqDeleteBatch
import com.talnenia.connect.admin.model.batch.ReqNotifyStudent
import com.talnenia.connect.admin.model.batch.ReqPendingBatches
import com.talnenia.connect.admin.model.batch.ReqRestoreBatch
import com.talnenia.connect.admin.model.batch.ReqSendMessage
import com.talnenia.connect.admin.model.batch.ReqStudentsInBatch
import com.talnenia.connect.admin.model.batch.ReqUpdateProfile
import com.talnenia.connect.admin.model.batch.ReqUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.ReqUserDelete
import com.talnenia.connect.admin.model.batch.ReqUserProfileDetail
import com.talnenia.connect.admin.model.batch.RespAddBatch
import com.talnenia.connect.admin.model.batch.RespAddStudent
import com.talnenia.connect.admin.model.batch.RespApprovePendingStudents
import com.talnenia.connect.admin.model.batch.RespBatchUpdate
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisationV2
import com.talnenia.connect.admin.model.batch.RespChangeStudentPassword
import com.talnenia.connect.admin.model.batch.RespCloneBatch
import com.talnenia.connect.admin.model.batch.RespDeleteBatch
import com.talnenia.connect.admin.model.batch.RespDeletedBatchesInOrganisation
import com.talnenia.connect.admin.model.batch.RespExcelUpload
import com.talnenia.connect.admin.model.batch.RespNotifyStudent
import com.talnenia.connect.admin.model.batch.RespPendingBatches
import com.talnenia.connect.admin.model.batch.RespRestoreBatch
import com.talnenia.connect.admin.model.batch.RespSendMessage
import com.talnenia.connect.admin.model.batch.RespStudentsInBatch
import com.talnenia.connect.admin.model.batch.RespUpdateProfile
import com.talnenia.connect.admin.model.batch.RespUpdateStudentBatch
import com.talnenia.connect.admin.model.batch.RespUserDelete
import com.talnenia.connect.admin.model.batch.RespUserProfileDetail
import com.talnenia.connect.admin.model.content.ReqAddLecture
import com.talnenia.connect.admin.model.content.ReqContentFileDelete
import com.talnenia.connect.admin.model.content.ReqCreateVideoClass
import com.talnenia.connect.admin.model.content.ReqCreateVideoSection
import com.talnenia.connect.admin.model.content.ReqDeleteClass
import com.talnenia.connect.admin.model.content.ReqDeleteSection
import com.talnenia.connect.admin.model.content.ReqEditFileName
import com.talnenia.connect.admin.model.content.ReqFetchLectureLog
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.ReqFolderDelete
import com.talnenia.connect.admin.model.content.ReqFolderUpdate
import com.talnenia.connect.admin.model.content.ReqLectureDelete
import com.talnenia.connect.admin.model.content.ReqLecturesList
import com.talnenia.connect.admin.model.content.ReqResumeAttempt
import com.talnenia.connect.admin.model.content.ReqStoreFile
import com.talnenia.connect.admin.model.content.ReqStoreFolder
import com.talnenia.connect.admin.model.content.ReqUpdateLecture
import com.talnenia.connect.admin.model.content.ReqUpdateVideoClass
import com.talnenia.connect.admin.model.content.ReqUpdateVideoSection
import com.talnenia.connect.admin.model.content.RespAddLecture
import com.talnenia.connect.admin.model.content.RespContentFileDelete
import com.talnenia.connect.admin.model.content.RespCreateVideoClass
import com.talnenia.connect.admin.model.content.RespCreateVideoSection
import com.talnenia.connect.admin.model.content.RespDeleteClass
import com.talnenia.connect.admin.model.content.RespDeleteSection
import com.talnenia.connect.admin.model.content.RespEditFileName
import com.talnenia.connect.admin.model.content.RespFetchLectureLogNew
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFolderDelete
import com.talnenia.connect.admin.model.content.RespFolderUpdate
import com.talnenia.connect.admin.model.content.RespLectureDelete
import com.talnenia.connect.admin.model.content.RespLecturesList
import com.talnenia.connect.admin.model.content.RespLiveTracking
import com.talnenia.connect.admin.model.content.RespResumeAttempt
import com.talnenia.connect.admin.model.content.RespStoreFile
import com.talnenia.connect.admin.model.content.RespStoreFolder
import com.talnenia.connect.admin.model.content.RespUpdateLecture
import com.talnenia.connect.admin.model.content.RespUpdateVideoClass
import com.talnenia.connect.admin.model.content.RespUpdateVideoSection
import com.talnenia.connect.admin.model.csm.ReqCsmDetails
import com.talnenia.connect.admin.model.csm.RespCsmDetails
import com.talnenia.connect.admin.model.doubts.DoubtDetails
import com.talnenia.connect.admin.model.doubts.DoubtPostResponse
import com.talnenia.connect.admin.model.doubts.ReqAllDoubts
import com.talnenia.connect.admin.model.doubts.RespAllDoubts
import com.talnenia.connect.admin.model.enquiry.ReqDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.ReqFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.ReqSendSms
import com.talnenia.connect.admin.model.enquiry.ReqStoreEnquiry
import com.talnenia.connect.admin.model.enquiry.RespDeleteEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchEnquiry
import com.talnenia.connect.admin.model.enquiry.RespFetchOrgCourses
import com.talnenia.connect.admin.model.enquiry.RespSendSms
import com.talnenia.connect.admin.model.enquiry.RespStoreEnquiry
import com.talnenia.connect.admin.model.event.ReqDeleteEvent
import com.talnenia.connect.admin.model.event.ReqEventCreate
import com.talnenia.connect.admin.model.event.ReqViewEvents
import com.talnenia.connect.admin.model.event.RespDeleteEvent
import com.talnenia.connect.admin.model.event.RespEventCreate
import com.talnenia.connect.admin.model.event.RespViewEvents
import com.talnenia.connect.admin.model.feedback.ReqAdminFeedback
import com.talnenia.connect.admin.model.feedback.RespAdminFeedback
import com.talnenia.connect.admin.model.fees.ReqAccountApproval
import com.talnenia.connect.admin.model.fees.ReqAddBankAccount
import com.talnenia.connect.admin.model.fees.ReqAllStudentFee
import com.talnenia.connect.admin.model.fees.ReqBankAccountValidity
import com.talnenia.connect.admin.model.fees.ReqDeleteStudentFees
import com.talnenia.connect.admin.model.fees.ReqIndividualFees
import com.talnenia.connect.admin.model.fees.ReqStoreBatchFees
import com.talnenia.connect.admin.model.fees.ReqStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.ReqUpdateIndividualStudent
import com.talnenia.connect.admin.model.fees.RespAccountApproval
import com.talnenia.connect.admin.model.fees.RespAddBankAccount
import com.talnenia.connect.admin.model.fees.RespAllStudentFees
import com.talnenia.connect.admin.model.fees.RespBankAccountValidity
import com.talnenia.connect.admin.model.fees.RespDeleteStudentFees
import com.talnenia.connect.admin.model.fees.RespIndividualFees
import com.talnenia.connect.admin.model.fees.RespStoreBatchFees
import com.talnenia.connect.admin.model.fees.RespStoreStudentInstallment
import com.talnenia.connect.admin.model.fees.RespUpdateIndividualStudent
import com.talnenia.connect.admin.model.leads.ReqAddLead
import com.talnenia.connect.admin.model.leads.ReqAddMultipleLeads
import com.talnenia.connect.admin.model.leads.ReqUpdateLead
import com.talnenia.connect.admin.model.leads.RespAddLead
import com.talnenia.connect.admin.model.leads.RespAddMultipleLeads
import com.talnenia.connect.admin.model.leads.RespFetchLeads
import com.talnenia.connect.admin.model.leads.RespUpdateLead
import com.talnenia.connect.admin.model.main.ReqAdminDashboardProgress
import com.talnenia.connect.admin.model.main.ReqAdminProfileUpdate
import com.talnenia.connect.admin.model.main.ReqDateWiseRevenue
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.ReqFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.ReqFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.ReqFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.ReqSendPushNotification
import com.talnenia.connect.admin.model.main.ReqTutorPayment
import com.talnenia.connect.admin.model.main.RespAdminDashboardProgress
import com.talnenia.connect.admin.model.main.RespAdminProfileUpdate
import com.talnenia.connect.admin.model.main.RespDateWiseRevenue
import com.talnenia.connect.admin.model.main.RespFetchLastWeekProductSold
import com.talnenia.connect.admin.model.main.RespFetchLastWeekRevenueAmount
import com.talnenia.connect.admin.model.main.RespFetchProductPurchaseTotals
import com.talnenia.connect.admin.model.main.RespFetchStudentTransactionHistory
import com.talnenia.connect.admin.model.main.RespSendPushNotification
import com.talnenia.connect.admin.model.main.RespTutorPayment
import com.talnenia.connect.admin.model.quiz.ReqActiveStudents
import com.talnenia.connect.admin.model.quiz.ReqCloneQuiz
import com.talnenia.connect.admin.model.quiz.ReqDeleteQuiz
import com.talnenia.connect.admin.model.quiz.ReqFetchQuiz
import com.talnenia.connect.admin.model.quiz.RespCloneQuiz
import com.talnenia.connect.admin.model.quiz.RespDeleteQuiz
import com.talnenia.connect.admin.model.quiz.RespFetchQuiz
import com.talnenia.connect.data.model.analysis.ChapterAnalysis
import com.talnenia.connect.data.model.analysis.ChapterResponse
import com.talnenia.connect.data.model.analysis.DetailedAnalysis
import com.talnenia.connect.data.model.analysis.OtpSuccess
import com.talnenia.connect.data.model.analysis.StreakDay
import com.talnenia.connect.data.model.analysis.StreakResponse
import com.talnenia.connect.data.model.analysis.SubjectAnalysis
import com.talnenia.connect.data.model.analysis.SubtopicAnalysis
import com.talnenia.connect.data.model.analysis.UploadResponse
import com.talnenia.connect.data.model.analysis.UserResponse
import com.talnenia.connect.data.model.announcement.Announcement
import com.talnenia.connect.data.model.archive.ArchiveAttempt
import com.talnenia.connect.data.model.bookmark.Bookmark
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import com.talnenia.connect.data.model.courses.AllSubjects
import com.talnenia.connect.data.model.courses.Subjects
import com.talnenia.connect.data.model.courses.SubjectsPojo
import com.talnenia.connect.data.model.courses.UserCourses
import com.talnenia.connect.data.model.doubts.DoubtsPojo
import com.talnenia.connect.data.model.doubts.DoubtsResponse
import com.talnenia.connect.data.model.doubts.ParticularDoubt
import com.talnenia.connect.data.model.extras.OldExamContent
import com.talnenia.connect.data.model.fee.FeeModel
import com.talnenia.connect.data.model.login.ReqTruecallerLogin
import com.talnenia.connect.data.model.practice.ContentVideos
import com.talnenia.connect.data.model.practice.SubtopicsData
import com.talnenia.connect.data.model.quiz.AttemptId
import com.talnenia.connect.data.model.quiz.PracticeAttemptId
import com.talnenia.connect.data.model.quiz.PracticeQuestion
import com.talnenia.connect.data.model.quiz.QuizResponse
import com.talnenia.connect.data.model.quiz.QuizSingle
import com.talnenia.connect.data.model.quiz.QuizzesPojo
import com.talnenia.connect.data.model.user.BatchesPojo
import com.talnenia.connect.data.model.user.Profile
import com.talnenia.connect.data.model.user.ReqPrefixAvailablity
import com.talnenia.connect.data.model.user.RespPrefixAvailablity
import com.talnenia.connect.data.model.user.SuccessResponse
import com.talnenia.connect.data.model.user.UserAttendance
import com.talnenia.connect.model.RespFacultyBatches
import com.talnenia.connect.model.batch.ReqUserBatches
import com.talnenia.connect.model.batch.RespUserBatches
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.model.course.ReqBatchWiseCourse
import com.talnenia.connect.model.course.RespBatchWiseCourse
import com.talnenia.connect.model.events.RespEvents
import com.talnenia.connect.model.liveclasses.ReqVideoDetails
import com.talnenia.connect.model.liveclasses.RespVideoDetails
import com.talnenia.connect.model.myinstitute.ReqMyInstituteDetail
import com.talnenia.connect.model.myinstitute.RespMyinstituteDetails

import io.reactivex.Observable
import io.reactivex.Single

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Paths without a leading slash are resolved against the base URL the Retrofit instance was built
 * with. Paths that start with "/" replace the base URL's path and keep only its host, as in
 * getAllBatchesForUser, getAdminDashboardProgress and getAllEvents. Several paths are bound more
 * than once with different model types, so a change to one of those server responses must be
 * checked against every method that shares the path.
 */
interface ApiInterface {

    /**
     * Takes no Authorization header because it is one of the calls that produces a UserResponse in
     * the first place. The map's string keys and values become the body's fields as given. Its
     * response type matches loginViaTruecaller and makeLoginOnServer, so all three login paths
     * depend on the same UserResponse parsing.
     */
    @POST("auth/login/otp")
    fun loginViaOtpGetUserData(@Body body: HashMap<String, String>): Single<UserResponse>

    /**
     * Unlike the two other login calls, this one requires an Authorization header and sends a
     * typed ReqTruecallerLogin body instead of a string map.
     */
    @POST("auth/login/truecaller")
    fun loginViaTruecaller(
        @Header("Authorization") token: String,
        @Body body: ReqTruecallerLogin
    ): Single<UserResponse>

    /**
     * Same contract as loginViaOtpGetUserData, a header-less string map in and a UserResponse out,
     * but it is posted to auth/login instead of auth/login/otp.
     */
    @POST("auth/login")
    fun makeLoginOnServer(@Body body: HashMap<String, String>): Single<UserResponse>

    /**
     * Header-less, like sendOtpToServer, which posts to notifications/verify-otp. This call gets
     * back the generic SuccessResponse, while the verify call returns OtpSuccess.
     */
    @POST("notifications/send-otp")
    fun getOtpFromServer(@Body body: HashMap<String, String>): Single<SuccessResponse>

    /**
     * Posts the map to user/fcm/register under the caller's token. The response is only the shared
     * SuccessResponse type, so no registration data comes back.
     */
    @POST("user/fcm/register")
    fun sendTokenToFirebase(@Header("Authorization") token: String, @Body body: HashMap<String, String>) : Single<SuccessResponse>

    /**
     * A GET with no body, so the Authorization header is the only thing that tells the server
     * whose profile to return.
     */
    @GET("user/profile")
    fun getUserProfile(@Header("Authorization") token: String): Single<Profile>

    /**
     * The leading slash makes this path absolute within the host, so any path segment in the base
     * URL is dropped for this call only.
     */
    @POST("/user/organisation/batches")
    fun getAllBatchesForUser(@Header("Authorization") token: String,@Body body: HashMap<String, String>): Single<BatchesPojo>

    /**
     * The response type is a bare List, so the body must deserialize as an array rather than an
     * object that wraps one.
     */
    @GET("subject/all")
    fun getAllSubjects(@Header("Authorization") token: String): Single<List<Subjects>>

    /**
     * Like getAllSubjects this expects a top-level list, but it is scoped by the posted map and
     * uses the AllSubjects model.
     */
    @POST("organisation/subjects")
    fun getSubjectsFromOrg(@Header("Authorization") token: String,@Body body: HashMap<String, String>): Single<List<AllSubjects>>

    /**
     * Typed request body with a list response; an empty list is a valid result the caller has to
     * handle.
     */
    @POST("content-library/content/fetch/batch")
    fun fetchBatchWiseContent(
        @Header("Authorization") token: String,
        @Body body: ReqBatchWiseContent
    ): Single<List<RespBatchWiseContent>>

    /**
     * Returns an Observable rather than a Single. It still emits the one parsed response and then
     * completes, and each new subscription re-posts the request.
     */
    @POST("course/details")
    fun getSubjectsFromCourseId(@Header("Authorization") token: String,@Body body: HashMap<String, String>): Observable<SubjectsPojo>

    /**
     * Fee details for a student, selected by whatever keys the caller puts in the map; the
     * response is parsed into FeeModel.
     */
    @POST("fee/student/details")
    fun getStudentFeeDetails(@Header("Authorization") token: String,@Body body: HashMap<String,String>): Single<FeeModel>

    @GET("quizzes?syllabus=0&type=Exam")
    fun getQuizzesForUser(@Header("Authorization") token: String) : Single<QuizResponse>

    /**
     * Batch-scoped quiz list selected by the posted map. getAllQuizzesInOrg reaches the
     * organisation-wide list through a different path and types.
     */
    @POST("quiz/fetch/batch")
    fun getQuizForBatch(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<QuizzesPojo>

    /**
     * Fetches one quiz by the keys in the map. The result parses into QuizSingle, while the list
     * endpoints use QuizzesPojo or QuizResponse.
     */
    @POST("quiz/show")
    fun getQuizById(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<QuizSingle>

    /**
     * Opens an exam attempt. AttemptId is also the response type of finishAttempt, so both ends of
     * the attempt share one model.
     */
    @POST("attempt/begin")
    fun getAttemptId(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<AttemptId>

    /**
     * Starts a practice attempt and returns PracticeAttemptId. The practice flow has its own
     * begin, fetch and finish paths under practiceAttempt/, separate from the exam attempt/ paths.
     */
    @POST("practiceAttempt/begin")
    fun startPracticeAttempt(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<PracticeAttemptId>

    /**
     * Fetches a practice question for the attempt identified in the map; the result parses into
     * PracticeQuestion.
     */
    @POST("practiceAttempt/fetch/practice")
    fun fetchPracticeQuestion(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<PracticeQuestion>

    /**
     * Ends a practice attempt with its counts of right and wrong answers and the seconds taken.
     */
    @POST("practiceAttempt/finish")
    fun finishPracticeAttempt(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<SuccessResponse>

    /**
     * The body map is typed HashMap<String, Any>, so values such as numbers or nested lists are
     * serialized with their own types instead of being forced to strings.
     */
    @POST("attempt/response/submit")
    fun saveResponseOnServer(@Header("Authorization") token: String,@Body map: HashMap<String, Any>): Single<SuccessResponse>

    /**
     * Posts to the same attempt/response/submit path as saveResponseOnServer with the same body
     * type, but returns an Observable. Any change to that endpoint's contract affects both
     * methods.
     */
    @POST("attempt/response/submit")
    fun saveOfflineResponse(@Header("Authorization") token: String,@Body map: HashMap<String, Any>): Observable<SuccessResponse>

    /**
     * Plain GET with no parameters beyond the token; the response is parsed into OldExamContent.
     */
    @GET("oldExams")
    fun getOldExamsFromServer(@Header("Authorization") token: String): Single<OldExamContent>

    /**
     * The same doubt/fetch/all path is also bound by fetchAllDoubts with a typed ReqAllDoubts body
     * and a RespAllDoubts response, so two models parse this one endpoint.
     */
    @POST("doubt/fetch/all")
    fun getDoubtsBySubject(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<DoubtsPojo>

    /**
     * Same DoubtsPojo response as getDoubtsBySubject, but from the doubt/fetch/my path.
     */
    @POST("doubt/fetch/my")
    fun getMyDoubts(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<DoubtsPojo>

    /**
     * The trailing slash in the path is sent as written, and the int is appended as a query
     * parameter, so the request goes to doubt/sort/?all=1 for an argument of 1.
     */
    @POST("doubt/sort/")
    fun getDoubtsSorted(@Header("Authorization") token: String,@Body map: HashMap<String, String>,@Query("all") all : Int) : Single<DoubtsPojo>

    /**
     * Posting a new doubt returns DoubtsResponse, unlike the DoubtsPojo lists returned by the
     * fetch calls.
     */
    @POST("doubt/ask")
    fun postDoubtTask(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<DoubtsResponse>

    /**
     * Also bound by submitAnswerDoubt on the same path. This binding parses the reply as
     * DoubtPostResponse and the other as SuccessResponse.
     */
    @POST("doubt/store/solution")
    fun postAnswer(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<DoubtPostResponse>

    /**
     * The subject, chapter and subtopic analysis calls each return a list, so a user with no data
     * gets an empty list rather than an error. analysis/individual returns one DetailedAnalysis
     * object instead.
     */
    @POST("analysis/subject")
    fun subjectWiseAnalysis(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<List<SubjectAnalysis>>

    /**
     * Posts the map to analysis/chapter and expects a list of ChapterAnalysis.
     */
    @POST("analysis/chapter")
    fun getChapterAnalysis(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<List<ChapterAnalysis>>

    /**
     * Posts the map to analysis/subtopic and expects a list of SubtopicAnalysis.
     */
    @POST("analysis/subtopic")
    fun getSubtopicAnalysis(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<List<SubtopicAnalysis>>

    /**
     * The only analysis call that returns a single object rather than a list.
     */
    @POST("analysis/individual")
    fun getDetailedAnalysis(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<DetailedAnalysis>

    /**
     * Posts the map to chapter/subtopics; the response is one SubtopicsData object, not a list.
     */
    @POST("chapter/subtopics")
    fun getSubtopicsData(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<SubtopicsData>

    /**
     * doubt/details is bound twice: here as DoubtDetails and in getDetailforOneDoubt as
     * ParticularDoubt, both with a string-map body.
     */
    @POST("doubt/details")
    fun getDoubtDetails(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<DoubtDetails>

    /**
     * Announcements for a batch selected by the map, returned as a top-level list.
     */
    @POST("annoucement/fetch/batch")
    fun getAnnouncement(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<List<Announcement>>

    /**
     * Ends an exam attempt and returns AttemptId, the same type that getAttemptId returns from
     * attempt/begin.
     */
    @POST("attempt/finish")
    fun finishAttempt(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<AttemptId>

    /**
     * Posts the map to reference-material/topic/fetch; the result parses into ContentVideos.
     */
    @POST("reference-material/topic/fetch")
    fun getReferenceContent(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<ContentVideos>

    /**
     * Storing a bookmark returns only the generic SuccessResponse, so the caller must refetch to
     * see the stored item.
     */
    @POST("bookmark/store")
    fun storeBookmark(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<SuccessResponse>

    /**
     * Lists the bookmarks of one category, selected by the map, as a top-level array.
     */
    @POST("bookmark/category")
    fun fetchCategoryBookmark(@Header("Authorization") token: String,@Body map: HashMap<String, String>): Single<List<Bookmark>>

    /**
     * A GET with no body or query, so it returns the token owner's bookmark counts as a list of
     * BookmarkCount.
     */
    @GET("bookmark/all")
    fun getAllBookmarkCount(@Header("Authorization") token: String): Single<List<BookmarkCount>>

    /**
     * Posts the map to subject/chapters; the result parses into ChapterResponse.
     */
    @POST("subject/chapters")
    fun getChapterForSubject(@Header("Authorization") token: String,@Body map: HashMap<String,String>): Single<ChapterResponse>
   
   /**
    * Another Observable-returning binding. It emits the single parsed UserCourses and then
    * completes on each subscription.
    */
   @POST("user/organisation/courses")
   fun getUserCourses(@Header("Authorization") token: String,@Body map: HashMap<String, String>) : Observable<UserCourses>
   
   /**
    * Shares doubt/store/solution with postAnswer, but reads the reply as the generic
    * SuccessResponse.
    */
   @POST("doubt/store/solution")
   fun submitAnswerDoubt(@Header("Authorization") token: String,@Body map: HashMap<String, String>) : Single<SuccessResponse>
    
   /**
    * streakShow reads into StreakDay, while streakStore on streak/store returns StreakResponse, so
    * the two streak calls use different reply models.
    */
   @POST("streak/show")
   fun streakShow(@Header("Authorization") token: String,@Body map: HashMap<String, String>) : Single<StreakDay>
   
   /**
    * Posts the map to streak/store and parses the reply as StreakResponse.
    */
   @POST("streak/store")
   fun streakStore(@Header("Authorization") token: String,@Body map: HashMap<String, String>) : Single<StreakResponse>

    /**
     * This and the next four store/product/fetch calls each pair a typed request with a typed
     * single-object response under the caller's token.
     */
    @POST("store/product/fetch/product/sold/report")
    fun fetchLastWeekProductSold(
        @Header("Authorization") token: String,
        @Body body: ReqFetchLastWeekProductSold
    ): Single<RespFetchLastWeekProductSold>

    /**
     * Posts ReqFetchLastWeekRevenueAmount to the revenue report path and reads
     * RespFetchLastWeekRevenueAmount.
     */
    @POST("store/product/fetch/total/revenue/report")
    fun fetchLastWeekRevenueAmount(
        @Header("Authorization") token: String,
        @Body body: ReqFetchLastWeekRevenueAmount
    ): Single<RespFetchLastWeekRevenueAmount>

    /**
     * The Boolean is sent as all=true or all=false. Because the parameter is non-null, the query
     * is present on every request.
     */
    @POST("store/product/fetch/org/totals")
    fun fetchProductPurchaseTotals(
        @Header("Authorization") token: String,
        @Body body: ReqFetchProductPurchaseTotals, @Query("all") all: Boolean
    ): Single<RespFetchProductPurchaseTotals>

    /**
     * Same all=true or all=false query handling as fetchProductPurchaseTotals, applied to the
     * student transaction history path.
     */
    @POST("store/product/fetch/student/history")
    fun fetchTransactionHistory(
        @Header("Authorization") token: String,
        @Body body: ReqFetchStudentTransactionHistory, @Query("all") all: Boolean
    ): Single<RespFetchStudentTransactionHistory>

    /**
     * Posts a ReqSendPushNotification body under the product store path and reads a
     * RespSendPushNotification.
     */
    @POST("store/product/fetch/sendPushNotification")
    fun sendPushNotificationForCart(
        @Header("Authorization") token: String,
        @Body body: ReqSendPushNotification
    ): Single<RespSendPushNotification>

    /**
     * Uses the same ReqOrgBatches request type as fetchAllBatchesInOrg, but a different path and a
     * list response of RespFacultyBatches.
     */
    @POST("organisation/fetch/faculty/batches")
    fun fetchBatchesForFaculty(
        @Header("Authorization") token: String,
        @Body body: ReqOrgBatches
    ): Single<List<RespFacultyBatches>>

    /**
     * Posts ReqUserBatches to batch/fetch/batch/users and expects a top-level list of
     * RespUserBatches.
     */
    @POST("batch/fetch/batch/users")
    fun fetchBatchesInOrganisation(
        @Header("Authorization") token: String,
        @Body body: ReqUserBatches
    ): Single<List<RespUserBatches>>

    /**
     * organisation/batches is bound twice: here with ReqBatchesInOrganisation and
     * RespBatchesInOrganisation, and in fetchAllBatchesInOrg with ReqOrgBatches and
     * RespOrgBatches.
     */
    @POST("organisation/batches")
    fun fetchAllBatchesInOrganisation(
        @Header("Authorization") token: String,
        @Body body: ReqBatchesInOrganisation
    ): Single<RespBatchesInOrganisation>

    /**
     * Uses the separate organisation/batches/v2 path, with its own V2 request and response types.
     */
    @POST("organisation/batches/v2")
    fun fetchAllBatchesInOrganisationV2(
        @Header("Authorization") token: String,
        @Body body: ReqBatchesInOrganisationV2
    ): Single<RespBatchesInOrganisationV2>

    /**
     * Second binding of organisation/batches, with the ReqOrgBatches and RespOrgBatches models.
     */
    @POST("organisation/batches")
    fun fetchAllBatchesInOrg(
        @Header("Authorization") token: String,
        @Body body: ReqOrgBatches
    ): Single<RespOrgBatches>

    /**
     * The leading slash makes this path host-absolute, like getAllBatchesForUser and getAllEvents.
     */
    @POST("/user/dashboard/progress")
    fun getAdminDashboardProgress(
        @Header("Authorization") token: String, @Body body: ReqAdminDashboardProgress
    ): Single<RespAdminDashboardProgress>

    /**
     * Posts a ReqAdminProfileUpdate body to organisation/update and reads a
     * RespAdminProfileUpdate.
     */
    @POST("organisation/update")
    fun updateProfileInfo(
        @Header("Authorization") token: String,
        @Body body: ReqAdminProfileUpdate
    ): Single<RespAdminProfileUpdate>

    /**
     * Sends admin feedback as a typed ReqAdminFeedback body and reads a RespAdminFeedback.
     */
    @POST("adminsFeedback/store")
    fun postFeedback(
        @Header("Authorization") token: String,
        @Body body: ReqAdminFeedback
    ): Single<RespAdminFeedback>

    /**
     * The homework/assignments store, update, delete and show calls each take a dedicated typed
     * body and return a dedicated typed response.
     */
    @POST("homework/assignments/store")
    fun storeAssignment(
        @Header("Authorization") token: String,
        @Body body: ReqStoreAssignment
    ): Single<RespStoreAssignment>

    /**
     * Posts a ReqAssignmentUpdate body to homework/assignments/update and reads a
     * RespAssignmentUpdate.
     */
    @POST("homework/assignments/update")
    fun updateAssignment(
        @Header("Authorization") token: String,
        @Body body: ReqAssignmentUpdate
    ): Single<RespAssignmentUpdate>

    /**
     * Posts a ReqDeleteAssignment body to homework/assignments/delete and reads a
     * RespDeleteAssignment.
     */
    @POST("homework/assignments/delete")
    fun deleteAssignment(
        @Header("Authorization") token: String,
        @Body body: ReqDeleteAssignment
    ): Single<RespDeleteAssignment>

    /**
     * Returns a single RespShowAssignment object for the organisation, not a list.
     */
    @POST("homework/assignments/show")
    fun fetchAllAssignmentsInOrganisation(
        @Header("Authorization") token: String,
        @Body body: ReqShowAssignments
    ): Single<RespShowAssignment>

    /**
     * The path sits under assignments/ rather than homework/assignments/, unlike the neighbouring
     * assignment calls.
     */
    @POST("assignments/unlink/attachements")
    fun unlinkAttachment(
        @Header("Authorization") token: String,
        @Body body: ReqUnlinkAttachment
    ): Single<RespUnlinkAttachment>

    /**
     * The details come back as a List, so an unknown assignment can yield an empty list, and
     * callers reading the first element need to check for that.
     */
    @POST("homework/assignments/fetch/details")
    fun fetchAssignmentDetails(
        @Header("Authorization") token: String,
        @Body body: ReqAssignmentDetails
    ): Single<List<RespAssignmentDetails>>

    /**
     * Student assignments come back as one RespFetchStudentAssignment object rather than a list.
     */
    @POST("homework/submission/assignment/student")
    fun fetchAllStudentAssignments(
        @Header("Authorization") token: String,
        @Body body: ReqFetchStudentAssignment
    ): Single<RespFetchStudentAssignment>

    /**
     * Like fetchAssignmentDetails, submission details arrive as a list that can be empty.
     */
    @POST("homework/submission/details")
    fun fetchStudentAssignmentDetail(
        @Header("Authorization") token: String,
        @Body body: ReqStudentAssignmentDetails
    ): Single<List<RespStudentAssignmentDetails>>

    /**
     * Posts a ReqUpdateStudentSubmission body to homework/submission/update and reads a
     * RespUpdateStudentSubmission.
     */
    @POST("homework/submission/update")
    fun updateStudentSubmission(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateStudentSubmission
    ): Single<RespUpdateStudentSubmission>

    /**
     * Deletes a student attachment through homework/submission/delete with a typed
     * ReqDeleteStudentAttachment body.
     */
    @POST("homework/submission/delete")
    fun deleteAttachmentStudent(
        @Header("Authorization") token: String,
        @Body body: ReqDeleteStudentAttachment
    ): Single<RespDeleteStudentAttachment>

    /**
     * Sends the evaluation as a typed ReqEvaluateAssignment body to the path as spelled here. The
     * server path must match this string exactly.
     */
    @POST("homework/submission/evalute/marks")
    fun evaluateStudentsAssignment(
        @Header("Authorization") token: String,
        @Body body: ReqEvaluateAssignment
    ): Single<RespEvaluateAssignment>

    /**
     * Posts a ReqStoreSubmission body to homework/submission/store and reads a
     * RespStoreSubmission.
     */
    @POST("homework/submission/store")
    fun storeSubmission(
        @Header("Authorization") token: String,
        @Body body: ReqStoreSubmission
    ): Single<RespStoreSubmission>

    /**
     * Reads one RespFetchStudentSubmission object for the student selected in the typed request.
     */
    @POST("homework/submission/fetch/student")
    fun fetchStudentSubmissions(
        @Header("Authorization") token: String,
        @Body body: ReqFetchStudentSubmission
    ): Single<RespFetchStudentSubmission>

    /**
     * The attendance store and update calls each use their own typed request and response pair.
     */
    @POST("attendance/store")
    fun storeBatchAttendance(
        @Header("Authorization") token: String,
        @Body body: ReqStoreBatchAttendance
    ): Single<RespStoreBatchAttendance>

    /**
     * Posts a ReqUpdateBatchAttendance body to attendance/update and reads a
     * RespUpdateBatchAttendance.
     */
    @POST("attendance/update")
    fun updateBatchAttendance(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateBatchAttendance
    ): Single<RespUpdateBatchAttendance>

    /**
     * Unlike the other attendance calls, this one takes a free-form string map as its body and
     * returns a top-level list of UserAttendance.
     */
    @POST("attendance/fetch/user/attendance")
    fun fetchAttendanceOfUser(
        @Header("Authorization") token: String, @Body map: HashMap<String, String>
    ): Single<List<UserAttendance>>

    /**
     * Batch attendance arrives as a list of RespFetchBatchAttendance, so an empty list is a
     * possible result.
     */
    @POST("attendance/fetch/batch/attendance")
    fun fetchBatchAttendance(
        @Header("Authorization") token: String,
        @Body body: ReqFetchBatchAttendance
    ): Single<List<RespFetchBatchAttendance>>

    /**
     * All student fees come back as one RespAllStudentFees object, while individual fee details
     * come back as a list.
     */
    @POST("studentFees/fetch/all")
    fun getAllStudentFees(
        @Header("Authorization") token: String,
        @Body body: ReqAllStudentFee
    ): Single<RespAllStudentFees>

    /**
     * Expects a top-level array of RespIndividualFees for the request, which may be empty.
     */
    @POST("studentFees/individual/fees")
    fun fetchIndividualFeesDetails(
        @Header("Authorization") token: String,
        @Body body: ReqIndividualFees
    ): Single<List<RespIndividualFees>>

    /**
     * Organisation-wide quiz listing with typed ReqFetchQuiz and RespFetchQuiz, separate from the
     * map-based getQuizForBatch.
     */
    @POST("quiz/fetch/organisation")
    fun getAllQuizzesInOrg(
        @Header("Authorization") token: String,
        @Body body: ReqFetchQuiz
    ): Single<RespFetchQuiz>

    /**
     * Stores an installment for one student, while storeBatchInstallment posts to
     * studentFees/batch/fees with a batch-level body.
     */
    @POST("studentFees/store")
    fun storeIndividualInstallment(
        @Header("Authorization") token: String,
        @Body body: ReqStoreStudentInstallment
    ): Single<RespStoreStudentInstallment>

    /**
     * Posts a ReqStoreBatchFees body to studentFees/batch/fees and reads a RespStoreBatchFees.
     */
    @POST("studentFees/batch/fees")
    fun storeBatchInstallment(
        @Header("Authorization") token: String,
        @Body body: ReqStoreBatchFees
    ): Single<RespStoreBatchFees>

    /**
     * Updates an installment through studentFees/update with a typed ReqUpdateIndividualStudent
     * body.
     */
    @POST("studentFees/update")
    fun updateIndividualInstallment(
        @Header("Authorization") token: String, @Body body: ReqUpdateIndividualStudent
    ): Single<RespUpdateIndividualStudent>

    /**
     * Deletes fees through studentFees/delete with a ReqDeleteStudentFees body.
     */
    @POST("studentFees/delete")
    fun deleteIndividualInstallment(
        @Header("Authorization") token: String, @Body body: ReqDeleteStudentFees
    ): Single<RespDeleteStudentFees>

    /**
     * bankAccount/validity and bankAccount/approve/validity are separate paths with separate
     * request and response types, so each check is parsed on its own.
     */
    @POST("bankAccount/validity")
    fun bankAccountValidity(
        @Header("Authorization") token: String,
        @Body body: ReqBankAccountValidity
    ): Single<RespBankAccountValidity>

    /**
     * Posts a ReqAccountApproval body to bankAccount/approve/validity and reads a
     * RespAccountApproval.
     */
    @POST("bankAccount/approve/validity")
    fun checkAccountApproval(
        @Header("Authorization") token: String,
        @Body body: ReqAccountApproval
    ): Single<RespAccountApproval>

    /**
     * Stores account details as a typed ReqAddBankAccount body and reads a RespAddBankAccount.
     */
    @POST("bankAccount/store")
    fun storeBankAccount(
        @Header("Authorization") token: String,
        @Body body: ReqAddBankAccount
    ): Single<RespAddBankAccount>

    /**
     * Posts a ReqUpdateStudentBatch body to user/batches/update and reads a
     * RespUpdateStudentBatch.
     */
    @POST("user/batches/update")
    fun updateStudentBatches(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateStudentBatch
    ): Single<RespUpdateStudentBatch>

    /**
     * The enquiry store, fetch and delete calls share the enquiry/ prefix but each uses its own
     * request and response model.
     */
    @POST("enquiry/store")
    fun storeEnquiry(
        @Header("Authorization") token: String,
        @Body body: ReqStoreEnquiry
    ): Single<RespStoreEnquiry>

    /**
     * All enquiries matching the request come back as a top-level list.
     */
    @POST("enquiry/fetch/all")
    fun fetchAllEnquiries(
        @Header("Authorization") token: String,
        @Body body: ReqFetchEnquiry
    ): Single<List<RespFetchEnquiry>>

    /**
     * Posts a ReqFetchOrgCourses body to organisation/courses/linked and reads one
     * RespFetchOrgCourses object.
     */
    @POST("organisation/courses/linked")
    fun fetchOrgCourses(
        @Header("Authorization") token: String,
        @Body body: ReqFetchOrgCourses
    ): Single<RespFetchOrgCourses>

    /**
     * notifications/send-message is also bound by sendMessage with ReqSendMessage and
     * RespSendMessage, so this endpoint is parsed by two model pairs.
     */
    @POST("notifications/send-message")
    fun sendSMS(
        @Header("Authorization") token: String,
        @Body body: ReqSendSms
    ): Single<RespSendSms>

    /**
     * Posts a ReqDeleteEnquiry body to enquiry/delete and reads a RespDeleteEnquiry.
     */
    @POST("enquiry/delete")
    fun deleteEnquiry(
        @Header("Authorization") token: String, @Body body: ReqDeleteEnquiry
    ): Single<RespDeleteEnquiry>

    /**
     * Creating, deleting and fetching organisation events each use a dedicated typed pair under
     * event/.
     */
    @POST("event/create")
    fun createOrgEvents(
        @Header("Authorization") token: String, @Body body: ReqEventCreate
    ): Single<RespEventCreate>

    /**
     * Posts a ReqDeleteEvent body to event/delete and reads a RespDeleteEvent.
     */
    @POST("event/delete")
    fun deleteOrgEvents(
        @Header("Authorization") token: String, @Body body: ReqDeleteEvent
    ): Single<RespDeleteEvent>

    /**
     * Organisation event details arrive as a list of RespViewEvents.
     */
    @POST("event/fetch/org/details")
    fun fetchOrgEvents(
        @Header("Authorization") token: String, @Body body: ReqViewEvents
    ): Single<List<RespViewEvents>>

    @POST("/event/fetch")
    fun getAllEvents(
        @Header("Authorization") token: String
    ): Single<List<RespEvents>>

    /**
     * Posts a ReqMyInstituteDetail body to organisation/search and reads a RespMyinstituteDetails.
     */
    @POST("organisation/search")
    fun getMyInstituteData(
        @Header("Authorization") token: String,
        @Body body: ReqMyInstituteDetail
    ): Single<RespMyinstituteDetails>

    @Multipart
    @POST("file/upload")
    fun uploadFileToServer(
        @Header("Authorization") token: String,
        @Part file: MultipartBody.Part
    ): Single<UploadResponse>

    /**
     * Registration here needs an Authorization header, unlike the login calls, and sends a typed
     * ReqAddStudent body.
     */
    @POST("auth/register")
    fun addUser(
        @Header("Authorization") token: String,
        @Body body: ReqAddStudent
    ): Single<RespAddStudent>

    /**
     * Retrofit repeats the LeadType parameter once per list element, so ["a", "b"] gives
     * LeadType=a&LeadType=b, and an empty list adds no LeadType at all. orgId is non-null and is
     * sent on every call.
     */
    @GET("lead/fetch/find")
    fun getFilteredLeads(
        @Header("Authorization") token: String,
        @Query("orgId") orgId: String,
        @Query("LeadType") leadType: List<String>
    ): Single<List<RespFetchLeads>>

    /**
     * Posts a single ReqAddLead body to lead/add and reads a RespAddLead.
     */
    @POST("lead/add")
    fun addNewLead(
        @Header("Authorization") token: String,
        @Body body: ReqAddLead
    ): Single<RespAddLead>

    /**
     * Posts a ReqUpdateLead body to lead/update and reads a RespUpdateLead.
     */
    @POST("lead/update")
    fun updateLead(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateLead
    ): Single<RespUpdateLead>

    /**
     * Same list response type as getFilteredLeads, but without the LeadType filter, so only orgId
     * narrows the result.
     */
    @GET("lead/fetch/all")
    fun getAllLeads(
        @Header("Authorization") token: String,
        @Query("orgId") orgId: String
    ): Single<List<RespFetchLeads>>

    /**
     * Bulk variant of addNewLead on its own path with the ReqAddMultipleLeads and
     * RespAddMultipleLeads types.
     */
    @POST("lead/add/multiple")
    fun addMultipleLeads(
        @Header("Authorization") token: String,
        @Body body: ReqAddMultipleLeads
    ): Single<RespAddMultipleLeads>

    /**
     * Sends no Authorization header, so it can be called before any user token exists.
     */
    @POST("auth/organisation")
    fun checkPrefixAvailability(
        @Body prefixAvailability: ReqPrefixAvailablity
    ): Single<RespPrefixAvailablity>

    /**
     * Posts a ReqUserDelete body to user/profile/delete and reads a RespUserDelete.
     */
    @POST("user/profile/delete")
    fun deleteUser(
        @Header("Authorization") token: String,
        @Body body: ReqUserDelete
    ): Single<RespUserDelete>

    /**
     * Header-less, like getOtpFromServer. The reply is parsed as OtpSuccess rather than
     * SuccessResponse.
     */
    @POST("notifications/verify-otp")
    fun sendOtpToServer(@Body body: HashMap<String, String>): Single<OtpSuccess>

    /**
     * user/profile/update/student is bound twice. This binding takes an untyped HashMap<String,
     * Any> body and reads SuccessResponse, while updateUserInfo sends a typed body on the same
     * path.
     */
    @POST("user/profile/update/student")
    fun updateUserProfile(
        @Header("Authorization") token: String,
        @Body body: HashMap<String, Any>
    ): Single<SuccessResponse>

    /**
     * Fully qualified model.profile types are used because ReqUpdateProfile and RespUpdateProfile
     * are imported from the admin batch package for updateStudentProfile, and the two simple names
     * would clash.
     */
    @POST("user/profile/update/student")
    fun updateUserInfo(
        @Header("Authorization") token: String,
        @Body body: com.talnenia.connect.model.profile.ReqUpdateProfile
    ): Single<com.talnenia.connect.model.profile.RespUpdateProfile>

    /**
     * Uses the imported admin batch ReqUpdateProfile and RespUpdateProfile on user/profile/update,
     * not on the student-specific path.
     */
    @POST("user/profile/update")
    fun updateStudentProfile(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateProfile
    ): Single<RespUpdateProfile>

    /**
     * Posts a ReqNotifyStudent body to user/send/notification and reads a RespNotifyStudent.
     */
    @POST("user/send/notification")
    fun sendIndividualNotification(
        @Header("Authorization") token: String,
        @Body body: ReqNotifyStudent
    ): Single<RespNotifyStudent>

    /**
     * Pending tutor payments arrive as a top-level list, which may be empty.
     */
    @POST("tutorFees/pending/payments")
    fun getTutorPayment(
        @Header("Authorization") token: String,
        @Body body: ReqTutorPayment
    ): Single<List<RespTutorPayment>>

    /**
     * Posts a ReqDateWiseRevenue body to the date revenue report path and reads one
     * RespDateWiseRevenue object.
     */
    @POST("store/product/fetch/date/revenue/report")
    fun fetchDateWiseDataForChart(
        @Header("Authorization") token: String,
        @Body body: ReqDateWiseRevenue
    ): Single<RespDateWiseRevenue>

    /**
     * Posts ReqActiveStudents to the quiz attempt path and parses the reply as a list of
     * RespLiveTracking from the content models.
     */
    @POST("attempt/fetch/quiz/attempt")
    fun fetchActiveStudents(
        @Header("Authorization") token: String,
        @Body body: ReqActiveStudents
    ): Single<List<RespLiveTracking>>

    /**
     * Videos for a batch, returned as a list of RespFetchVideoBatch.
     */
    @POST("content-library/videos/fetch/batch")
    fun fetchVideoBatch(
        @Header("Authorization") token: String,
        @Body body: ReqFetchVideoBatch
    ): Single<List<RespFetchVideoBatch>>

    /**
     * Uses the v2 section-details path and parses a list of RespVideoDetails.
     */
    @POST("content-library/videos/fetch/section/details/v2")
    fun fetchEncryptedVideoDetails(
        @Header("Authorization") token: String,
        @Body body: ReqVideoDetails
    ): Single<List<RespVideoDetails>>

    /**
     * Uses the v2 lecture-details path and parses a list of RespLecturesList for the posted
     * ReqLecturesList.
     */
    @POST("content-library/videos/fetch/lecture/details/v2")
    fun fetchVideoLecturesV2(
        @Header("Authorization") token: String,
        @Body body: ReqLecturesList
    ): Single<List<RespLecturesList>>

    /**
     * Posts a ReqBatchWiseCourse body to course/fetch/batch and reads a RespBatchWiseCourse.
     */
    @POST("course/fetch/batch")
    fun fetchBatchWiseCourses(
        @Header("Authorization") token: String,
        @Body body: ReqBatchWiseCourse
    ): Single<RespBatchWiseCourse>

    /**
     * Posts a ReqCsmDetails body to csm/fetch/details and reads a RespCsmDetails.
     */
    @POST("csm/fetch/details")
    fun fetchCsmDetails(
        @Header("Authorization") token: String,
        @Body body: ReqCsmDetails
    ): Single<RespCsmDetails>

    /**
     * Typed binding of doubt/fetch/all, which getDoubtsBySubject also posts to with a string map.
     */
    @POST("doubt/fetch/all")
    fun fetchAllDoubts(
        @Header("Authorization") token: String,
        @Body body: ReqAllDoubts
    ): Single<RespAllDoubts>

    /**
     * The video class create and update calls each use their own typed pair under
     * content-library/videos.
     */
    @POST("content-library/videos/create")
    fun createVideoClass(
        @Header("Authorization") token: String,
        @Body body: ReqCreateVideoClass
    ): Single<RespCreateVideoClass>

    /**
     * Posts a ReqUpdateVideoClass body to content-library/videos/update and reads a
     * RespUpdateVideoClass.
     */
    @POST("content-library/videos/update")
    fun updateVideoClass(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateVideoClass
    ): Single<RespUpdateVideoClass>

    /**
     * Section create and update mirror the class calls under the videos/section path.
     */
    @POST("content-library/videos/section/create")
    fun createVideoSection(
        @Header("Authorization") token: String,
        @Body body: ReqCreateVideoSection
    ): Single<RespCreateVideoSection>

    /**
     * Posts a ReqUpdateVideoSection body to the section update path and reads a
     * RespUpdateVideoSection.
     */
    @POST("content-library/videos/section/update")
    fun updateVideoSection(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateVideoSection
    ): Single<RespUpdateVideoSection>

    /**
     * deleteQuiz and restoreQuiz share ReqDeleteQuiz and RespDeleteQuiz, so only the path decides
     * whether a quiz is deleted or restored.
     */
    @POST("quiz/delete")
    fun deleteQuiz(
        @Header("Authorization") token: String,
        @Body body: ReqDeleteQuiz
    ): Single<RespDeleteQuiz>

    /**
     * Same body and response types as deleteQuiz, posted to quiz/restore.
     */
    @POST("quiz/restore")
    fun restoreQuiz(
        @Header("Authorization") token: String,
        @Body body: ReqDeleteQuiz
    ): Single<RespDeleteQuiz>

    /**
     * Posts a ReqCloneQuiz body to quiz/clone and reads a RespCloneQuiz.
     */
    @POST("quiz/clone")
    fun cloneQuiz(
        @Header("Authorization") token: String,
        @Body body: ReqCloneQuiz
    ): Single<RespCloneQuiz>

    /**
     * Deletes a video class with a typed ReqDeleteClass body.
     */
    @POST("content-library/videos/delete")
    fun deleteClass(
        @Header("Authorization") token: String,
        @Body body: ReqDeleteClass
    ): Single<RespDeleteClass>

    /**
     * Deletes a video section with a typed ReqDeleteSection body.
     */
    @POST("content-library/videos/section/delete")
    fun deleteSection(
        @Header("Authorization") token: String,
        @Body body: ReqDeleteSection
    ): Single<RespDeleteSection>

    /**
     * Second binding of doubt/details. It parses the reply as ParticularDoubt, while
     * getDoubtDetails parses it as DoubtDetails.
     */
    @POST("doubt/details")
    fun getDetailforOneDoubt(
        @Header("Authorization") token: String,
        @Body map: HashMap<String, String>
    ): Single<ParticularDoubt>

    /**
     * The lecture add, update and delete calls sit under content-library/videos/lecture, each with
     * its own typed pair.
     */
    @POST("content-library/videos/lecture/add")
    fun addLecture(
        @Header("Authorization") token: String,
        @Body body: ReqAddLecture
    ): Single<RespAddLecture>

    /**
     * Past attempts for a quiz, selected by the map and returned as a list of ArchiveAttempt.
     */
    @POST("attempt/quiz/all")
    fun fecthAllAttemptList(
        @Header("Authorization") token: String,
        @Body map: HashMap<String, String>
    ): Single<List<ArchiveAttempt>>

    /**
     * Posts a ReqUpdateLecture body to the lecture update path and reads a RespUpdateLecture.
     */
    @POST("content-library/videos/lecture/update")
    fun updateLecture(
        @Header("Authorization") token: String,
        @Body body: ReqUpdateLecture
    ): Single<RespUpdateLecture>

    /**
     * Posts a ReqLectureDelete body to the lecture delete path and reads a RespLectureDelete.
     */
    @POST("content-library/videos/lecture/delete")
    fun deleteLecture(
        @Header("Authorization") token: String,
        @Body body: ReqLectureDelete
    ): Single<RespLectureDelete>

    /**
     * Storing a file and storing a folder use separate paths and types under
     * content-library/content/store.
     */
    @POST("content-library/content/store/file")
    fun storeFile(
        @Header("Authorization") token: String,
        @Body body: ReqStoreFile
    ): Single<RespStoreFile>

    /**
     * Posts a ReqStoreFolder body to the folder store path and reads a RespStoreFolder.
     */
    @POST("content-library/content/store/folder")
    fun storeFolder(
        @Header("Authorization") token: String,
        @Body body: ReqStoreFolder
    ): Single<RespStoreFolder>

    /**
     * Combines multipart upload with query parameters: orgId and batchId go in the URL, and the
     * file goes in the named part carried by the MultipartBody.Part.
     */
    @Multipart
    @POST("file/excel")
    fun uploadExcelFile(
        @Header("Authorization") token: String,
        @Query("orgId") orgId: String,
        @Query("batchId") batchId: String,
        @Part file: MultipartBody.Part
    ): Single<RespExcelUpload>

    /**
     * Folder contents come back as a list of RespFolderWiseContent, which is empty for an empty
     * folder.
     */
    @POST("content-library/content/fetchDetails")
    fun fetchFolderWiseContent(
        @Header("Authorization") token: String,
        @Body body: ReqFolderWiseContent
    ): Single<List<RespFolderWiseContent>>

    /**
     * Approve, reject and restore of pending requests all send ReqApprovePendingStudents and read
     * RespApprovePendingStudents, so only the path decides the action.
     */
    @POST("user/profile/approve/request")
    fun approvePendingRequest(
        @Header("Authorization") token: String,
        @Body body: ReqApprovePendingStudents
    ): Single<RespApprovePendingStudents>

    /**
     * Renames through content-library/content/update/file with a ReqEditFileName body.
     */
    @POST("content-library/content/update/file")
    fun editFileName(
        @Header("Authorization") token: String,
        @Body body: ReqEditFileName
    ): Single<RespEditFileName>

    /**
     * Posts a ReqFolderUpdate body to the folder update path and reads a RespFolderUpdate.
     */
    @POST("content-library/content/update/folder")
    fun updateFolder(
        @Header("Authorization") token: String,
        @Body body: ReqFolderUpdate
    ): Single<RespFolderUpdate>

    /**
     * Deletes a file through content-library/content/delete/file with a ReqContentFileDelete body.
     */
    @POST("content-library/content/delete/file")
    fun deleteContentFile(
        @Header("Authorization") token: String,
        @Body body: ReqContentFileDelete
    ): Single<RespContentFileDelete>

    /**
     * Deletes a folder through its own path with a ReqFolderDelete body.
     */
    @POST("content-library/content/delete/folder")
    fun deleteContentFolder(
        @Header("Authorization") token: String,
        @Body body: ReqFolderDelete
    ): Single<RespFolderDelete>

    /**
     * Same types as approvePendingRequest, posted to user/profile/reject/request.
     */
    @POST("user/profile/reject/request")
    fun rejectPendingRequest(
        @Header("Authorization") token: String,
        @Body body: ReqApprovePendingStudents
    ): Single<RespApprovePendingStudents>

    /**
     * Same types as approvePendingRequest, posted to user/profile/restore/request.
     */
    @POST("user/profile/restore/request")
    fun restorePendingRequest(
        @Header("Authorization") token: String,
        @Body body: ReqApprovePendingStudents
    ): Single<RespApprovePendingStudents>

    /**
     * Posts ReqResumeAttempt to the v2 bulk resume path and reads a RespResumeAttempt.
     */
    @POST("attempt/bulkresume/v2")
    fun resumeStudentsAttempt(
        @Header("Authorization") token: String,
        @Body body: ReqResumeAttempt
    ): Single<RespResumeAttempt>

    /**
     * Lecture visit logs arrive as a list of RespFetchLectureLogNew.
     */
    @POST("content-library/videos/lecture/fetch/visit/details")
    fun fetchLogDetails(
        @Header("Authorization") token: String,
        @Body body: ReqFetchLectureLog
    ): Single<List<RespFetchLectureLogNew>>

    /**
     * Second binding of notifications/send-message, this time with the ReqSendMessage and
     * RespSendMessage models.
     */
    @POST("notifications/send-message")
    fun sendMessage(
        @Header("Authorization") token: String,
        @Body body: ReqSendMessage
    ): Single<RespSendMessage>

    /**
     * Posts a ReqUserProfileDetail body to user/profile/details and reads a RespUserProfileDetail.
     */
    @POST("user/profile/details")
    fun fetchUserProfileDetail(
        @Header("Authorization") token: String,
        @Body body: ReqUserProfileDetail
    ): Single<RespUserProfileDetail>

    /**
     * Posts a ReqPendingBatches body to batch/pendingRequests and reads a RespPendingBatches.
     */
    @POST("batch/pendingRequests")
    fun fetchPendingRequests(
        @Header("Authorization") token: String,
        @Body body: ReqPendingBatches
    ): Single<RespPendingBatches>

    /**
     * The deleted=1 query is fixed in the annotation, so this GET only ever requests deleted
     * batches.
     */
    @GET("batch/fetch/all?deleted=1")
    fun fetchDeletedBatchesInOrganisation(
        @Header("Authorization") token: String
    ): Single<RespDeletedBatchesInOrganisation>

    /**
     * The batch register, update, clone, delete and restore calls each pair a typed request with
     * its own typed response.
     */
    @POST("batch/register")
    fun addBatch(
        @Header("Authorization") token: String,
        @Body body: ReqAddBatch
    ): Single<RespAddBatch>

    /**
     * Posts a ReqBatchUpdate body to batch/update and reads a RespBatchUpdate.
     */
    @POST("batch/update")
    fun editBatch(
        @Header("Authorization") token: String,
        @Body body: ReqBatchUpdate
    ): Single<RespBatchUpdate>

    /**
     * Posts a ReqCloneBatch body to batch/clone and reads a RespCloneBatch.
     */
    @POST("batch/clone")
    fun cloneBatch(
        @Header("Authorization") token: String,
        @Body body: ReqCloneBatch
    ): Single<RespCloneBatch>

    /**
     * Batches deleted here are the ones listed by fetchDeletedBatchesInOrganisation and sent to
     * restoreBatch.
     */
    @POST("batch/delete")
    fun deleteBatch(
        @Header("Authorization") token: String,
        @Body body: ReqDeleteBatch
    ): Single<RespDeleteBatch>

    /**
     * Posts a ReqRestoreBatch body to batch/restore and reads a RespRestoreBatch.
     */
    @POST("batch/restore")
    fun restoreBatch(
        @Header("Authorization") token: String,
        @Body body: ReqRestoreBatch
    ): Single<RespRestoreBatch>

    /**
     * Posts a ReqStudentsInBatch body to batch/student and reads one RespStudentsInBatch object.
     */
    @POST("batch/student")
    fun fetchStudentsInBatch(
        @Header("Authorization") token: String,
        @Body body: ReqStudentsInBatch
    ): Single<RespStudentsInBatch>

    /**
     * Sends a typed ReqChangeStudentPassword body under the caller's token to
     * user/profile/update/password.
     */
    @POST("user/profile/update/password")
    fun changeStudentPassword(
        @Header("Authorization") token: String,
        @Body body: ReqChangeStudentPassword
    ): Single<RespChangeStudentPassword>

}
